/*
 * Builds string-keyed parameter maps for draft, chapter and book requests and hands each map, a
 * UrlAddress endpoint and the caller's listener to the inherited requestData or requestDataGet, so
 * every result reaches the caller through a ResponseResultListener<ResponseResult>. No state is
 * kept between calls, and each method fills a fresh HashMap. saveChapterDraft sends every draft
 * field, while updateChapter compares the edited draft with the original and sends only the fields
 * that changed, plus cid. Chapter images bypass this path: postChapterImage passes their URLs to
 * UpLoadManager and returns the Future it gives back.
 */
package com.zalmelin.app.data.api;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.ImageModel;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.upload.UpLoadManager;
import com.zalmelin.app.net.upload.UploadListner;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;
import com.koushikdutta.async.future.Future;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteApi extends BaseAPI{

    /**
     * 获取我的未完成作品
     * @param responseResultListener
     */
    public void getChapterDraft(String booId,ResponseResultListener<ResponseResult> responseResultListener){
        // The parameter booId is sent under the key "bid", the same key the other book calls use.
        Map<String,String> params = new HashMap<>();
        params.put("bid",booId);
        requestDataGet(UrlAddress.getChapterDraft() ,params,responseResultListener);
    }

    /**
     * 获取写作页面头部条件
     * @param responseResultListener
     */
    public void getChapterDraftCondition(ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        // The map stays empty, so the endpoint alone identifies this request.
        requestDataGet(UrlAddress.getChapterDraftCondition() ,params,responseResultListener);
    }

    /**
     * 获取我的连载作品
     * @param responseResultListener
     */
    public void getMyBookSerial(ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        requestDataGet(UrlAddress.getMySerial() ,params,responseResultListener);
    }

    /**
     * 获取单本写作的所有作品
     * @param responseResultListener
     */
    public void getMySingleBook(ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        requestDataGet(UrlAddress.getMySingleBook() ,params,responseResultListener);
    }

    /**
     * 获取连载作品的章节
     * @param bid
     * @param responseResultListener
     */
    public void getMySerialChapter(String bid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("bid",bid);
        requestDataGet(UrlAddress.getMySerialChapter() ,params,responseResultListener);
    }

    /**
     * 连载书籍章节排序
     * @param bid
     * @param dataArray
     */
    public void requestChapterSort(String bid,String dataArray,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("bid",bid);
        // dataArray is sent as one string under "data". This method neither builds it nor checks
        // its format.
        params.put("data",dataArray);
        requestData(UrlAddress.requestChapterSort(), params, responseResultListener);
    }

    /**
     * 连载书籍章节删除
     * @param cid
     */
    public void deleteChapter(String cid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("cid",cid);
        requestData(UrlAddress.deleteChapter(), params, responseResultListener);
    }

    /**
     * 创建连载作品
     * @param params
     * @param responseResultListener
     */
    public void createBookSerial(Map<String,String> params,ResponseResultListener<ResponseResult> responseResultListener){
        // The caller's map is passed on unchanged, so the caller sets every key the endpoint
        // needs.
        requestData(UrlAddress.createBookSerial(), params, responseResultListener);
    }

    /**
     * 创建单本作品
     * @param params
     * @param responseResultListener
     */
    public void createBookSingle(Map<String,String> params,ResponseResultListener<ResponseResult> responseResultListener){
        requestData(UrlAddress.createBookSingle(), params, responseResultListener);
    }

    /**
     * 更新连载作品
     * @param params
     * @param responseResultListener
     */
    public void updateBookSerial(Map<String,String> params,ResponseResultListener<ResponseResult> responseResultListener){
        requestData(UrlAddress.updateBookSerial(), params, responseResultListener);
    }

    /**
     * 我的作品的数量
     * @param responseResultListener
     */
    public void getSerialCount(ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        requestDataGet(UrlAddress.getSerialCount() ,params,responseResultListener);
    }

    /**
     * 获取连载作品数据
     * @param bid
     * @param responseResultListener
     */
    public void getBookInfo(String bid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("bid",bid);
        requestDataGet(UrlAddress.getBookUpdateInfo() ,params,responseResultListener);
    }
    /**
     * 获取连载作品数据
     * @param bid
     * @param responseResultListener
     */
    public void getBookInfo2(String bid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("bid",bid);
        // Sends the same bid-only request to the same endpoint as getBookInfo.
        requestDataGet(UrlAddress.getBookUpdateInfo() ,params,responseResultListener);
    }

    /**
     *删除连载作品
     * @param bid
     * @param responseResultListener
     */
    public void deleteBookSerial(String bid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("bid",bid);
        requestData(UrlAddress.deleteBookSerial(), params, responseResultListener);
    }

    /**
     * 删除草稿
     * @param cid
     * @param responseResultListener
     */
    public void deleteDraft(String cid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("cid",cid);
        requestData(UrlAddress.deleteDraft(), params, responseResultListener);
    }

    /**
     * 创建单本
     * @param params
     * @param responseResultListener
     */
    public void createSingleBook(Map<String,String> params,ResponseResultListener<ResponseResult> responseResultListener){
        requestData(UrlAddress.createSingleBook(), params, responseResultListener);
    }

    /**
     * 保存草稿
     * @param chapterDraft
     * @param responseResultListener
     */
    public void saveChapterDraft(ChapterDraft chapterDraft,ResponseResultListener<ResponseResult> responseResultListener){
        // A null draft returns before any request is made, so the listener is never called.
        if(chapterDraft==null) return;
        Map<String,String> params = new HashMap<>();
        params.put("name",chapterDraft.getTitle());
        params.put("author_say",chapterDraft.getAuthor_say());
        params.put("author_say_position",chapterDraft.getAuthor_say_position());
        params.put("text",chapterDraft.getContent());
        params.put("cid",chapterDraft.getCid());
        // String concatenation turns the indent value into its string form before it goes into the
        // map.
        params.put("is_indent",""+chapterDraft.getIs_indent()+"");
        String bid = chapterDraft.getBid();
        // The bid key is added only when bid is non-empty and not "-1". For example, bid "-1"
        // leaves the key out, while bid "12" sends bid=12.
        if(!TextUtils.isEmpty(bid) && !bid.equals("-1")){
            params.put("bid",bid);
        }
        requestData(UrlAddress.saveChapterDraft(), params, responseResultListener);
    }

    /**
     * 更新草稿
     * @param chapterDraft
     * @param responseResultListener
     */
    public void updateChapter(ChapterDraft chapterDraft,ChapterDraft originDraft,boolean isEdite,ResponseResultListener<ResponseResult> responseResultListener){
        // If either draft is null, a toast is shown and the method returns without calling the
        // listener.
        if(chapterDraft==null || originDraft ==null) {
            CommonTools.showToast(ZalmelinApplication.getContext(), "草稿内容不能为空。", false);
            return;
        }
        Map<String,String> params = new HashMap<>();
        // Both titles go through StringUtil.parseEmpty before equals, and name is sent only when
        // they differ. For example, original "A" and edited "A" send nothing, while "A" and "B"
        // send name=B. The two author_say fields below follow the same rule.
        if(!StringUtil.parseEmpty(originDraft.getTitle()).equals(StringUtil.parseEmpty(chapterDraft.getTitle()))) {
            params.put("name", chapterDraft.getTitle());
        }
        if(!StringUtil.parseEmpty(originDraft.getAuthor_say()).equals(StringUtil.parseEmpty(chapterDraft.getAuthor_say()))) {
            params.put("author_say", chapterDraft.getAuthor_say());
        }
        if(!StringUtil.parseEmpty(originDraft.getAuthor_say_position()).equals(StringUtil.parseEmpty(chapterDraft.getAuthor_say_position()))) {
            params.put("author_say_position", chapterDraft.getAuthor_say_position());
        }
        // The text is never compared here. It is sent only when the caller passes isEdite as true,
        // whatever the content holds.
        if(isEdite) { //修改过草稿内容
            params.put("text", chapterDraft.getContent());
        }
        // is_indent is sent only when its value differs from the original.
        if(chapterDraft.getIs_indent() != originDraft.getIs_indent()) {
            params.put("is_indent", "" + chapterDraft.getIs_indent() + "");
        }
        // cid is always sent, so a request with no changed fields still carries the cid alone.
        params.put("cid",chapterDraft.getCid());
        requestData(UrlAddress.updateChapter(), params, responseResultListener);
    }

    /**
     * 发布章节
     * @param responseResultListener
     */
    public void publishChapter(String bid,String cid,String updateType,int day,int hour,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("bid",bid);
        params.put("cid",cid);
        params.put("type",updateType);
        // day and hour are sent as decimal strings, for example day 3 and hour 14 become "3" and
        // "14". updateType goes under "type" unchanged.
        params.put("hour",""+hour);
        params.put("day",""+day);
        requestData(UrlAddress.publishChapter(), params, responseResultListener);
    }

    /**
     * 更新章节发布时间
     * @param responseResultListener
     */
    public void updateChapterDate(String cid,int day,int hour,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        // Builds the same cid, hour and day fields as publishChapter but leaves out bid and type.
        params.put("cid",cid);
        params.put("hour",""+hour);
        params.put("day",""+day);
        requestData(UrlAddress.updateChapterDate(), params, responseResultListener);
    }

    /**
     * 获取草稿详情
     * @param cid
     * @param responseResultListener
     */
    public void getChapterDraftInfo(String cid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("cid",cid);
        requestDataGet(UrlAddress.getChapterDraftInfo() ,params,responseResultListener);
    }

    /**
     * 获取章节内容
     * @param cid
     * @param responseResultListener
     */
    public void getChapterContent(String cid,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        params.put("cid",cid);
        requestDataGet(UrlAddress.getChapterContent() ,params,responseResultListener);
    }

    /**
     * 获取作品列表
     * @param responseResultListener
     */
    public void getBookWorks(ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> params = new HashMap<>();
        requestDataGet(UrlAddress.getBookWorks() ,params,responseResultListener);
    }

    /**
     * 检查文本
     * @param params
     * @param responseResultListener
     */
    public void checkText(String params,ResponseResultListener<ResponseResult> responseResultListener){
        Map<String,String> requestParams = new HashMap<>();
        // The whole string goes under the single key "text".
        requestParams.put("text",params);
        requestData(UrlAddress.getCheckText(), requestParams, responseResultListener);
    }

    /**
     * 上传章节图片
     * @param params
     */
    public Future postChapterImage(Context context, List<ImageModel> params, UploadListner listner){
        List<String> imageList = new ArrayList<>();
        // A null list counts as zero images, so uploadImage still receives an empty URL list.
        int imageCount = params == null ? 0 : params.size();
        for(int index=0;index<imageCount;index++){
            ImageModel imageModel = params.get(index);
            // Only each model's URL is kept, in list order.
            imageList.add(imageModel.getUrl());
        }
        // The caller gets the upload's Future, and upload progress arrives through listner.
        return UpLoadManager.uploadImage(context,UrlAddress.getChapterImage(), imageList, listner);
    }

}
