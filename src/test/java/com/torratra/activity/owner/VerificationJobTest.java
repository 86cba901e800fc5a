package com.torratra.activity.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Resident verification from the neighbours tab: VzAuthActivity records its use (IF2_58),
 * locates the phone (BaiduLBS) and applies (IF2_24); away from the village the code's refusal
 * shows, near it the resident is verified, the tab changes and VzPassActivity opens instead.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationJobTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        Harness.stop(server);
    }

    @Test
    public void residentIsVerifiedNearTheVillage() throws Exception {
        // Li Qiang (level 0) opens the neighbours tab: not verified, the new-function mark shows
        ActivityController<HomeActivity2> homeController = Harness.open(
                Harness.typeAndSignIn(Harness.NEIGHBOUR_PHONE, Harness.NEIGHBOUR_PASSWORD), HomeActivity2.class);
        final HomeActivity2 home = homeController.get();
        home.findViewById(R.id.radio1).performClick();
        final TextView state = (TextView) home.findViewById(R.id.txt_uservz);
        final View mark = home.findViewById(R.id.img_function_vz);
        Harness.waitFor("new-function mark", () -> mark.getVisibility() == View.VISIBLE);
        assertEquals("您还未通过居民认证，点击认证", state.getText().toString());

        home.findViewById(R.id.layout_vz).performClick();
        VzAuthActivity auth = Harness.follow(home, VzAuthActivity.class);
        homeController.pause().stop();

        // Mistake: applying far from the village (in Hangzhou) is refused
        locateAt(30.2741, 120.1551);
        auth.findViewById(R.id.bt_auth).performClick();
        Harness.waitForToast("居民认证失败，请检查后重试");
        assertFalse(auth.isFinishing());

        // Near Qingliangshan Garden (village 1) the resident is verified
        locateAt(32.0590, 118.7618);
        auth.findViewById(R.id.bt_auth).performClick();
        Harness.waitForToast("恭喜您，认证成功");
        assertTrue(auth.isFinishing());

        // Back on the tab: verified; IF2_57 now finds the recorded use, so the mark goes, and
        // IF2_54 brings the own row's new level, so its badge shows
        final ListView list = (ListView) home.findViewById(R.id.list_users);
        assertEquals(View.GONE, ownBadge(list));
        homeController.restart().resume();
        Harness.waitFor("verified tab", () -> mark.getVisibility() == View.GONE && ownBadge(list) == View.VISIBLE
                && "恭喜您，已经通过居民认证".equals(state.getText().toString()));

        // The entry now opens the verified page, with the time from IF2_18
        home.findViewById(R.id.layout_vz).performClick();
        final VzPassActivity pass = Harness.follow(home, VzPassActivity.class);
        assertEquals("认证方式：小区位置认证", Harness.text(pass, R.id.tvpass_locstyle));
        Harness.waitFor("verification time",
                () -> Harness.text(pass, R.id.tvpass_authTime).matches("认证时间：\\d{4}-\\d{2}-\\d{2} .*"));
        assertEquals(View.VISIBLE, pass.findViewById(R.id.imgpass_uservz).getVisibility());
    }

    /** Visibility of the verified badge on the own ("我") row, as the adapter builds it. */
    private static int ownBadge(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.img_uservz).getVisibility();
    }

    /** The Baidu location stand-in reports this place from now on. */
    private static void locateAt(double latitude, double longitude) {
        System.setProperty("baidu.location.latitude", String.valueOf(latitude));
        System.setProperty("baidu.location.longitude", String.valueOf(longitude));
    }
}
