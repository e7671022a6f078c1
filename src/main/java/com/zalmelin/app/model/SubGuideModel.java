/*
 * Loads a list of Tag items for a stage and submits chosen tags, reporting to a
 * CommonCallbackListener with status 1 on success and 2 on failure. submitTags also shows a
 * loading dialog in onStart, closes it in onEnd, and passes on a single value read from the JSON
 * reply.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.net.RequestParem;
import android.text.TextUtils;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubGuideModel extends BaseModel {

    public SubGuideModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getSubData(String stage, final CommonCallbackListener listener) {
        RequestParem url = PhpRequestPeremUtils.getSubGuideData(stage);

        request(url, new TagRequestListner<Tag>(Tag.class) {
            @Override
            public boolean onSuccess(List<Tag> data) throws Exception {
                // A null list returns false without a callback; an empty list still counts as
                // success.
                if (data != null) {
                    listener.callback(-1, 1, data);
                    return true;
                }
                return false;

            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                if (!message.isSuccess()) {
                    listener.callback(-1, 2, null);
                }
            }
        });

    }

    public void submitTags(String tags, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.submitTags(tags),
                new TagRequestListner<String>(String.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public boolean onSuccess(String data) throws Exception {
                        // A null or empty reply returns false and skips parsing.
                        if (!TextUtils.isEmpty(data)) {

                            JSONObject jsonObject = null;
                            try {
                                // A reply that is not valid JSON leaves jsonObject null; the
                                // exception is only printed, and the null object is still handed
                                // to JsonParser.
                                jsonObject = new JSONObject(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // next is read through JsonParser under the key "continue", and it,
                            // not the raw reply, is what the listener receives as status 1.
                            String next = JsonParser.getStringValueByKey(jsonObject, "continue", "");
                            listener.callback(-1, 1, next);

                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        // Dismissing here pairs with the show in onStart, so the dialog closes
                        // whether the request succeeded or failed.
                        dismissLoadingDialog();
                        if (!message.isSuccess()) {
                            showToast(message.getMessage(), false);
                            listener.callback(-1, 2, null);
                        }
                    }
                });
    }

}
