/*
 * Scans external MediaStore images on a background thread. It groups them by bucket display name
 * into ImageBucket objects and also builds one flat list of every ImageItem. The flat list is
 * sorted by date added, oldest first, and the buckets are sorted by name. onPostExecute then hands
 * both lists to the LoaderCallbacks listener on the main thread. PhotoTemp only carries the two
 * lists from doInBackground to onPostExecute.
 */
package com.engine.library.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PhotoAsyncTask extends AsyncTask<Void, Void, PhotoAsyncTask.PhotoTemp> {
    private Context mContext;
    private LoaderCallbacks mListener;
    public static final String CAMERA = "camera";
    public PhotoAsyncTask(Context context, LoaderCallbacks listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected PhotoTemp doInBackground(Void... params) {

        HashMap<String, ImageBucket> bucketList = new HashMap<>();
        ArrayList<ImageItem> dataList = new ArrayList<>();

        ContentResolver mContentResolver = mContext.getContentResolver();

        final String[] projection = new String[] { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED };


        // No selection and no sort order are given, so rows arrive in the provider's default
        // order.
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                null);
        // A null or empty cursor leaves both lists empty, and the listener still receives two
        // empty lists.
        if (cursor != null && cursor.moveToFirst()) {
            int photoIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);

            do {
                String path = cursor.getString(photoIndex);
                String name = cursor.getString(bucketDisplayNameIndex);
                long time = cursor.getLong(dateAddedIndex);

                // HashMap keyed by display name. A null name is a valid key, so images with no
                // bucket name share one bucket whose name is null.
                ImageBucket bucket = bucketList.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.dataList = new ArrayList<>();
                    bucket.name = name;
                    bucketList.put(name, bucket);
                }

                bucket.count++;

                ImageItem imageItem = new ImageItem();
                imageItem.setPath(path);
                imageItem.setTime(time);
                // Inserting at index 0 builds each bucket's list in reverse cursor order; rows A,
                // B, C give C, B, A. Bucket lists are not sorted afterward.
                bucket.dataList.add(0, imageItem);
                // The same ImageItem object sits in both its bucket and the flat list.
                dataList.add(imageItem);

            } while (cursor.moveToNext());

        }
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // HashMap iteration order is unspecified, which is why the buckets are sorted afterward.
        ArrayList<ImageBucket> tbucketList = convertBucketMap2List(bucketList);

        // 对图片列表数据进行排序
        sortMediaList(dataList);

        // 对图片分组文件夹进行排序
        sortBucketList(tbucketList);

        PhotoTemp temp = new PhotoTemp(dataList, tbucketList);

        temp.setDataList(dataList);

        return temp;
    }

    @Override
    protected void onPostExecute(PhotoTemp result) {
        super.onPostExecute(result);
        // If the listener is null, the loaded lists are dropped.
        if(mListener != null) {
            mListener.onLoadFinished(result.getDataList(), result.getBucketList());
        }
    }

    public interface LoaderCallbacks {
        void onLoadFinished(ArrayList<ImageItem> datalist, ArrayList<ImageBucket> bucketList);
    }

    class PhotoTemp {
        ArrayList<ImageItem> dataList;
        ArrayList<ImageBucket> bucketList;

        public PhotoTemp(ArrayList<ImageItem> dataList, ArrayList<ImageBucket> bucketList) {
            this.dataList = dataList;
            this.bucketList = bucketList;
        }

        public ArrayList<ImageBucket> getBucketList() {
            return bucketList;
        }

        public void setBucketList(ArrayList<ImageBucket> bucketList) {
            this.bucketList = bucketList;
        }

        public ArrayList<ImageItem> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<ImageItem> dataList) {
            this.dataList = dataList;
        }
    }

    public ArrayList<ImageBucket> convertBucketMap2List(HashMap<String, ImageBucket> bucketHashMap) {
        ArrayList<ImageBucket> bucketArrayList = new ArrayList<>();
        for (Map.Entry<String, ImageBucket> bucketEntry : bucketHashMap.entrySet()) {
            bucketArrayList.add(bucketEntry.getValue());
        }
        return bucketArrayList;
    }

    private void sortMediaList(ArrayList<ImageItem> list) {
        if(list == null) {
            return;
        }

        Collections.sort(list, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem lhs, ImageItem rhs) {
                try {
                    // Ascending by time: times 5 and 9 return -1, so 5 comes first. The catch
                    // returns 1 if getTime throws.
                    if (lhs.getTime() > rhs.getTime()) {
                        return 1;
                    } else if (lhs.getTime() == rhs.getTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    return 1;
                }

            }
        });
    }

    private void sortBucketList(ArrayList<ImageBucket> list) {
        if(list == null) {
            return;
        }

        Collections.sort(list, new Comparator<ImageBucket>() {
            @Override
            public int compare(ImageBucket lhs, ImageBucket rhs) {
                // Null names count as empty strings and sort first. compareTo is case-sensitive,
                // so "Zoo" sorts before "apple".
                String lhsName = lhs.getName() == null ? "" : lhs.getName();
                String rhsName = rhs.getName() == null ? "" : rhs.getName();
                return lhsName.compareTo(rhsName);
            }
        });
    }
}
