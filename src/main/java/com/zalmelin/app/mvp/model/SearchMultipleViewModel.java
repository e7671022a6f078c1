/*
 * Serves a combined search. getMultipleSearchResult fetches mixed results as raw JSON and turns
 * them into a list of Author, AllTag and BookListBean objects. getBookList pages through plain
 * book results. The two requests feed separate LiveData objects and do not depend on each other.
 * Mixed results replace the previous list on each call, whereas book pages after the first are
 * appended.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.api.SearchService;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMultipleViewModel extends BaseViewModel {

    /**
     * Holds a mixed list, so observers must check each element's type before using it.
     */
    private MutableLiveData<List<Object>> searchMultipletableLiveData;
    private MutableLiveData<List<BookItem>> bookLiveData;

    public SearchMultipleViewModel(@NonNull Application application) {
        super(application);
        searchMultipletableLiveData = new MutableLiveData<>();
        bookLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<List<Object>> getSearchMultipletableLiveData() {
        return searchMultipletableLiveData;
    }

    public MutableLiveData<List<BookItem>> getBookLiveData() {
        return bookLiveData;
    }

    public void getMultipleSearchResult(String keyword, String type, int page) {
        // The response is requested as a String so that parsing can branch on the keys of each
        // entry.
        RxHelper.post(RetrofitManager.create(SearchService.class).getMultipleSearch(keyword, type,page),
                new RxResponseCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            List<Object> result = parseMultipleSearch(json);
                            // Any exception thrown while parsing, such as a Gson syntax error, is
                            // caught below and nothing is published, leaving the previous result
                            // in place.
                            if (result != null) {
                                searchMultipletableLiveData.setValue(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request publishes nothing, so observers keep the previous mixed
                    // result.
                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    public void getBookList(String keyword, int page, int pageSize) {
        RxHelper.doPost(RetrofitManager.create(SearchService.class).getSearchBook(keyword, page, pageSize),
                new RxResponseCallBack<List<BookItem>>() {
                    @Override
                    public void onSuccess(List<BookItem> bookItems) {
                        // Page 1 publishes an empty list for a null body. Later pages append in
                        // place to the existing list, adopt the page as the list if none exists
                        // yet, and ignore null bodies.
                        if(page == 1){
                            bookLiveData.setValue(bookItems != null ? bookItems :new ArrayList<>());
                        }else{
                            if(bookItems != null){
                                List<BookItem> value = bookLiveData.getValue();
                                if (value != null) {
                                    value.addAll(bookItems);
                                    bookLiveData.setValue(value);
                                } else {
                                    bookLiveData.setValue(bookItems);
                                }
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        hideLoading();
                        // The no-network view is shown only when AppUtils reports no connection.
                        // Other errors just hide the loading indicator.
                        if(!AppUtils.isNetworkAvailable()){
                            showNoNet();
                        }
                    }
                });
    }

    /**
     * Reads the top-level data array and converts each entry by the first key it has among user,
     * tag and hj, in that order; entries with none of them are skipped. For example,
     * [{"user":{...}},{"tag":{...}},{"x":1}] yields [Author, AllTag].
     */
    private List<Object> parseMultipleSearch(String json) {
        List<Object> result = new ArrayList<>();
        JSONObject jsonObject;
        JSONArray data;

        try {
            jsonObject = new JSONObject(json);
            // A missing data array or a non-object element throws JSONException. The catch ends
            // the loop and returns the items gathered before the failure.
            data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject data_i = data.getJSONObject(i);

                if (data_i.has("user")) {
                    // Author 对象
                    String authorJsonObject = data_i.getString("user");
                    // A new Gson instance is built for each entry, and a null result from Gson is
                    // dropped rather than added.
                    Author author = new Gson().fromJson(authorJsonObject, Author.class);
                    if (author != null) {
                        result.add(author);
                    }

                } else if (data_i.has("tag")) {
                    // AllTag 对象
                    String tagJsonObject = data_i.getString("tag");
                    AllTag tag = new Gson().fromJson(tagJsonObject, AllTag.class);
                    if (tag != null) {
                        result.add(tag);
                    }

                } else if(data_i.has("hj")){
                    //book list
                    String tagJsonObject = data_i.getString("hj");
                    BookListBean bookListBean = new Gson().fromJson(tagJsonObject, BookListBean.class);
                    if(bookListBean != null){
                        result.add(bookListBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
