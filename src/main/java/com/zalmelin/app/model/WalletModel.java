/*
 * Sends wallet-related requests through BaseModel.request, using parameter sets built by
 * PhpRequestPeremUtils, and reports each outcome to a CommonCallbackListener as callback(first,
 * status, data). In these callbacks status 1 carries the bean or list, and status 2 carries null.
 * Each request pairs an onSuccess, which receives a typed bean or a list, with an onEnd override
 * that sends status 2 whenever the ResultMessage is not successful. Only getWalletModel passes 1
 * as the first argument; every other call passes -1.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.AlipayResultBean;
import com.zalmelin.app.bean.RechargeTableBean;
import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

public class WalletModel extends BaseModel {
    public WalletModel(BaseFragment context) {
        super(context);
    }

    /*
    * 获取钱包信息
    * */
    public void getWalletModel(final CommonCallbackListener callbackListener) {
        // A non-null WalletBean is reported as callback(1, 1, bean). A null bean makes onSuccess
        // return false without calling the listener here.
        request(PhpRequestPeremUtils.getWallet(), new TagRequestListner<WalletBean >(WalletBean.class) {
            @Override
            public boolean onSuccess(WalletBean bean) throws Exception {
                if (bean != null) {
                    callbackListener.callback(1, 1, bean);
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage msg) {
                super.onEnd(msg);
                // super.onEnd runs first. Any unsuccessful message then reaches the listener as
                // (-1, 2, null).
                if (!msg.isSuccess()) {
                    callbackListener.callback(-1, 2, null);
                }
            }
        });

    }

    /*
     * 获取充值金额请求
     * */
    public void getRechargeTable(final CommonCallbackListener callbackListener) {
        request(PhpRequestPeremUtils.getRechargeTable(),new TagRequestListner<RechargeTableBean>(RechargeTableBean.class) {
            @Override
            public boolean onSuccess(List<RechargeTableBean> list) throws Exception {
                // A null list is reported as status 2, yet onSuccess still returns true.
                if (list!=null)
                    callbackListener.callback(-1, 1, list);
                else {
                    callbackListener.callback(-1, 2, null);
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage msg) {
                super.onEnd(msg);
                if (!msg.isSuccess()){
                    callbackListener.callback(-1, 2, null);
                }

            }
        });
    }


    /*获取支付宝支付结果*/
    public void getAlipayResult(String payNo,final CommonCallbackListener callbackListener) {
        // payNo goes in as the first argument and an empty string as the second. This request uses
        // LodingTagRequestListener rather than TagRequestListner.
        request(PhpRequestPeremUtils.getAlipayResult(payNo,""), new LodingTagRequestListener<AlipayResultBean>(AlipayResultBean.class) {
            @Override
            public boolean onSuccess(AlipayResultBean bean) throws Exception {
                if (bean!=null)
                    callbackListener.callback(-1,1, bean);
                else{
                    callbackListener.callback(-1,2, null);
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage msg) {
                super.onEnd(msg);
                if (!msg.isSuccess()){
                    callbackListener.callback(-1,2, null);
                }
            }
        });
    }
    /*检查用户书币信息*/
    public void getCheckCoin(String bookId, String chapterId, final CommonCallbackListener callbackListener) {

        // The check is scoped to one book and one chapter.
        request(PhpRequestPeremUtils.getCheckCoin(bookId, chapterId), new TagRequestListner<UserCoinBean>(UserCoinBean.class) {
            @Override
            public boolean onSuccess(UserCoinBean bean) throws Exception {
                if (bean != null) {
                    callbackListener.callback(-1, 1, bean);
                } else {
                    // On a null bean this path reports status 2 and also returns false, unlike
                    // getRechargeTable, which returns true.
                    callbackListener.callback(-1, 2, null);
                    return false;
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage msg) {
                super.onEnd(msg);
                if (!msg.isSuccess()) {
                    callbackListener.callback(-1, 2, null);
                    // After the failure callback, the server's message text is shown through the
                    // model's own showToast, with false as the flag.
                    WalletModel.this.showToast(msg.getMessage(), false);
                }
            }
        });

    }

    /**
     * 用户充值历史
     */
    public void getUserHistory(int page, final CommonCallbackListener callbackListener) {
        // Passes the page number through, and the response is read as a List of UserCoinBean.
        request(PhpRequestPeremUtils.getUserHistory(page), new TagRequestListner<UserCoinBean>(UserCoinBean.class) {
            @Override
            public boolean onSuccess(List<UserCoinBean> list) throws Exception {
                // The list is passed on unchecked with status 1, so the listener may receive a
                // null or empty list as a success.
                callbackListener.callback(-1, 1, list);
                return true;
            }

            @Override
            public void onEnd(ResultMessage msg) {
                super.onEnd(msg);
                if (!msg.isSuccess()) {
                    callbackListener.callback(-1, 2, null);
                }
            }
        });

    }

}
