/*
 * Sends the app's sign-in request end to end against a BackendServer and checks both outcomes. The
 * setup points the stored notify URL at the server. signIn sends IF2_30 and pumps the main looper
 * until a reply message arrives. HttpProcesser.process then turns that reply into the success or
 * error callback that each test checks.
 */
package com.torratra.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torratra.http.request.IF2_30OwnerLoginRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_30OwnerLoginResponse;
import com.torratra.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * Signs in through the app's own request path (IF2Client, HttpHelp, HttpProcesser) against the
 * backend replacement running on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRequestTest {

    private BackendServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, so the URL used below is always read back
        // from the server.
        server = BackendServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so appNotifyUrl already holds this server's URL before any
        // request is sent.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("appNotifyUrl", server.dataNotifyUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void seedResidentSignsIn() throws Exception {
        // One-element arrays let the lambdas record which callback ran; error stays null unless
        // the error callback fires.
        final IF2_30OwnerLoginResponse[] signedIn = new IF2_30OwnerLoginResponse[1];
        final String[] error = new String[1];
        HttpProcesser.process(signIn("13800000001", "123456"),
                (resultCode, resultMsg) -> error[0] = resultCode,
                resp -> signedIn[0] = resp, IF2_30OwnerLoginResponse.class);

        assertNull(error[0]);
        assertEquals(Integer.valueOf(1), signedIn[0].getUserId());
        assertNotNull(signedIn[0].getAuthToken());
    }

    @Test
    public void wrongPasswordGives230001() throws Exception {
        final String[] error = new String[1];
        // The success callback also writes into error, so an unexpected success shows up as
        // "success" in the failure message.
        HttpProcesser.process(signIn("13800000001", "not-the-password"),
                (resultCode, resultMsg) -> error[0] = resultCode,
                resp -> error[0] = "success", IF2_30OwnerLoginResponse.class);

        assertEquals("230001", error[0]);
    }

    /** Sends IF2_30 as LoginActivity does and waits, idling the main looper, for the reply. */
    private CommonResponse signIn(String phone, String password) throws InterruptedException {
        final CommonResponse[] reply = new CommonResponse[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only a message with what 230 counts as the reply; any other message is ignored.
                if (msg.what == 230) {
                    reply[0] = (CommonResponse) msg.obj;
                }
            }
        };
        IF2_30OwnerLoginRequest request = new IF2_30OwnerLoginRequest();
        request.setUserAccount(phone);
        request.setPassWord(CommonUtil.toMd5(password));
        IF2Client.send(context, request, new HttpHelp.HttpResponseListenerSupport(handler));

        // Every 20 ms the main looper is idled so the handler's message can be delivered, for at
        // most 10 s; a missing reply ends in the assertion below instead of a hang.
        long deadline = System.currentTimeMillis() + 10000;
        while (reply[0] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("no reply within 10 s", reply[0]);
        return reply[0];
    }
}
