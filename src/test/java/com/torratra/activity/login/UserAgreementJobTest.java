package com.torratra.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;

/**
 * Reading the user agreement from the start: LoginActivity, RegisterActivity, the agreement line,
 * UserAgreementActivity, whose WebView opens the page the replacement serves at the server
 * setting's address with "dataNotify" replaced by "system/toLicense.action".
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementJobTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void agreementLineOpensTheServedLicensePage() throws Exception {
        LoginActivity login = Harness.launch(LoginActivity.class, null);
        tapText(login.getWindow().getDecorView(), "注册新用户");
        RegisterActivity register = Harness.follow(login, RegisterActivity.class);
        register.findViewById(R.id.useragreement).performClick();
        UserAgreementActivity agreement = Harness.follow(register, UserAgreementActivity.class);

        assertTrue(Harness.texts(agreement.getWindow().getDecorView()).contains("加邻服务协议"));
        WebView web = (WebView) agreement.findViewById(R.id.wv_useragreement);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "system/toLicense.action", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(read(page.getInputStream()).contains("服务协议"));
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Taps the shown TextView with exactly this text. */
    private static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view showing " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
