/*
 * Holds three counter groups (review, share and book), each with a count, a fish value and a
 * remaining count. parseFishAddInfo builds them from a JSONObject, reading the "review", "share"
 * and "book" sub-objects in that order and filling one nested bean per group. The three nested
 * classes have the same shape and are kept as separate types.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class FishAddInfo {

    private BookBean book;
    private ReviewBean review;
    private ShareBean share;

    public ReviewBean getReview() {
        return review;
    }

    public void setReview(ReviewBean review) {
        this.review = review;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }


    /**
     * Relies on the nested classes' toString methods to print each group's fields.
     */
    @Override
    public String toString() {
        return "FishAddInfo{" +
                "book=" + book +
                ", review=" + review +
                ", share=" + share +
                '}';
    }

    /**
     * Returns null only for a null argument; otherwise it always returns an object, which can be
     * partly filled when the JSON is incomplete.
     */
    public static FishAddInfo parseFishAddInfo(JSONObject fishAddInfoJson) {
        if (fishAddInfoJson == null) {
            return null;
        }
        FishAddInfo fishAddInfo = new FishAddInfo();
        try {
            ReviewBean reviewBean = new ReviewBean();
            // getJSONObject throws JSONException when the key is missing or not an object, which
            // skips this group and every group after it.
            JSONObject reviewObj = fishAddInfoJson.getJSONObject("review");
            reviewBean.setCount(JsonParser.getStringValueByKey(reviewObj, "count", ""));
            reviewBean.setFish(JsonParser.getStringValueByKey(reviewObj, "fish", ""));
            // count and fish are read with "" as the default argument and rest_count with 5; for
            // the book group below the rest_count default is 20.
            reviewBean.setRest_count(JsonParser.getIntValueByKey(reviewObj, "rest_count", 5));
            fishAddInfo.setReview(reviewBean);

            ShareBean shareBean = new ShareBean();
            JSONObject shareObj = fishAddInfoJson.getJSONObject("share");
            shareBean.setCount(JsonParser.getStringValueByKey(shareObj, "count", ""));
            shareBean.setFish(JsonParser.getStringValueByKey(shareObj, "fish", ""));
            shareBean.setRest_count(JsonParser.getIntValueByKey(shareObj, "rest_count", 5));
            fishAddInfo.setShare(shareBean);

            BookBean bookBean = new BookBean();
            // Read last, so a missing "review" or "share" object also leaves book null.
            JSONObject bookObj = fishAddInfoJson.getJSONObject("book");
            bookBean.setCount(JsonParser.getStringValueByKey(bookObj, "count", ""));
            bookBean.setFish(JsonParser.getStringValueByKey(bookObj, "fish", ""));
            bookBean.setRest_count(JsonParser.getIntValueByKey(bookObj, "rest_count", 20));
            fishAddInfo.setBook(bookBean);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fishAddInfo;
    }

    /**
     * The doc comment shows the expected JSON keys; count and fish are kept as strings and
     * rest_count as an int.
     */
    public static class  ReviewBean{
        /**
         * count : 0
         * fish : 10
         * rest_count : 0
         */

        private String count;
        private String fish;
        private int rest_count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getFish() {
            return fish;
        }

        public void setFish(String fish) {
            this.fish = fish;
        }

        public int getRest_count() {
            return rest_count;
        }

        public void setRest_count(int rest_count) {
            this.rest_count = rest_count;
        }

        @Override
        public String toString() {
            return "ReviewBean{" +
                    "count='" + count + '\'' +
                    ", fish='" + fish + '\'' +
                    ", rest_count=" + rest_count +
                    '}';
        }
    }

    public static class  ShareBean{
        /**
         * count : 0
         * fish : 10
         * rest_count : 0
         */

        private String count;
        private String fish;
        private int rest_count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getFish() {
            return fish;
        }

        public void setFish(String fish) {
            this.fish = fish;
        }

        public int getRest_count() {
            return rest_count;
        }

        public void setRest_count(int rest_count) {
            this.rest_count = rest_count;
        }

        @Override
        public String toString() {
            return "ShareBean{" +
                    "count='" + count + '\'' +
                    ", fish='" + fish + '\'' +
                    ", rest_count=" + rest_count +
                    '}';
        }
    }

    public static class  BookBean{
        /**
         * count : 0
         * fish : 10
         * rest_count : 0
         */

        private String count;
        private String fish;
        private int rest_count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getFish() {
            return fish;
        }

        public void setFish(String fish) {
            this.fish = fish;
        }

        public int getRest_count() {
            return rest_count;
        }

        public void setRest_count(int rest_count) {
            this.rest_count = rest_count;
        }

        @Override
        public String toString() {
            return "BookBean{" +
                    "count='" + count + '\'' +
                    ", fish='" + fish + '\'' +
                    ", rest_count=" + rest_count +
                    '}';
        }
    }


}
