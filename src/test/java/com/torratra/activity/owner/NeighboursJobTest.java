package com.torratra.activity.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.DBHelper;
import com.torratra.http.request.IF2_1UserRegisterRequest;
import com.torratra.http.request.IF2_27GetSmsCodeRequest;
import com.torratra.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The neighbours tab (OwnerActivity in HomeActivity2): the village's residents from IF2_36, the
 * own user first under "我", the others by the first pinyin letter, the side bar jumping to a
 * letter, the list kept in the database and read back from it, newcomers through IF2_54, and
 * the verification entry's new-function mark from IF2_57.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeighboursJobTest {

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
    public void residentsAreGroupedCachedAndJoinedByNewcomers() throws Exception {
        register("13800000003", "王芳", 2);
        HomeActivity2 home = Harness.signIn();
        final ListView list = openNeighbours(home);
        waitForRows(list, 4);
        assertEquals(Arrays.asList("我 张敏 周末一起去爬山", "L 李强 这个家伙很懒什么也没有留下",
                "W 王芳 这个家伙很懒什么也没有留下", "共有 2 位邻居"), rows(list));
        // Zhang Min never opened the verification, so IF2_57 finds no use and the mark shows
        Harness.waitFor("new-function mark",
                () -> list.getRootView().findViewById(R.id.img_function_vz).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("张敏", "李强", "王芳"), cachedNames(1));

        // The count row tapped by mistake opens nobody's page
        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(home).getNextStartedActivity());

        // A newcomer joins; the next sign-in reads the list from the database at once, and
        // IF2_54 then brings the newcomer
        register("13800000004", "陈静", 2);
        HomeActivity2 again = Harness.signIn();
        ListView second = openNeighbours(again);
        assertEquals(Arrays.asList("我 张敏 周末一起去爬山", "L 李强 这个家伙很懒什么也没有留下",
                "W 王芳 这个家伙很懒什么也没有留下", "共有 2 位邻居"), rows(second));
        waitForRows(second, 5);
        assertEquals(Arrays.asList("我 张敏 周末一起去爬山", "C 陈静 这个家伙很懒什么也没有留下",
                "L 李强 这个家伙很懒什么也没有留下", "W 王芳 这个家伙很懒什么也没有留下", "共有 3 位邻居"),
                rows(second));
        assertEquals(Arrays.asList("张敏", "李强", "王芳", "陈静"), cachedNames(1));

        // On a short screen, touching "W" on the side bar brings the first row of that letter
        // to the top
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Harness.screenshot(again, "neighbours");
        View root = again.getWindow().getDecorView();
        int shortScreen = root.getHeight() - second.getHeight() + 100;
        layOut(root, shortScreen);
        assertEquals(0, second.getFirstVisiblePosition());
        touch((SideBar) again.findViewById(R.id.sidrbar), 22);
        layOut(root, shortScreen);
        assertEquals(3, second.getFirstVisiblePosition());
    }

    /** Taps the neighbours tab and returns its list. */
    private static ListView openNeighbours(HomeActivity2 home) {
        home.findViewById(R.id.radio1).performClick();
        return (ListView) home.findViewById(R.id.list_users);
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        Harness.waitFor(count + " rows", () -> list.getAdapter().getCount() == count);
    }

    /** The shown texts of each row as the adapter builds it. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(TextUtils.join(" ", Harness.texts(row)));
        }
        return rows;
    }

    /** Names in the cached neighbour table for the signed-in user, by user id. */
    private static List<String> cachedNames(int srcUserId) {
        Context context = RuntimeEnvironment.getApplication();
        Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(
                "select name from ownerUserModel where srcUserId = ? order by userId",
                new String[] {String.valueOf(srcUserId)});
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /** Lays the window out again at this height, as on a shorter screen. */
    private static void layOut(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), height);
    }

    /** A finger down and up on the side bar's letter with this index (0 "A" ... 26 "#"). */
    private static void touch(SideBar sideBar, int letter) {
        float y = sideBar.getHeight() * (letter + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y, 0);
        sideBar.dispatchTouchEvent(down);
        sideBar.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A neighbour registers in village 1 on her own phone: IF2_27, then IF2_1 in two steps. */
    @SuppressWarnings("rawtypes")
    private void register(String phone, String name, int sex) throws Exception {
        IF2_27GetSmsCodeRequest sms = new IF2_27GetSmsCodeRequest();
        sms.setTelNum(phone);
        sms.setVerifyType(0);
        Harness.send(sms);
        String code = Harness.sentCode(server, phone);
        IF2_1UserRegisterRequest step = new IF2_1UserRegisterRequest();
        step.setStepType(1);
        step.setTelenetNum(phone);
        step.setPassWord(CommonUtil.toMd5("pass1234"));
        step.setSmsCode(code);
        Map account = (Map) Harness.send(step).getResponseData();
        step.setStepType(2);
        step.setUserId(((Number) account.get("userId")).intValue());
        step.setvId(1);
        step.setUserSex(sex);
        step.setUserName(name);
        Harness.send(step);
    }

}
