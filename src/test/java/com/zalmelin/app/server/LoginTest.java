package com.zalmelin.app.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Register and login against the server stand-in, sent as raw HTTP the way the app sends them (MemberApi posts a
 * form body to UrlAddress.UserRegister()/login(), PhpRequestParam to user/get_code), on the test hosts'
 * addresses that UrlAddress.setDebug makes from the saved server address.
 */
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registeredUserLogsIn() throws Exception {
        int uid = register("13800000001", "pw-sign-1").getAsJsonObject("data").getAsJsonObject("user_info").get("uid").getAsInt();

        JsonObject answer = login("13800000001", "pw-sign-1");

        assertEquals(1, answer.get("status").getAsInt());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals(uid, data.getAsJsonObject("user_info").get("uid").getAsInt());
        assertEquals("0", data.get("first").getAsString());
        assertFalse(data.get("token").getAsString().isEmpty());
        assertEquals(uid, server.getStore().userByToken(data.get("token").getAsString()).get("uid").getAsInt());
    }

    @Test
    public void wrongPasswordAnswersTheFailureTheAppShows() throws Exception {
        register("13800000002", "pw-sign-2");

        JsonObject answer = login("13800000002", "other");

        // PhoneLoginActivity shows msg under the password for any failure but -2 (account unknown)
        assertEquals(-3, answer.get("status").getAsInt());
        assertEquals("密码错误", answer.get("msg").getAsString());
        assertEquals(-2, login("13800000009", "pw-sign-2").get("status").getAsInt());
    }

    private JsonObject register(String phone, String password) throws Exception {
        assertEquals(1, post("testapi2/user/get_code", "account=" + phone + "&type=register&international_code=86").get("status").getAsInt());
        String code = server.getStore().codeFor("register", phone);
        JsonObject answer = post("uatproxy/zuul/LoginPublic/user/register",
                "password=" + password + "&international_code=86&code=" + code + "&username=" + phone);
        assertEquals(1, answer.get("status").getAsInt());
        return answer;
    }

    private JsonObject login(String phone, String password) throws Exception {
        return post("uatproxy/zuul/LoginPublic/user/login", "username=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + "/" + path
                + "?system=android&osv=9&version=1.0&device=d&nonce=1&model=m&channel=c&sign=s").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JsonParser().parse(new String(body.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
