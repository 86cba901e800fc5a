package com.torratra.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.MemoryCache;
import com.torratra.util.FontHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backend.BackendServer;

/**
 * Editing the profile from the me tab (MeEditActivity and its settings screens, saved through
 * IF2_7 and IF2_62), changing the phone number (IF2_27, IF2_29, IF2_60, IF2_7) and changing the
 * head picture (camera or gallery, crop, upload, IF2_7).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {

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
    public void residentEditsEveryFieldAndSeesItAgainAfterSigningInAnew() throws Exception {
        HomeActivity2 home = Harness.signIn();
        MeEditActivity edit = openEditScreen(home);
        assertEquals(FontHelper.DEFAULT_FONT, ((TextView) edit.findViewById(R.id.tv_userName)).getTypeface());

        // Name: an empty one keeps the button disabled.
        SettingUserNameActivity name = openRow(edit, R.id.tv_userName, SettingUserNameActivity.class);
        Harness.type(name, R.id.et_userName, "");
        assertFalse(name.findViewById(R.id.bt_finish).isEnabled());
        Harness.type(name, R.id.et_userName, "张敏敏");
        save(name);

        SettingUserXinQingActivity mood = openRow(edit, R.id.tv_xinqing, SettingUserXinQingActivity.class);
        Harness.type(mood, R.id.et_userXinQing, "今晚一起散步");
        save(mood);

        SettingUserGanQingActivity marriage = openRow(edit, R.id.tv_ganqing, SettingUserGanQingActivity.class);
        assertFalse(marriage.findViewById(R.id.bt_finish).isEnabled());
        marriage.findViewById(R.id.ll_choiceitem3).performClick();
        save(marriage);

        SettingUserChildActivity child = openRow(edit, R.id.tv_child, SettingUserChildActivity.class);
        child.findViewById(R.id.ll_choiceitem1).performClick();
        save(child);

        // Home town: the provinces (IF2_4), then the cities of one (IF2_5); a tap saves. Any place
        // will do, one without a village too.
        SettingUserGuXiangActivity provinces = openRow(edit, R.id.tv_guxiang, SettingUserGuXiangActivity.class);
        itemShowing(provinces, R.id.lv_provicelist, "浙江省").performClick();
        SettingUserGuXiangActivity2 cities = Harness.follow(provinces, SettingUserGuXiangActivity2.class);
        itemShowing(cities, R.id.lv_citylist, "杭州市").performClick();
        waitFinished(cities);
        assertTrue(provinces.isFinishing());

        SettingUserHangYeActivity industry = openRow(edit, R.id.tv_hangye, SettingUserHangYeActivity.class);
        itemShowing(industry, R.id.lv_hangye, "金融").performClick();
        save(industry);

        // Interests (IF2_49): she has 读书 and 跑步; she drops 跑步 and adds 摄影 (IF2_62).
        SettingUserXingQuActivity interests = openRow(edit, R.id.tv_xingqu, SettingUserXingQuActivity.class);
        itemShowing(interests, R.id.gv_xingqu, "跑步").findViewById(R.id.tv_tagName).performClick();
        itemShowing(interests, R.id.gv_xingqu, "摄影").findViewById(R.id.tv_tagName).performClick();
        save(interests);

        // Sex and village are changed by the service: both screens give its address (IF2_33).
        SettingUserSexActivity sex = openRow(edit, R.id.tv_userSex, SettingUserSexActivity.class);
        Harness.waitForText(sex, R.id.tv_ourmail, "请与我们联系，联系邮箱：service@example.com");
        SettingUserVillageActivity village = openRow(edit, R.id.tv_village, SettingUserVillageActivity.class);
        Harness.waitForText(village, R.id.tv_ourmail, "联系邮箱：service@example.com");

        // Reopened, the edit screen shows every change; signed in anew, it shows what the server kept.
        tapBack(edit);
        assertEdited(openEditScreen(home));
        MemoryCache.clearUserMemory();
        assertEdited(openEditScreen(Harness.signIn()));
    }

    private static void assertEdited(MeEditActivity edit) {
        assertEquals("张敏敏", Harness.text(edit, R.id.tv_userName));
        assertEquals("今晚一起散步", Harness.text(edit, R.id.tv_xinqing));
        assertEquals("已婚", Harness.text(edit, R.id.tv_ganqing));
        assertEquals("有", Harness.text(edit, R.id.tv_child));
        assertEquals("浙江省-杭州市", Harness.text(edit, R.id.tv_guxiang));
        assertEquals("金融", Harness.text(edit, R.id.tv_hangye));
        assertEquals(Arrays.asList("读书", "摄影"), Harness.texts(edit.findViewById(R.id.ll_xiangqulist)));
    }

    @Test
    public void residentMovesToANewPhoneNumberAndSignsInWithIt() throws Exception {
        final String newPhone = "13912345678";
        MeEditActivity edit = openEditScreen(Harness.signIn());
        SettingUserTelNumActivity step1 = openRow(edit, R.id.tv_telnum, SettingUserTelNumActivity.class);
        assertEquals(Harness.PHONE, Harness.text(step1, R.id.tv_telnum));
        step1.findViewById(R.id.tv_send).performClick();
        Harness.type(step1, R.id.et_code, Harness.sentCode(server, Harness.PHONE));
        step1.findViewById(R.id.bt_next).performClick();
        SettingUserTelNumActivity2 step2 = Harness.follow(step1, SettingUserTelNumActivity2.class);

        // The neighbour's number is taken (IF2_60 finds it): refused before any code is checked.
        Harness.type(step2, R.id.et_phone, "13800000002");
        Harness.type(step2, R.id.et_code, "1234");
        step2.findViewById(R.id.bt_next).performClick();
        Harness.waitForToast("该手机号码已注册，请更换为未注册的手机号码");
        assertFalse(step2.isFinishing());

        Harness.type(step2, R.id.et_phone, newPhone);
        step2.findViewById(R.id.tv_send).performClick();
        Harness.type(step2, R.id.et_code, Harness.sentCode(server, newPhone));
        step2.findViewById(R.id.bt_next).performClick();
        waitFinished(step2);
        assertTrue(step1.isFinishing());
        assertEquals(newPhone, MemoryCache.getUserInfo(edit).getTelenetNum());

        Harness.typeAndSignIn(Harness.PHONE, Harness.PASSWORD);
        Harness.waitForToast("手机号码或密码错误，请检查后重试");
        MemoryCache.clearUserMemory();
        HomeActivity2 home = Harness.signIn(newPhone, Harness.PASSWORD);
        assertEquals("张敏", MemoryCache.getUserInfo(home).getUserName());
    }

    @Test
    public void cameraPictureIsCroppedUploadedAndShownOnTheMeTab() throws Exception {
        HomeActivity2 home = Harness.signIn();
        MeEditActivity edit = openEditScreen(home);
        int blue = Color.rgb(40, 90, 200);

        // The camera writes the photo where it was asked to, then the crop screen its square.
        Intent camera = choosePicture(edit, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture(outputOf(camera), blue, 320);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextForResult(edit);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePicture(outputOf(crop), blue, 96);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Uploaded, saved (IF2_7) and shown: the server and the app hold the uploaded file's address.
        waitForPicture((ImageView) edit.findViewById(R.id.iv_header), blue);
        String url = MemoryCache.getUserInfo(edit).getHeadPic();
        assertTrue(url, url.startsWith(server.baseUrl() + "files/") && url.endsWith(".jpg"));
        synchronized (server.store()) {
            assertEquals(url, server.store().users.get(1).headPic);
        }

        // Back on the me tab, the tab loads the new address.
        tapBack(edit);
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(home);
        system.callActivityOnResume(home);
        waitForPicture((ImageView) home.findViewById(R.id.iv_myHeader), blue);
    }

    @Test
    public void cancelledCropLeavesThePictureAsItWas() throws Exception {
        MeEditActivity edit = openEditScreen(Harness.signIn());
        String before = MemoryCache.getUserInfo(edit).getHeadPic();
        int uploads;
        synchronized (server.store()) {
            uploads = server.store().uploads.size();
        }

        // The gallery hands back a picture; the crop screen opens on it and is cancelled.
        Intent gallery = choosePicture(edit, "从相册选择");
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        writePicture(picked, Color.RED, 200);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextForResult(edit);
        assertEquals(Uri.fromFile(picked), crop.getData());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        // No upload started (its loading dialog would show), nothing was saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, MemoryCache.getUserInfo(edit).getHeadPic());
        synchronized (server.store()) {
            assertEquals(uploads, server.store().uploads.size());
            assertEquals(before, server.store().users.get(1).headPic);
        }
    }

    /** Me tab, then the card with the name: the edit screen. */
    private static MeEditActivity openEditScreen(HomeActivity2 home) throws Exception {
        home.findViewById(R.id.radio3).performClick();
        home.findViewById(R.id.ll_medetailedit).performClick();
        return Harness.follow(home, MeEditActivity.class);
    }

    /** Taps the edit screen's row holding the view (the row carries the onClick). */
    private static <T extends Activity> T openRow(MeEditActivity edit, int id, Class<T> screen) throws Exception {
        ((View) edit.findViewById(id).getParent()).performClick();
        return Harness.follow(edit, screen);
    }

    /** Taps the screen's enabled 完成 button and waits for the save to close it. */
    private static void save(Activity screen) throws Exception {
        ShadowLooper.idleMainLooper();
        View finish = screen.findViewById(R.id.bt_finish);
        assertTrue("finish enabled", finish.isEnabled());
        finish.performClick();
        waitFinished(screen);
    }

    private static void waitFinished(final Activity screen) throws Exception {
        Harness.waitFor(screen.getClass().getSimpleName() + " to close", () -> screen.isFinishing());
    }

    /** Opens the picture menu and taps one of its buttons; gives the intent started for a result. */
    private static Intent choosePicture(MeEditActivity edit, String button) {
        edit.findViewById(R.id.ll_photoHeader).performClick();
        Harness.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        return nextForResult(edit);
    }

    private static Intent nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("a screen started for a result", next != null);
        return next.intent;
    }

    private static File outputOf(Intent intent) {
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(uri.getPath());
    }

    /** Writes a plain square picture of the colour, as a camera or crop screen would. */
    private static void writePicture(File file, int color, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    95, out);
        } finally {
            out.close();
        }
    }

    /** Waits until the image view shows a picture close to this colour (JPEG shifts it a little). */
    private static void waitForPicture(final ImageView view, final int color) throws Exception {
        Harness.waitFor("the picture", () -> {
            Drawable drawable = view.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Math.abs(Color.red(shown) - Color.red(color)) < 8
                    && Math.abs(Color.green(shown) - Color.green(color)) < 8
                    && Math.abs(Color.blue(shown) - Color.blue(color)) < 8;
        });
    }

    /** Lays the screen out and gives the list or grid item showing the text, once loaded. */
    private static View itemShowing(final Activity screen, int listId, final String text) throws Exception {
        final AbsListView list = (AbsListView) screen.findViewById(listId);
        final View[] item = new View[1];
        Harness.waitFor("an item " + text, () -> {
            Harness.laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Harness.texts(list.getChildAt(i)).contains(text)) {
                    item[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return item[0];
    }

    private static void tapBack(Activity screen) {
        Harness.byText(screen, "返回").performClick();
    }
}
