/*
 * Checks that the agreement line on the registration screen opens UserAgreementActivity, and that
 * its WebView loads the license page the backend serves. A fresh backend is started before and
 * stopped after the test, and its base URL is what the expected address is built from.
 */
package com.torratra.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.torratra.Harness;
import com.torratra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void agreementLineOpensTheServedLicensePage() throws Exception {
        LoginActivity login = Harness.launch(LoginActivity.class, null);
        Harness.byText(login, "注册新用户").performClick();
        RegisterActivity register = Harness.follow(login, RegisterActivity.class);
        // The agreement line is the view with id useragreement; tapping it starts the agreement
        // screen.
        register.findViewById(R.id.useragreement).performClick();
        UserAgreementActivity agreement = Harness.follow(register, UserAgreementActivity.class);

        // The screen's title text is searched anywhere in its view tree.
        assertTrue(Harness.texts(agreement.getWindow().getDecorView()).contains("加邻服务协议"));
        WebView web = (WebView) agreement.findViewById(R.id.wv_useragreement);
        // Robolectric's WebView only records the address it was asked to load, so the page is
        // fetched separately below.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "system/toLicense.action", url);
        // Fetching the same address over HTTP checks that the backend really serves a license page
        // there.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        // The page body must contain "服务协议".
        assertTrue(Harness.read(page.getInputStream()).contains("服务协议"));
    }
}
