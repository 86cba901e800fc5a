/*
 * Checks sign-in from LoginActivity against a backend started before and stopped after each test.
 * The tests cover a good password reaching HomeActivity2 with the signed-in user cached, a wrong
 * password refused without leaving the screen, and the login button staying disabled while the
 * password is empty.
 */
package com.torratra.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Signing in from the start: LoginActivity, IF2_30 -> IF2_25 -> IF2_8, HomeActivity2. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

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
    public void residentSignsInAndHomeOpens() throws Exception {
        // Harness.signIn performs the full sign-in and returns the home screen that opened.
        HomeActivity2 home = Harness.signIn();
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.rg_menus);
        // The home screen's menu holds 4 tabs.
        assertEquals(4, tabs.getChildCount());
        assertEquals(Harness.PHONE, MemoryCache.getUserInfo(home).getTelenetNum());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCodesToast() throws Exception {
        LoginActivity login = Harness.typeAndSignIn(Harness.PHONE, "wrong-pass");
        Harness.waitForToast("手机号码或密码错误，请检查后重试");
        // No screen started, so the refused sign-in left the user on LoginActivity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordKeepsTheButtonDisabled() {
        LoginActivity login = Harness.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(Harness.PHONE);
        // The button is disabled without any network call, so no backend request is involved.
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());
    }
}
