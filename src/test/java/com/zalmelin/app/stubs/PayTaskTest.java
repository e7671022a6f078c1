package com.zalmelin.app.stubs;

import com.alipay.sdk.app.PayTask;
import com.zalmelin.app.plugin.pay.PayResult;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The Alipay stand-in answers unpaid, and the app's PayResult reads that answer as not paid.
 */
public class PayTaskTest {

    @Test
    public void payV2AnswersUnpaid() {
        Map<String, String> answer = new PayTask(null).payV2("order", true);
        PayResult payResult = new PayResult(answer);
        assertNotEquals("9000", payResult.getResultStatus());
        assertEquals("6001", payResult.getResultStatus());
    }
}
