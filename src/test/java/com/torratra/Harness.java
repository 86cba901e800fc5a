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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.StringMap;
import com.jauker.widget.BadgeView;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.find.ChannelInfoActivity;
import com.torratra.activity.login.LoginActivity;
import com.torratra.activity.me.SettingActivity;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.activity.owner.OwnerUserModel;
import com.torratra.cache.DBHelper;
import com.torratra.cache.MemoryCache;
import com.torratra.http.HttpHelp;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_30OwnerLoginRequest;
import com.torratra.http.request.IF2_45UserChannelApplyRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_30OwnerLoginResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.PhotoPicHelper;
import com.torratra.util.QiNiuUtil;
import com.torratra.util.VideoHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

/**
 * What the job tests and the start share: the backend replacement on a free loopback port with the
 * app's server setting pointed at it, waiting for replies while the main looper idles, signing in
 * through the real LoginActivity, moving between screens, and reading what a screen shows.
 */
public final class Harness {

    /** The seed resident (stubs/server/resources/backend/seed.json). */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    /** The second seed resident, 李强 (id 2). */
    public static final String NEIGHBOUR_PHONE = "13800000002";
    public static final String NEIGHBOUR_PASSWORD = "654321";

    /** The head of an MP4 file: what the video tests record and upload. */
    public static final byte[] MP4 = {
            0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '2' };

    /** The screens this test launched, closed by stop(). */
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<ActivityController<?>>();

    private Harness() {
    }

    /**
     * Starts the backend replacement and points the app's server and upload settings at it. The
     * app's static state is first put back as a new process has it: earlier tests in this JVM
     * signed in against other backends, opened other databases and read other media.
     */
    public static BackendServer startBackend() throws Exception {
        freshProcess();
        // Under native graphics the host's JNI constants look the NIO buffer classes up the first
        // time a picture thread needs them; a lookup that has to load one there fails and aborts
        // the VM. They are loaded here first.
        ByteBuffer.allocate(0);
        CharBuffer.allocate(0);
        DoubleBuffer.allocate(0);
        FloatBuffer.allocate(0);
        IntBuffer.allocate(0);
        LongBuffer.allocate(0);
        ShortBuffer.allocate(0);
        BackendServer server = BackendServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("appNotifyUrl", server.dataNotifyUrl()).commit();
        System.setProperty("qiniu.upHost", server.baseUrl() + "upload");
        return server;
    }

