/*
 * Lazily created singleton that asks MessageApi for the notice count and, on success, sends the
 * "com.app.zalmelin.message.receive" broadcast. notifyNewJob passes the job signal to the worker
 * thread when one exists and otherwise calls start.
 */
package com.zalmelin.app.service;

import android.content.Intent;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.tool.workerThread;

import java.util.Map;

public class MessageCountService {
    private static MessageCountService m_self;
    private workerThread aWorkerThread;

    private MessageCountService() {
    }

    public static MessageCountService getInstance() {
        // The instance is created on the first call and reused on every later call.
        if (m_self == null)
            m_self = new MessageCountService();
        return m_self;
    }

    public void start() {
    }

    public void notifyNewJob() {

        if (aWorkerThread == null) {
            start();
        } else {
            aWorkerThread.notifyNewJob();
        }
    }

    public void CallBack_getMsgCount(Map<String, Object> params, Map<String, Object> response) {
        new MessageApi().requestNoticeCount(new OnDataRequestListener<MessageCount>() {
            @Override
            public void onRequestDataSuccess(MessageCount messageCount) {
                // Only a successful response sends this broadcast, and it carries no extras.
                Intent intent = new Intent("com.app.zalmelin.message.receive");
                ZalmelinApplication.getInstance().sendBroadcast(intent);
            }

            @Override
            public void done() {

            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
            }
        });
    }
}
