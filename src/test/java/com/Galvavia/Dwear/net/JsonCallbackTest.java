/*
 * Checks how JsonCallback handles server replies. Collect records each outcome in got, a failure
 * as "fail " plus its message. last waits before returning the newest entry, so replies delivered
 * later have arrived. The first test logs in, copies the returned token into UserApplication and
 * reads the user info with it, then repeats with a changed token. The second test feeds built
 * okhttp responses straight to onResponse.
 */
package com.Galvavia.Dwear.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.LoginActivityTest;
import com.Galvavia.Dwear.model.LoginRequestModel;
import com.Galvavia.Dwear.model.LoginReturnModel;
import com.Galvavia.Dwear.model.UserInfoRequestModel;
import com.Galvavia.Dwear.util.UserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The server's reply envelope as JsonCallback hands it to the screens, and the api_key rule of the keyed paths. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    private final List<Object> got = new ArrayList<>();

    private class Collect extends JsonCallback<LoginReturnModel> {
        @Override
        public void onFail(Call call, Exception e, int id) {
            got.add("fail " + e.getMessage());
        }

        @Override
        public void onResponse(LoginReturnModel response, int id) {
            got.add(response);
        }
    }

    private Object last() {
        Screens.idle(500);
        return got.get(got.size() - 1);
    }

    @Test
    public void theEnvelopeCarriesTheAccountAndKeyedPathsRefuseAStaleToken() {
        String email = LoginActivityTest.account("secret1");
        LoginRequestModel login = new LoginRequestModel();
        login.setEmail(email);
        login.setPassword("secret1");
        NetApi.getLogin(login, new Collect());
        LoginReturnModel reply = (LoginReturnModel) last();
        // State 0 comes with the account's items, whose token keys the next call.
        assertEquals(0, reply.getState());
        assertEquals(email, reply.getItems().get_Email());
        UserInfoRequestModel info = new UserInfoRequestModel();
        info.setUserID(reply.getItems().get_UserID());
        UserApplication.getInstance().Token = reply.getItems().get_Token();
        NetApi.getUserInfo(info, new Collect());
        assertEquals(email, ((LoginReturnModel) last()).getItems().get_Email());
        UserApplication.getInstance().Token = "stale";
        NetApi.getUserInfo(info, new Collect());
        // A token the server did not issue gets state 2 in the envelope, which reaches onResponse
        // rather than onFail.
        assertEquals(2, ((LoginReturnModel) last()).getState());
    }

    @Test
    public void anHttpErrorOrAnUnreadableReplyReachesOnFail() {
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        // The two-argument onResponse receives the raw okhttp response; a 500 is turned into
        // onFail with the status code and message.
        new Collect().onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(500)
                .message("Server Error").body(ResponseBody.create(null, "")).build());
        assertEquals("fail HTTP 500 Server Error", last());
        // Clearing means a missing second result makes last throw instead of returning the first.
        got.clear();
        new Collect().onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                .message("OK").body(ResponseBody.create(null, "<html>Gateway</html>")).build());
        // A 200 with an HTML body fails to parse and reaches onFail as well.
        assertTrue(((String) last()).startsWith("fail "));
    }
}
