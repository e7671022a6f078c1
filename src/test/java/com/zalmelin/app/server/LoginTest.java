/*
 * Registers a phone account through MemberApi against a StubServer, clears the stored user, then
 * logs in with a wrong password and checks the failure code and message. setUp starts the server
 * and points the app at its address before any request is made, and tearDown stops it after each
 * test. Result turns the listener's callbacks into a blocking wait by running the main looper
 * until done() arrives.
 */
package com.zalmelin.app.server;

import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Register and login through the app's own request code (MemberApi, as ChangePasswordActivity and
 * PhoneLoginActivity call it) against the server stand-in, reached through the server-address setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The app is given the address the running server reports, so every MemberApi request in
        // this test goes to it.
        StubServer.pointApp(RuntimeEnvironment.getApplication(), server.getAddress());
        UrlAddress.setDebug(true);
    }

    @After
    public void tearDown() {
        // A fresh server per test keeps one test's accounts and codes out of the next.
        server.stop();
    }

    @Test
    public void wrongPasswordAnswersTheFailureTheAppShows() throws Exception {
        register("13800000002", "secret2");
        // Clearing the stored user after registering means the login starts with no account saved
        // locally.
        UserDao.clearUserData();

        Result<User> login = new Result<>();
        new MemberApi().login("13800000002", "other", null, login);
        login.await();

        // PhoneLoginActivity shows the message under the password for any failure but -2 (unknown account)
        assertEquals(-3, login.failure);
        assertEquals("密码错误", login.message);
    }

    private void register(String phone, String password) throws Exception {
        User who = new User();
        who.setPhone(phone);
        Result<String> sent = new Result<>();
        new MemberApi().sendPhoneCode(who, "register", sent);
        assertNotNull(sent.await());
        Result<User> registered = new Result<>();
        // The verification code is read straight from the server's store for the register purpose
        // and this phone, the one sendPhoneCode just produced.
        new MemberApi().register(phone, "", password, server.getStore().codeFor("register", phone), "86", registered);
        assertNotNull(registered.await());
    }

    /**
     * Collects a single request's outcome: value on success, or failure and message on failure,
     * while done marks the end in either case.
     */
    private static class Result<T> implements OnDataRequestListener<T> {
        T value;
        int failure;
        String message;
        boolean done;

        @Override
        public void onRequestDataSuccess(T data) {
            value = data;
        }

        @Override
        public void onRequestDataFailed(int code, String msg) {
            failure = code;
            message = msg;
        }

        @Override
        public void done() {
            done = true;
        }

        T await() throws InterruptedException {
            // Runs up to 1000 rounds of main-looper idling with a 10 ms sleep each, so at least
            // about 10 seconds before giving up. A request that never calls done() fails the
            // assertion. On a failed request value stays null, which is why the login check reads
            // failure and message instead.
            for (int i = 0; i < 1000 && !done; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals("request finished", true, done);
            return value;
        }
    }
}
