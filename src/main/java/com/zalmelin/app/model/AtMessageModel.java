/*
 * Fetches mention messages, parses the raw JSON array text into AtMessageBean items through
 * CommentDao.parseAtMessage, and reports to a CommonCallbackListener. A parsed list is sent with
 * code 1, and onEnd sends code 2 with null.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.AtMessageBean;
import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtMessageModel extends BaseModel {

    public AtMessageModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    /**
     * lastCmtId is used only to build the request parameters.
     */
    public void getAtMessage(int lastCmtId, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getAtMessage(lastCmtId), new LodingTagRequestListener<String>(String.class) {
            @Override
            public boolean onSuccess(String akinfo) throws Exception {
                // The listener is typed String, so the body arrives as text and is parsed here;
                // malformed JSON makes the JSONArray constructor throw, which onSuccess declares.
                JSONArray jsonArray = new JSONArray(akinfo);
                JsonArrayParser<AtMessageBean> p = new JsonArrayParser<AtMessageBean>() {
                    @Override
                    public AtMessageBean parse(JSONObject jsonObject) {
                        return CommentDao.parseAtMessage(jsonObject);
                    }
                };
                ArrayList<AtMessageBean> list = p.parseJsonArray(jsonArray);
                // A null parse result becomes an empty list, so code 1 never carries null.
                if (list != null) {
                    listener.callback(-1, 1, list);
                    return true;
                } else {
                    listener.callback(-1, 1, new ArrayList<AtMessageBean>());
                    return true;
                }
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                // There is no isSuccess check, so code 2 reaches the caller after a success as
                // well as after a failure.
                listener.callback(-1, 2, null);
            }
        });
    }
}
