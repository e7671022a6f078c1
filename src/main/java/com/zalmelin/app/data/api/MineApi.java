/*
 * Fetches the current user's paged favourites, books from "book/favored" and reviews from
 * "review/favored". Each list goes through JsonArrayParser with the model's own parseSendFav, and
 * the result is either delivered through onRequestDataSuccess or reported as onHasNoData.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.BookCommentFav;
import com.zalmelin.app.data.model.BookFav;
import com.zalmelin.app.data.tool.JsonArrayParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineApi extends BaseAPI {

    public void requestBookFav(int page,final OnDataListRequestListener<BookFav> listener) {
        requestListData("book/favored", getPageParam(page), getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isSuccess, ListResponseResult result) {
                parseBookFav(result,listener);
            }
        }));
    }

    private void parseBookFav(ListResponseResult result,OnDataListRequestListener<BookFav> listener){
        JsonArrayParser<BookFav> jsonArrayParser = new JsonArrayParser<BookFav>() {
            @Override
            public BookFav parse(JSONObject item) {
                // Per-item parsing is left entirely to BookFav.parseSendFav.
                return BookFav.parseSendFav(item);
            }
        };
        ArrayList<BookFav> favList = jsonArrayParser.parseJsonArray(result.getData());
        // A null or empty list, including a page past the end, is reported as onHasNoData; a null
        // listener means nothing is reported.
        if(favList == null || favList.size() == 0){
            if(listener != null)
                listener.onHasNoData();
        }else {
            if(listener != null)
                listener.onRequestDataSuccess(favList);
        }
    }

    public void requestBookCommentFav(int page,final OnDataListRequestListener<BookCommentFav> listener) {
        requestListData("review/favored", getPageParam(page), getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean isSuccess, ListResponseResult result) {
                parseBookReviewFav(result,listener);
            }
        }));
    }

    private void parseBookReviewFav(ListResponseResult result,OnDataListRequestListener<BookCommentFav> listener){
        JsonArrayParser<BookCommentFav> jsonArrayParser = new JsonArrayParser<BookCommentFav>() {
            @Override
            public BookCommentFav parse(JSONObject item) {
                // Same flow as parseBookFav, using BookCommentFav.parseSendFav for each review
                // item.
                return BookCommentFav.parseSendFav(item);
            }
        };
        ArrayList<BookCommentFav> favList = jsonArrayParser.parseJsonArray(result.getData());
        if(favList == null || favList.size() == 0){
            if(listener != null)
                listener.onHasNoData();
        }else {
            if(listener != null)
                listener.onRequestDataSuccess(favList);
        }
    }
}
