/*
 * Lists a user's books so some can be picked for signing. Tapping a row runs two checks and can
 * show a dialog instead. If the book passes, it is toggled in the public selectBookLsts and the
 * tap is reported to an OnItemClickListener. The check icon is redrawn from that list on every
 * bind, so the selection survives view recycling.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

public class SignBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OldBook> mDataList;
    /**
     * The selected books, public for the caller to read. contains and remove rely on OldBook
     * equality.
     */
    public ArrayList<OldBook> selectBookLsts = new ArrayList<>();

    public SignBookAdapter(Context context, ArrayList<OldBook> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with false keeps the XML layout params but leaves attaching the row to
        // RecyclerView.
        View view = mInflater.inflate(R.layout.item_sign_book, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NiceViewHolder realHolder = (NiceViewHolder) holder;
        updateHolderData(realHolder, position);
    }

    private void updateHolderData(final NiceViewHolder holder, final int position) {
        final OldBook data = mDataList.get(position);

        holder.name.setText(data.getName());

        holder.tag.setText(AppUtils.getSubtitleFromBook(data, true));

        // The icon is decided from list membership on each bind, so a recycled row shows its new
        // book's state.
        holder.check.setImageResource(selectBookLsts.contains(data)
                ? R.mipmap.icon_check_48 : R.mipmap.icon_uncheck_48);

        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTrueSize() must parse as a decimal integer. It is parsed on every tap, before
                // either check runs.
                int book_size = Integer.valueOf(data.getTrueSize());
                // A sign value of 2 is refused with a dialog and the selection is left unchanged.
                if (data.getSign() == 2) {
                    new SimpleDialog(mContext).setPositiveButton(mContext.getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setTitle(mContext.getString(R.string.sign_book_failed)).setContent(
                            mContext.getString(R.string.sign_book_more_data)).show();
                    return;
                } else if (book_size < 10000) {// too few words to be signed
                    // A book of 9999 words stops here with this dialog, while one of 10000 passes
                    // on to the toggle.
                    new SimpleDialog(mContext).setPositiveButton(mContext.getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setTitle(mContext.getString(R.string.sign_book_no_case)).setContent(
                            mContext.getString(R.string.sign_book_no_count)).show();
                    return;
                }
                // Toggling relies on OldBook equality for contains and remove. The check icon
                // is set on bind and updated here on tap.
                if (selectBookLsts.contains(data)) {
                    holder.check.setImageResource(R.mipmap.icon_uncheck_48);
                    selectBookLsts.remove(data);
                } else {
                    holder.check.setImageResource(R.mipmap.icon_check_48);
                    selectBookLsts.add(data);
                }
                // A listener must be set before any tap reaches here. position is the value
                // captured at bind time.
                onItemClickListener.onItemClick(v, position);
            }
        });

        // Only the last row shows the bottom layout.
        if (position == mDataList.size() - 1) {
            holder.botlay.setVisibility(View.VISIBLE);
        } else {
            holder.botlay.setVisibility(View.GONE);
        }
    }

    OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView tag;
        ImageView check;
        View botlay;
        View itemview;

        public NiceViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.name_cp);
            tag = (TextView) convertView.findViewById(R.id.tag);
            check = (ImageView) convertView.findViewById(R.id.check);
            botlay = convertView.findViewById(R.id.botlay);
            this.itemview = convertView;
        }
    }

    /**
     * Told about each tap that toggled a selection, after the list and the icon have changed.
     */
    public interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }

}
