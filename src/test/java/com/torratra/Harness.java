package com.torratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torratra.activity.HomeActivity2;
import com.torratra.activity.login.LoginActivity;
import com.torratra.cache.DBHelper;
import com.torratra.util.QiNiuUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the job tests and the start share: the backend replacement on a free loopback port with the
 * app's server setting pointed at it, waiting for replies while the main looper idles, signing in
 * through the real LoginActivity, and reading what a screen shows.
 */
public final class Harness {

    /** The seed resident (stubs/server/resources/backend/seed.json). */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private Harness() {
    }

    /** Starts the backend replacement and points the app's server and upload settings at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("appNotifyUrl", server.dataNotifyUrl()).commit();
        System.setProperty("qiniu.upHost", server.baseUrl() + "upload");
        // A new process would start without the upload token that an earlier server issued, and
        // without the database helper that an earlier test opened.
        Field token = QiNiuUtil.class.getDeclaredField("uploadToken");
        token.setAccessible(true);
        token.set(null, null);
        Field db = DBHelper.class.getDeclaredField("dbHelper");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((DBHelper) db.get(null)).close();
        }
        db.set(null, null);
        return server;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            Boolean done = condition.call();
            if (done != null && done) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Starts an activity as the system would, with the given intent (or none). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Waits for the activity to start the next screen of the given class and launches it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        final Activity source = from;
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(source).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return launch(type, next[0]);
    }

    /** Types the phone and password into LoginActivity and taps the sign-in button. */
    public static LoginActivity typeAndSignIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        View button = login.findViewById(R.id.bt_login);
        assertTrue("sign-in button enabled", button.isEnabled());
        button.performClick();
        return login;
    }

    /** Signs the seed resident in from the start and returns the home screen it opens. */
    public static HomeActivity2 signIn() throws Exception {
        return follow(typeAndSignIn(PHONE, PASSWORD), HomeActivity2.class);
    }

    /** Waits for a toast with the given text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The texts of all shown TextViews (EditTexts and buttons included) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays out and draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("buildDir", "target"), name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        assertNotNull(file);
        return file;
    }
}
