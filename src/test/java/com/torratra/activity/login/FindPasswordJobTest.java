package com.torratra.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Recovering a password from the start: LoginActivity, FindPasswordActivity (IF2_60, IF2_27,
 * IF2_29), FindPasswordActivity2 (IF2_31, IF2_25, IF2_8), HomeActivity2; afterwards only the new
 * password signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordJobTest {

    private static final String NEW_PASSWORD = "newpass88";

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
    public void residentSetsANewPasswordByCodeAndOnlyItSignsIn() throws Exception {
        LoginActivity login = Harness.launch(LoginActivity.class, null);
        tapText(login.getWindow().getDecorView(), "忘记密码");
        FindPasswordActivity find = Harness.follow(login, FindPasswordActivity.class);

        // A phone nobody registered is refused with the message the screen gives "260001".
        type(find, R.id.et_phone, "13911112222");
        type(find, R.id.et_code, "1234");
        find.findViewById(R.id.bt_next).performClick();
        Harness.waitForToast("该手机号码未注册，请检查后重试");
        assertNull(shadowOf(find).getNextStartedActivity());

        type(find, R.id.et_phone, Harness.PHONE);
        View send = find.findViewById(R.id.tv_send);
        assertTrue("code button enabled", send.isEnabled());
        send.performClick();
        type(find, R.id.et_code, sentCode(Harness.PHONE));
        View next = find.findViewById(R.id.bt_next);
        assertTrue("next enabled", next.isEnabled());
        next.performClick();
        FindPasswordActivity2 reset = Harness.follow(find, FindPasswordActivity2.class);

        type(reset, R.id.et_password, NEW_PASSWORD);
        View submit = reset.findViewById(R.id.bt_submit);
        assertTrue("submit enabled", submit.isEnabled());
        submit.performClick();
        HomeActivity2 home = Harness.follow(reset, HomeActivity2.class);
        assertEquals(Harness.PHONE, MemoryCache.getUserInfo(home).getTelenetNum());
        assertEquals("张敏", MemoryCache.getUserInfo(home).getUserName());

        Harness.typeAndSignIn(Harness.PHONE, Harness.PASSWORD);
        Harness.waitForToast("手机号码或密码错误，请检查后重试");
        Harness.follow(Harness.typeAndSignIn(Harness.PHONE, NEW_PASSWORD), HomeActivity2.class);
    }

    /** The code the replacement made for the phone (it logs it instead of sending an SMS). */
    private String sentCode(final String phone) throws Exception {
        Harness.waitFor("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store()) {
                    return server.store().smsCodes.containsKey(phone);
                }
            }
        });
        synchronized (server.store()) {
            return server.store().smsCodes.get(phone).code;
        }
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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
