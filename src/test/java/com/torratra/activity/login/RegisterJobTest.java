/*
 * Drives registration end to end against a fresh backend per test, with the location read from
 * system properties set in setup and cleared in teardown. The first test refuses a wrong SMS code
 * and then fills the profile: name, sex, a head picture from the gallery and crop screens, and a
 * village chosen through the province, city, area and village screens. Each of those screens is
 * launched by hand from the intent its parent started, and its result is handed back up the chain
 * in reverse order. The second test picks the village from the near-village list instead, and the
 * stored user is then promoted to VIP.
 */
package com.torratra.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backend.BackendServer;
import backend.Store;

/**
 * Registering from the start: LoginActivity, RegisterActivity (IF2_27 code, IF2_1 step 1),
 * RegisterActivity2 (head picture through the upload stand-in, the village through the
 * province, city, area and village screens with IF2_4/5/6/9/10), IF2_1 step 2, IF2_25, IF2_8 and
 * HomeActivity2 as the new resident, who can then sign in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * Both tests register this number; that works only because each test starts its own backend.
     */
    private static final String PHONE = "13900000003";
    private static final String PASSWORD = "abc12345";
    /** Seed village 1, 清凉山花园 (鼓楼区, 南京市, 江苏省), where the location device stands. */
    private static final String VILLAGE = "清凉山花园";
    /** A 1x1 PNG: the picture the gallery and the crop screen hand back. */
    private static final String PICTURE =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
        // Read by the location code in the app; set before any activity launches so the first
        // lookup already sees them.
        System.setProperty("baidu.location.latitude", "32.0585");
        System.setProperty("baidu.location.longitude", "118.7610");
        System.setProperty("baidu.location.province", "江苏省");
    }

    @After
    public void stopBackend() throws Exception {
        // Cleared so the coordinates cannot reach other test classes running in the same JVM.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.province");
        Harness.stop(server);
    }

    @Test
    public void residentRegistersWithHeadPictureAndVillageThenSignsIn() throws Exception {
        RegisterActivity register = openRegister();
        String code = Harness.sentCode(server, PHONE);

        // A wrong SMS code is refused with the replacement's message; no profile step opens.
        Harness.type(register, R.id.et_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        register.findViewById(R.id.tv_next).performClick();
        Harness.waitForToast("短信验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());

        // The correct code now opens the profile step, so the same RegisterActivity is reused
        // after the refusal.
        RegisterActivity2 profile = submitCode(register, code);
        Harness.type(profile, R.id.et_register2_userName, "王芳");
        chooseSex(profile, "女");

        // Head picture: gallery pick, then the crop screen writes the file it was given.
        byte[] picture = Base64.decode(PICTURE, Base64.DEFAULT);
        ((View) profile.findViewById(R.id.iv_register2_header).getParent()).performClick();
        Harness.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // Robolectric only records the gallery intent, so the test writes the picture file itself
        // and answers with its Uri.
        ShadowActivity.IntentForResult pick = startedForResult(profile);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(profile.getCacheDir(), "gallery.png");
        write(picked, picture);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = startedForResult(profile);
        // The second request, with code 125, is the crop screen. It carries the output Uri it
        // expects the cropped picture at.
        assertEquals(125, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the picture to that path acts in place of the crop screen before its result is
        // delivered.
        write(new File(out.getPath()), picture);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_register2_header).getVisibility());

        // The village: province, city, area, then a search by name in that area.
        ShadowActivity.IntentForResult toProvince = chooseVillage(profile);
        // Robolectric does not start activities by itself, so each screen in the chain is launched
        // from the intent its parent recorded.
        SettingProvinceActivity provinces = Harness.launch(SettingProvinceActivity.class, toProvince.intent);
        // Waits for the near-village list, which is filled from the location properties set in
        // setup.
        waitForRows(provinces, R.id.lv_villiage0, 1);
        assertTrue(rowTexts(provinces, R.id.lv_villiage0).contains(VILLAGE));
        // Only the provinces that hold a village (浙江省 has none).
        waitForRows(provinces, R.id.lv_provincelist, 3);
        assertEquals(Arrays.asList("北京市", "上海市", "江苏省"), rowTexts(provinces, R.id.lv_provincelist));
        tapRow(provinces, R.id.lv_provincelist, "江苏省");
        ShadowActivity.IntentForResult toCity = startedForResult(provinces);
        SettingCityActivity cities = Harness.launch(SettingCityActivity.class, toCity.intent);
        waitForRows(cities, R.id.lv_citylist, 2);
        tapRow(cities, R.id.lv_citylist, "南京市");
        ShadowActivity.IntentForResult toRow = startedForResult(cities);
        SettingRowActivity rows = Harness.launch(SettingRowActivity.class, toRow.intent);
        // The city screen lists 2 cities and the area screen 3 areas; each wait blocks until at
        // least that many rows exist.
        waitForRows(rows, R.id.lv_rowlist, 3);
        tapRow(rows, R.id.lv_rowlist, "鼓楼区");
        ShadowActivity.IntentForResult toVillage = startedForResult(rows);
        SettingVillageActivity villages = Harness.launch(SettingVillageActivity.class, toVillage.intent);
        Harness.type(villages, R.id.et_searchKey, "花园");
        villages.findViewById(R.id.bt_search).performClick();
        waitForRows(villages, R.id.lv_villiage, 1);
        tapRow(villages, R.id.lv_villiage, VILLAGE);
        // Each screen hands the choice up to the one that started it and closes.
        passResult(villages, rows, toVillage);
        passResult(rows, cities, toRow);
        passResult(cities, provinces, toCity);
        passResult(provinces, profile, toProvince);
        // The label starts with a space and joins province, city, area and village with " - ".
        assertEquals(" 江苏省 - 南京市 - 鼓楼区 - " + VILLAGE,
                Harness.text(profile, R.id.tv_villageName));

        profile.findViewById(R.id.tv_next).performClick();
        HomeActivity2 home = Harness.follow(profile, HomeActivity2.class);
        UserInfo user = MemoryCache.getUserInfo(home);
        assertEquals(PHONE, user.getTelenetNum());
        assertEquals("王芳", user.getUserName());
        assertEquals(VILLAGE, user.getvName());
        // Fetches the uploaded head picture from its stored address and compares it byte for byte
        // with the one that was picked.
        assertArrayEquals(picture, Harness.fetch(user.getHeadPic()));
        Store.User stored = storedUser();
        // The stored sex is 2 after choosing 女. The VIP level stays 0 here, whereas the second
        // test picks from the near-village list and reaches 1.
        assertEquals(Integer.valueOf(2), stored.sex);
        assertEquals(0, stored.vzLevel);

        // The new password signs in from a fresh LoginActivity.
        Harness.signIn(PHONE, PASSWORD);
    }

    @Test
    public void nearVillageCarriesTheLocationAndTheResidentBecomesVip() throws Exception {
        // Uses the correct code straight away; the refusal path is covered by the first test.
        RegisterActivity2 profile = submitCode(openRegister(), Harness.sentCode(server, PHONE));
        Harness.type(profile, R.id.et_register2_userName, "赵磊");
        chooseSex(profile, "男");
        ShadowActivity.IntentForResult toProvince = chooseVillage(profile);
        SettingProvinceActivity provinces = Harness.launch(SettingProvinceActivity.class, toProvince.intent);
        waitForRows(provinces, R.id.lv_villiage0, 1);
        tapRow(provinces, R.id.lv_villiage0, VILLAGE);
        passResult(provinces, profile, toProvince);

        profile.findViewById(R.id.tv_next).performClick();
        Harness.follow(profile, HomeActivity2.class);
        // IF2_24 went out with the location: standing at the village makes the resident its VIP.
        Harness.waitFor("the VIP level", () -> storedUser().vzLevel == 1);
        // The resident ends up in village 1, the seed village named by VILLAGE.
        assertEquals(Integer.valueOf(1), storedUser().villageId);
    }

    /** From the start: LoginActivity, "注册新用户", phone and password typed, SMS code asked for. */
    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = Harness.launch(LoginActivity.class, null);
        Harness.byText(login, "注册新用户").performClick();
        RegisterActivity register = Harness.follow(login, RegisterActivity.class);
        Harness.type(register, R.id.et_username, PHONE);
        Harness.type(register, R.id.et_password, PASSWORD);
        View send = register.findViewById(R.id.r_send);
        assertTrue("code button enabled", send.isEnabled());
        // The send click must come before Harness.sentCode, which reads the code the server issued
        // for PHONE.
        send.performClick();
        return register;
    }

    /**
     * Types the code and taps next, asserting the button is enabled, so it returns only when the
     * profile screen actually opened.
     */
    private RegisterActivity2 submitCode(RegisterActivity register, String code) throws Exception {
        Harness.type(register, R.id.et_code, code);
        View next = register.findViewById(R.id.tv_next);
        assertTrue("next enabled", next.isEnabled());
        next.performClick();
        return Harness.follow(register, RegisterActivity2.class);
    }

    /**
     * Opens the sex dialog and taps one choice; any value other than "男" selects woman. The dialog
     * must close after the tap.
     */
    private static void chooseSex(RegisterActivity2 profile, String sex) {
        profile.findViewById(R.id.ll_sexBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById("男".equals(sex) ? R.id.man : R.id.woman).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Taps the village row's parent and checks that the screen started for a result is
     * SettingProvinceActivity; the request is returned so the chosen result can be delivered to it
     * later.
     */
    private static ShadowActivity.IntentForResult chooseVillage(RegisterActivity2 profile) {
        ((View) profile.findViewById(R.id.tv_villageName).getParent()).performClick();
        ShadowActivity.IntentForResult started = startedForResult(profile);
        assertEquals(SettingProvinceActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The screen the activity started for a result (taken off the list of all started ones too). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from) {
        // Robolectric keeps intents started for a result and all started intents in separate
        // queues. Taking the same intent off both stops a later getNextStartedActivity or
        // Harness.follow from seeing it again.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        assertEquals(started.intent, shadowOf(from).getNextStartedActivity());
        return started;
    }

    /** The child closed with a result; the system hands it to the screen that asked for it. */
    private static void passResult(Activity child, Activity parent, ShadowActivity.IntentForResult request) {
        // The child must already be finishing, which shows it set its result and closed itself.
        assertTrue(child.isFinishing());
        Intent data = shadowOf(child).getResultIntent();
        assertNotNull(data);
        // Passes on the child's own result code together with its data, under the request the
        // parent made.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), data);
    }

    private Store.User storedUser() {
        // The store is locked because the server's threads change it while the test reads it.
        synchronized (server.store()) {
            return server.store().registeredUser(PHONE);
        }
    }

    /**
     * Polls until the list has an adapter holding at least count rows; the adapter is null until
     * the screen's data arrives.
     */
    private static void waitForRows(final Activity activity, final int listId, final int count) throws Exception {
        Harness.waitFor(count + " rows in " + activity.getClass().getSimpleName(), () -> {
            ListView list = (ListView) activity.findViewById(listId);
            return list.getAdapter() != null && list.getAdapter().getCount() >= count;
        });
    }

    /** Lays the list out on a screen-sized area and returns the texts of its rows. */
    private static java.util.List<String> rowTexts(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // A ListView creates row views only when laid out, so a fixed 720 by 1280 layout is
        // forced. Rows below that area are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return Harness.texts(list);
    }

    /** Taps the shown row of the list that holds the text. */
    private static void tapRow(Activity activity, int listId, String text) {
        // Called for its layout side effect, so that the list has child views to search. Only rows
        // within the laid-out area can be tapped; a missing text fails the test.
        rowTexts(activity, listId);
        ListView list = (ListView) activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Harness.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates missing parent folders, such as the crop output's, and closes the stream even
        // when the write fails.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