    private static void freshProcess() throws Exception {
        LAUNCHED.clear();
        setStatic(QiNiuUtil.class, "uploadToken", null);
        DBHelper db = (DBHelper) getStatic(DBHelper.class, "dbHelper");
        if (db != null) {
            db.close();
        }
        setStatic(DBHelper.class, "dbHelper", null);
        // The signed-in user, IF2_8's answer and the friend and message flags
        MemoryCache.clearUserMemory();
        MemoryCache.if203Resp = null;
        MemoryCache.if204Resp = null;
        MemoryCache.if205Resp = null;
        MemoryCache.if228Resp = null;
        MemoryCache.if233Resp = null;
        MemoryCache.if240Resp = null;
        MemoryCache.if249Resp = null;
        MemoryCache.iMCount = 0;
        MemoryCache.channelCount = 0;
        MemoryCache.setPhotoPicItems(null);
        ((Map<?, ?>) getStatic(MemoryCache.class, "givenMap")).clear();
        ((Map<?, ?>) getStatic(MemoryCache.class, "sysConfigCach")).clear();
        setStatic(PhotoPicHelper.class, "helper", null);
        setStatic(VideoHelper.class, "helper", null);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Ends the test as the end of the app's process would: the requests in flight are answered
     * and handled, the screens the test launched are destroyed (an open screen would go on
     * listening to the app's and the stand-ins' static state in later tests), then the backend
     * stops.
     */
    public static void stop(BackendServer server) throws Exception {
        try {
            waitForRequests();
            for (int i = LAUNCHED.size() - 1; i >= 0; i--) {
                LAUNCHED.get(i).close();
            }
            waitForRequests();
        } finally {
            LAUNCHED.clear();
            server.stop();
        }
    }

    /**
     * Waits until no thread is sending a request of the app or handing on its answer, twice in a
     * row, and handles the answers.
     */
    public static void waitForRequests() throws Exception {
        final int[] quiet = {0};
        waitFor("the app's requests", () -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                if (sending(stack)) {
                    quiet[0] = 0;
                    return false;
                }
            }
            return ++quiet[0] == 2;
        });
        ShadowLooper.idleMainLooper();
    }

    private static boolean sending(StackTraceElement[] stack) {
        boolean request = false;
        for (StackTraceElement frame : stack) {
            request |= frame.getClassName().startsWith(HttpHelp.class.getName() + "$");
        }
        return request;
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
        LAUNCHED.add(controller);
        return controller.setup().get();
    }

    /** Waits for the next activity the context starts and gives its intent. */
    public static Intent nextStarted(Context from) throws Exception {
        return nextStarted(from, "an activity to start");
    }

    private static Intent nextStarted(Context from, String what) throws Exception {
        final ShadowContextWrapper source = Shadow.extract(from);
        final Intent[] next = new Intent[1];
        waitFor(what, () -> {
            next[0] = source.getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Waits for the activity to start the next screen of the given class and launches it; the
     * controller moves the screen through its lifecycle later.
     */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        Intent next = nextStarted(from, type.getSimpleName() + " to start");
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        LAUNCHED.add(controller);
        return controller.setup();
    }

    /** Waits for the activity to start the next screen of the given class and launches it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        return open(from, type).get();
    }

    /** Hands the finished screen's result to the screen that started it, as the system would. */
    public static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.getClass().getSimpleName() + " finished", callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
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

    /** Signs the resident in from the start and returns the home screen it opens. */
    public static HomeActivity2 signIn(String phone, String password) throws Exception {
        return follow(typeAndSignIn(phone, password), HomeActivity2.class);
    }

    /** Signs the seed resident in from the start and returns the home screen it opens. */
    public static HomeActivity2 signIn() throws Exception {
        return signIn(PHONE, PASSWORD);
    }

    /** Waits for a toast with the given text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The code the replacement made for the phone (it logs it instead of sending an SMS). */
    public static String sentCode(final BackendServer server, final String phone) throws Exception {
        waitFor("the SMS code for " + phone, () -> {
            synchronized (server.store()) {
                return server.store().smsCodes.containsKey(phone);
            }
        });
        synchronized (server.store()) {
            return server.store().smsCodes.get(phone).code;
        }
    }

    // ---- neighbours acting on their own phones

    /** Sends the request as the app's client does and checks that the server accepted it. */
    public static CommonResponse send(Object request) {
        CommonResponse resp = IF2Client.sendDirect(RuntimeEnvironment.getApplication(), request);
        assertNotNull(resp);
        assertEquals(resp.getResultMsg(), "0", resp.getResultCode());
        return resp;
    }

    /** The neighbour 李强 (seed user 2) acting through the app's own client. */
    public static final class Neighbour {
        public final int userId;
        public final String authToken;

        private Neighbour(int userId, String authToken) {
            this.userId = userId;
            this.authToken = authToken;
        }

        /** Signs in with IF2_30 as the app does. */
        public static Neighbour signIn() {
            IF2_30OwnerLoginRequest request = new IF2_30OwnerLoginRequest();
            request.setUserAccount(NEIGHBOUR_PHONE);
            request.setPassWord(CommonUtil.toMd5(NEIGHBOUR_PASSWORD));
            IF2_30OwnerLoginResponse resp = CommonUtil.parseResponseData(
                    (StringMap) send(request).getResponseData(), IF2_30OwnerLoginResponse.class);
            return new Neighbour(resp.getUserId(), resp.getAuthToken());
        }

        /** Creates a channel of the village (IF2_45) and returns its id. */
        public int createsChannel(BackendServer server, String name, String label) {
            IF2_45UserChannelApplyRequest request = new IF2_45UserChannelApplyRequest();
            request.setUserId(userId);
            request.setAuthToken(authToken);
            request.setChannelName(name);
            request.setChannelDesc(name + "，欢迎邻居加入");
            request.setChannelPic(server.baseUrl() + "files/seed/channel6.png");
            request.setAclMode(2);
            request.setKeyList(Collections.singletonList(label));
            send(request);
            synchronized (server.store()) {
                for (Store.Channel channel : server.store().channels.values()) {
                    if (name.equals(channel.name)) {
                        return channel.id;
                    }
                }
            }
            throw new AssertionError("no channel " + name);
        }
    }

    // ---- common ways through the app

    /** The neighbours tab, then the neighbour's entry: the page, once the profile is loaded. */
    public static UserIndexActivity openNeighbour(HomeActivity2 home, final String name) throws Exception {
        home.findViewById(R.id.radio1).performClick();
        final ListView users = (ListView) home.findViewById(R.id.list_users);
        final int[] position = {-1};
        waitFor(name + " in the neighbours tab", () -> {
            ListAdapter adapter = users.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (name.equals(((OwnerUserModel) adapter.getItem(i)).getName())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        users.performItemClick(users.getAdapter().getView(position[0], null, users), position[0], 0);
        final UserIndexActivity page = follow(home, UserIndexActivity.class);
        waitFor(name + "'s profile", () -> name.equals(text(page, R.id.tv_userName)));
        return page;
    }

    /** Finds the channel in the find tab's village slots, opens it and waits for its detail. */
    public static ChannelInfoActivity openChannel(final HomeActivity2 home, final String name) throws Exception {
        home.findViewById(R.id.radio2).performClick();
        final int[] names = { R.id.tv_channelName_1, R.id.tv_channelName_2, R.id.tv_channelName_3 };
        final int[] slots = { R.id.layout_local_1, R.id.layout_local_2, R.id.layout_local_3 };
        final View[] slot = new View[1];
        waitFor("channel " + name + " on the find page", () -> {
            for (int i = 0; i < names.length; i++) {
                View shown = home.findViewById(slots[i]);
                if (shown != null && shown.getVisibility() == View.VISIBLE && name.equals(text(home, names[i]))) {
                    slot[0] = shown;
                    return true;
                }
            }
            return false;
        });
        slot[0].performClick();
        final ChannelInfoActivity channel = follow(home, ChannelInfoActivity.class);
        waitFor("the channel's detail", () -> name.equals(text(channel, R.id.tv_title)));
        return channel;
    }

    /** The me tab, then its settings row: the settings screen. */
    public static SettingActivity openSettings(HomeActivity2 home) throws Exception {
        home.findViewById(R.id.radio3).performClick();
        home.findViewById(R.id.ll_setting).performClick();
        return follow(home, SettingActivity.class);
    }

    // ---- reading and touching the screens

    /** Types the text into the screen's EditText. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of the TextView with the id under the root. */
    public static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        assertNotNull("view " + id, view);
        return view.getText().toString();
    }

    /** The text of the screen's TextView with the id. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits until the screen's TextView with the id shows the text. */
    public static void waitForText(final Activity screen, final int id, final String text) throws Exception {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> text.equals(text(screen, id)));
    }

    /** Waits until the view, laid out tall enough that every row of its lists is built, shows the text. */
    public static void waitForText(final View view, final String text) throws Exception {
        waitFor("\"" + text + "\" on the screen", () -> Harness.texts(laidOut(view, 6000)).contains(text));
    }

    /** The TextView under the root with exactly this text (the first, depth first). */
    public static View byText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view showing " + text, found);
        return found;
    }

    /** The screen's TextView with exactly this text. */
    public static View byText(Activity screen, String text) {
        return byText(screen.getWindow().getDecorView(), text);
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

    /** The first view of the type on the screen, breadth first. */
    public static <V extends View> V first(Activity screen, Class<V> type) {
        List<View> views = new ArrayList<View>();
        views.add(screen.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The badge BadgeView put beside the target (both sit in one frame), or null. */
    public static BadgeView badgeOn(View target) {
        assertNotNull(target);
        if (!(target.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup frame = (ViewGroup) target.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        return null;
    }

    /** Lays the view's window out as a 720x1280 screen would. */
    public static <V extends View> V laidOut(V view) {
        return laidOut(view, 1280);
    }

    /** Lays the view's window out 720 wide and this high. */
    public static <V extends View> V laidOut(V view, int height) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, height);
        return view;
    }

    /** Taps the item at the list position as the list shows it. */
    public static void clickItem(AdapterView<?> list, int position) {
        laidOut(list);
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("item " + position + " shown", item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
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

    // ---- bytes

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String read(InputStream in) throws Exception {
        return new String(readAll(in), "UTF-8");
    }

    /** Downloads what the URL serves. */
    public static byte[] fetch(String url) throws Exception {
        return readAll(new URL(url).openStream());
    }

    /** Lays out and draws the view's window as a 720x1280 screen shows it (needs GraphicsMode NATIVE). */
    public static Bitmap drawn(View view) {
        View root = laidOut(view.getRootView());
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The share of the view's place on its drawn window that shows the colour. */
    public static double shareOf(View view, int color) {
        Bitmap screen = drawn(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int hits = 0;
        for (int y = Math.max(at[1], 0); y < Math.min(at[1] + view.getHeight(), screen.getHeight()); y++) {
            for (int x = Math.max(at[0], 0); x < Math.min(at[0] + view.getWidth(), screen.getWidth()); x++) {
                hits += screen.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return hits / (double) (view.getWidth() * view.getHeight());
    }

    /** Lays out and draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = drawn(activity.getWindow().getDecorView());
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
