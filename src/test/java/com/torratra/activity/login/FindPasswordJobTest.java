/*
 * Drives password recovery from the sign-in screen through to the home screen against a backend
 * server that is started before each test and stopped after it. The server field is the only state
 * shared between the setup, the test and the teardown. The test walks LoginActivity,
 * FindPasswordActivity, FindPasswordActivity2 and HomeActivity2 in that order, with each screen
 * reached through Harness.follow from the one before. It ends by checking that the old password is
 * refused and the new one works.
 */
package com.torratra.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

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

/**
 * Recovering a password from the start: LoginActivity, FindPasswordActivity (IF2_60, IF2_27,
 * IF2_29), FindPasswordActivity2 (IF2_31, IF2_25, IF2_8), HomeActivity2; afterwards only the new
 * password signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordJobTest {

    /**
     * Must differ from Harness.PASSWORD, or the closing check that the old password is refused
     * would test nothing.
     */
    private static final String NEW_PASSWORD = "newpass88";

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // A fresh backend for each test keeps the changed password from reaching any other test.
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        // Runs in @After so the server is stopped even when an assertion fails.
        Harness.stop(server);
    }

    @Test
    public void residentSetsANewPasswordByCodeAndOnlyItSignsIn() throws Exception {
        LoginActivity login = Harness.launch(LoginActivity.class, null);
        Harness.byText(login, "忘记密码").performClick();
        FindPasswordActivity find = Harness.follow(login, FindPasswordActivity.class);

        // A phone nobody registered is refused with the message the screen gives "260001".
        Harness.type(find, R.id.et_phone, "13911112222");
        Harness.type(find, R.id.et_code, "1234");
        find.findViewById(R.id.bt_next).performClick();
        Harness.waitForToast("该手机号码未注册，请检查后重试");
        // No next screen was started, so the refusal kept the user on this screen.
        assertNull(shadowOf(find).getNextStartedActivity());

        Harness.type(find, R.id.et_phone, Harness.PHONE);
        View send = find.findViewById(R.id.tv_send);
        assertTrue("code button enabled", send.isEnabled());
        send.performClick();
        // Typing the number again during the countdown offers no second code
        Harness.type(find, R.id.et_phone, Harness.PHONE);
        // The button stays disabled here although a valid number was typed again, so only the
        // running countdown can be what disables it.
        assertFalse("code button waits for the countdown", send.isEnabled());
        // Harness.sentCode reads the code the server recorded for this phone, so it only works
        // after the send click above.
        Harness.type(find, R.id.et_code, Harness.sentCode(server, Harness.PHONE));
        View next = find.findViewById(R.id.bt_next);
        assertTrue("next enabled", next.isEnabled());
        next.performClick();
        FindPasswordActivity2 reset = Harness.follow(find, FindPasswordActivity2.class);

        Harness.type(reset, R.id.et_password, NEW_PASSWORD);
        View submit = reset.findViewById(R.id.bt_submit);
        assertTrue("submit enabled", submit.isEnabled());
        submit.performClick();
        HomeActivity2 home = Harness.follow(reset, HomeActivity2.class);
        // Nothing further was started after HomeActivity2, so exactly one home screen opened.
        assertNull("one home screen", shadowOf(reset).getNextStartedActivity());
        assertEquals(Harness.PHONE, MemoryCache.getUserInfo(home).getTelenetNum());
        assertEquals("张敏", MemoryCache.getUserInfo(home).getUserName());

        // The old password is tried first and must fail; only then does the new password have to
        // sign in.
        Harness.typeAndSignIn(Harness.PHONE, Harness.PASSWORD);
        Harness.waitForToast("手机号码或密码错误，请检查后重试");
        Harness.signIn(Harness.PHONE, NEW_PASSWORD);
    }
}
