package com.torratra.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.login.LoginActivity;
import com.torratra.cache.MemoryCache;
import com.torratra.util.FontHelper;
import com.torratra.util.VersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;

/**
 * The settings screen from the me tab: changing the password (IF2_32), the about page the
 * replacement serves, the animation page, and signing out (IF2_37, IM logout) back to
 * LoginActivity. (The version check from this screen is HomeJobTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private static final String NEW_PASSWORD = "qiuyue2016";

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
    public void residentChangesThePasswordReadsAboutAndSignsOut() throws Exception {
        HomeActivity2 home = Harness.signIn();
        SettingActivity settings = Harness.openSettings(home);
        // The screen's text is in the app's font.
        assertEquals(FontHelper.DEFAULT_FONT, ((TextView) settings.findViewById(R.id.tv_versionname)).getTypeface());

        // A wrong old password is refused with the server's reason; the right one is accepted.
        settings.findViewById(R.id.ll_updatepassword).performClick();
        UpdatePasswordActivity password = Harness.follow(settings, UpdatePasswordActivity.class);
        type(password, R.id.et_password1, "654321");
        type(password, R.id.et_password2, NEW_PASSWORD);
        password.findViewById(R.id.bt_updatePassword).performClick();
        Harness.waitForToast("更新密码失败，失败原因：原密码错误");
        assertFalse(password.isFinishing());
        type(password, R.id.et_password1, Harness.PASSWORD);
        password.findViewById(R.id.bt_updatePassword).performClick();
        Harness.waitForToast("修改密码成功!");
        assertTrue(password.isFinishing());

        // About opens the page the replacement serves, with the installed version.
        settings.findViewById(R.id.ll_aboutjl).performClick();
        AboutActivity about = Harness.follow(settings, AboutActivity.class);
        WebView web = (WebView) about.findViewById(R.id.wv_aboutus);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "system/toAbout.action?versionName=" + VersionUtil.getAppVersion(about), url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(Harness.read(page.getInputStream()).contains("客服电话"));
        // The page's telephone link leaves the WebView for the dialer.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:025-84000000"));
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:025-84000000"), dial.getData());

        tapText(settings, "圆形动画");
        AnimActivity anim = Harness.follow(settings, AnimActivity.class);
        assertEquals("file:///android_asset/html/anim_ma.html",
                shadowOf((WebView) anim.findViewById(R.id.wv_anim)).getLastLoadedUrl());
        assertTrue(Harness.read(anim.getAssets().open("html/anim_ma.html")).contains("circle"));

        // Signing out (IF2_37) ends the sign-in and the IM session and goes back to LoginActivity.
        final String token = MemoryCache.getUserInfo(settings).getAuthToken();
        tapText(settings, "退出登录");
        Harness.follow(settings, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(MemoryCache.isLogin());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        synchronized (server.store()) {
            assertNull(server.store().userOfToken(token));
        }

        // Only the new password signs in now.
        Harness.typeAndSignIn(Harness.PHONE, Harness.PASSWORD);
        Harness.waitForToast("手机号码或密码错误，请检查后重试");
        Harness.signIn(Harness.PHONE, NEW_PASSWORD);
    }

    @Test
    public void newPasswordSameAsTheOldOneKeepsTheButtonDisabled() throws Exception {
        SettingActivity settings = Harness.openSettings(Harness.signIn());
        settings.findViewById(R.id.ll_updatepassword).performClick();
        UpdatePasswordActivity password = Harness.follow(settings, UpdatePasswordActivity.class);
        type(password, R.id.et_password1, Harness.PASSWORD);
        type(password, R.id.et_password2, Harness.PASSWORD);
        Harness.waitForToast("新密码不能与原密码一样");
        assertFalse(password.findViewById(R.id.bt_updatePassword).isEnabled());
    }

    private static void type(Activity screen, int id, String text) {
        Harness.type(screen, id, text);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the shown view with exactly this text, or the row holding it. */
    private static void tapText(Activity screen, String text) {
        View view = Harness.byText(screen, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
