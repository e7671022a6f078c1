/*
 * Supports chapter download and purchase. It fetches a book's chapter list, the user's coin
 * balance and the book's activity, pays for chapters or a whole book, and records a no-prompt
 * choice for a discount. Each call posts into its own public LiveData. The chapter list arrives as
 * raw text and is parsed and sorted here. The payment and no-prompt calls report only the boolean
 * handed to onNext, and the two payment calls show the loading indicator before the request and
 * hide it in onNext.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.zalmelin.app.api.BookService;
import com.zalmelin.app.api.ChapterService;
import com.zalmelin.app.api.UserService;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.tool.BookChapterSortComparator;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.mvp.contract.BookDownLoadContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDownLoadModel extends BaseViewModel
        implements BookDownLoadContract.Presenter{
    /**
     * Holds the sorted chapters, or null when the request fails or the body cannot be parsed.
     */
    public MutableLiveData<ArrayList<BookChapter>> chaptersModel = new MutableLiveData();
    /**
     * The coin balance. A failed request posts 0, which observers see the same way as an empty
     * wallet.
     */
    public MutableLiveData<Integer> coinModel = new MutableLiveData();
    /**
     * The flag that payChapter's onNext receives. Nothing else in this class posts to it.
     */
    public MutableLiveData<Boolean> payModel = new MutableLiveData();
    /**
     * The flag that payBook's onNext receives. Nothing else in this class posts to it.
     */
    public MutableLiveData<Boolean> pay2Model = new MutableLiveData();
    /**
     * The flag that addDiscountNoPrompt's onNext receives.
     */
    public MutableLiveData<Boolean> addDiscountNoPromptModel = new MutableLiveData();
    public MutableLiveData<BookActivityBean> activityModel = new MutableLiveData();


    public BookDownLoadModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取图书章节目录接口
     * @param bookId
     */
    @Override
    public void getChapterList(String bookId) {
        ChapterService service = RetrofitManager.create(ChapterService.class);
        // The callback is typed to String, so it receives the raw response text, which is parsed
        // by hand below.
        RxHelper.post(service.getChapterList(bookId),
                new RxResponseCallBack<String>() {
                    @Override
                    public void onSuccess(String bean) {
                        JSONArray jsonArray = null;
                        ArrayList<BookChapter> chapterList = null;
                        try {
                            JSONObject jsonObject = new JSONObject(bean);
                            ResponseResult responseResult = new ResponseResult(jsonObject);
                            // Accepts two body shapes. When ResponseResult has no data object, the
                            // array comes from the data key of the HTTP result. Otherwise it comes
                            // from the list key inside the data object.
                            if(responseResult.getData()==null){
                                jsonArray  = responseResult.getHttpResult().getJSONArray("data");
                            }else{
                                jsonArray  = responseResult.getData().getJSONArray("list");
                            }
                            // Each array element becomes a BookChapter through
                            // BookChapterDao.parseNewChapter.
                            JsonArrayParser<BookChapter> jsonArrayParser = new JsonArrayParser<BookChapter>() {
                                @Override
                                public BookChapter parse(JSONObject object) {
                                    return BookChapterDao.parseNewChapter(object);
                                }
                            };
                            chapterList = jsonArrayParser.parseJsonArray(jsonArray);

                        } catch (JSONException e) {
                            // Any JSONException is only logged and leaves chapterList null, so
                            // null is posted just as on a network error.
                            e.printStackTrace();
                        }
                        if(chapterList!=null){
                            // Sorted with BookChapterSortComparator before posting, so observers
                            // get chapters in that order rather than server order.
                            Collections.sort(chapterList, new BookChapterSortComparator());
                        }
                        chaptersModel.postValue(chapterList);

                    }
                    @Override
                    public void onError(int errorCode, String msg) {
                        chaptersModel.postValue(null);
                    }
                });
    }
    /**
     * 获取金币接口
     */
    @Override
    public void getUserCoin  (){
        UserService service = RetrofitManager.create(UserService.class);
        String url = UrlAddress.getWallet();
        RxHelper.doPost(service.getUserCoin(url),
                new RxResponseCallBack<WalletBean>() {
                    @Override
                    public void onSuccess(WalletBean bean) {
                        // A null wallet body posts nothing and keeps the last balance. Only an
                        // error resets it to 0.
                        if(bean !=null){
                            coinModel.postValue(bean.getUser_coin());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        coinModel.postValue(0);
                    }
                });
    }

    @Override
    public void payChapter(Map<String, String> params) {
        // The loading indicator is hidden only in the onNext override below.
        showLoading();
        UserService service = RetrofitManager.create(UserService.class);
        RxHelper.post(service.payChapter(params),
                new RxResponseCallBack<String>() {
                    // Only onNext is overridden here, so payModel receives this flag and no
                    // success or error value.
                    @Override
                    public void onNext(boolean needLogin) {
                        payModel.postValue(needLogin);
                        hideLoading();
                    }


                });
    }

    @Override
    public void getBookActivity(String bookId) {
        BookService service = RetrofitManager.create(BookService.class);
        RxHelper.doPost(service.getBookActivity(bookId),
                new RxResponseCallBack<BookActivityBean>() {
                    @Override
                    public void onSuccess(BookActivityBean bean) {
                        // Posts the body as it arrives, including null. A null value therefore
                        // does not on its own mean that onError ran.
                        activityModel.postValue(bean);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        activityModel.postValue(null);

                    }
                });
    }

    /**
     * 不再提示的折扣接口
     * @param bookId
     * @param promptType
     */
    @Override
    public void addDiscountNoPrompt(String bookId, String promptType) {
        UserService service = RetrofitManager.create(UserService.class);
        // Unlike the payment calls, this one shows no loading indicator.
        RxHelper.post(service.addDiscountNoPrompt(bookId,promptType),
                new RxResponseCallBack<String>() {
                    @Override
                    public void onNext(boolean needLogin) {
                        addDiscountNoPromptModel.postValue(needLogin);
                    }
                });
    }
    @Override
    public void payBook(String bookId,int payType){
        // As in payChapter, the loading indicator stays up until onNext hides it.
        showLoading();

        ChapterService service = RetrofitManager.create(ChapterService.class);
        RxHelper.post(service.payBook(bookId,payType),
                new RxResponseCallBack<String>() {
                    @Override
                    public void onNext(boolean needLogin) {
                        pay2Model.postValue(needLogin);
                        hideLoading();
                    }
                });
    }
}
