/*
 * Robolectric tests that sign a resident in through Harness against a local backend, open the me
 * tab and check its card and settings dot, then drive the resident's own page. JUnit starts a
 * fresh BackendServer before each test and stops it after, so each test begins from the store's
 * seeded data. The like test taps a post's like twice and polls the store until the server's like
 * count for post 3 matches what the row shows. The server's store is only read or written inside a
 * block synchronized on it.
 */
package com.torratra.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import backend.BackendServer;
import backend.Store;

/**
 * The me tab (MeActivity in HomeActivity2: name, picture, level, IF2_28's dot on the settings
 * row) and the resident's own page (MyIndexActivity: IF2_18 header and profile tab, IF2_56
 * posts with likes through IF2_14).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabJobTest {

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
    public void meTabShowsTheResidentAndDotsSettingsForANewRelease() throws Exception {
        // Set under the store's lock before signing in, so the release with version code 2 is
        // already in place when the app asks; the test then expects the settings row's dot.
        synchronized (server.store()) {
            server.store().appVersion.versionCode = 2;
        }
        HomeActivity2 home = Harness.signIn();
        home.findViewById(R.id.radio3).performClick();

        final View card = home.findViewById(R.id.ll_medetailedit);
        assertEquals("张敏", Harness.text(card, R.id.tv_myName));
        assertEquals("周末一起去爬山", Harness.text(card, R.id.tv_myxinqing));
        // Level 1 (certified) shows the badge on the picture.
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_myHeaderVip).getVisibility());
        // The picture arrives asynchronously, so this polls until the bitmap's centre pixel is
        // exactly #e8a87c.
        waitForPicture((ImageView) card.findViewById(R.id.iv_myHeader), Color.parseColor("#e8a87c"));

        final View settingsDot = home.findViewById(R.id.ll_setting).findViewById(R.id.iv_commonreddot);
        // The dot is set after an asynchronous answer, so a single visibility check here could run
        // too early.
        Harness.waitFor("the settings row dot", () -> settingsDot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void residentWithoutMoodOrCertificateSeesThePlaceholderAndNoBadge() throws Exception {
        // This seeded neighbour has no mood and no certificate, which gives the placeholder text
        // and the hidden badge.
        HomeActivity2 home = Harness.signIn(Harness.NEIGHBOUR_PHONE, Harness.NEIGHBOUR_PASSWORD);
        home.findViewById(R.id.radio3).performClick();
        View card = home.findViewById(R.id.ll_medetailedit);
        assertEquals("李强", Harness.text(card, R.id.tv_myName));
        assertEquals("这个家伙很懒什么也没有留下", Harness.text(card, R.id.tv_myxinqing));
        assertEquals(View.GONE, card.findViewById(R.id.iv_myHeaderVip).getVisibility());
    }

    @Test
    public void ownPageShowsProfileAndPostsAndALikeReachesTheServer() throws Exception {
        HomeActivity2 home = Harness.signIn();
        home.findViewById(R.id.radio3).performClick();
        home.findViewById(R.id.ll_myIndex).performClick();
        final MyIndexActivity page = Harness.follow(home, MyIndexActivity.class);

        Harness.waitFor("the page header (IF2_18)", () -> "张敏".equals(Harness.text(page, R.id.tv_userName)));
        assertEquals("周末一起去爬山", Harness.text(page, R.id.tv_xinqing));

        // The posts tab (IF2_56): her newest post, with no like yet.
        final ListView posts = ((PullToRefreshListView) page.findViewById(R.id.lv_dymic)).getRefreshableView();
        // A one-element array lets the lambda hand the found row out, because a captured local
        // must be effectively final.
        final View[] shown = new View[1];
        Harness.waitFor("her newest post", () -> {
            // Laying out the decor view on every poll makes the ListView create its row children;
            // without it getChildCount stays 0 and no row is found.
            Harness.laidOut(page.getWindow().getDecorView());
            shown[0] = rowShowing(posts, "本周六上午9点小区花园有义诊，量血压测血糖，欢迎参加。");
            return shown[0] != null;
        });
        View row = shown[0];
        // Row and server both start at zero likes; one tap moves the row to 1 and a second tap
        // back to 0.
        assertEquals("0", Harness.text(row, R.id.tv_zanNum));
        row.findViewById(R.id.ll_zan).performClick();
        Harness.waitForToast("点赞成功");
        assertEquals("1", Harness.text(row, R.id.tv_zanNum));
        // The row's count can change before the store does, so the server side is polled
        // separately for post 3.
        waitForLikes(3, 1);

        // A second tap takes the like back.
        row.findViewById(R.id.ll_zan).performClick();
        Harness.waitForToast("取消成功");
        assertEquals("0", Harness.text(row, R.id.tv_zanNum));
        waitForLikes(3, 0);

        // The profile tab (IF2_18).
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
        // The tabs view's first child is the strip of tab buttons; child 1 is the second tab, the
        // profile.
        strip.getChildAt(1).performClick();
        Harness.waitFor("the profile tab", () -> "江苏省-南京市".equals(Harness.text(page, R.id.tv_guxiang)));
        View root = page.getWindow().getDecorView();
        assertEquals("清凉山花园", Harness.text(root, R.id.tv_village));
        assertEquals("教育", Harness.text(root, R.id.tv_hangye));
        assertTrue(Harness.text(root, R.id.tv_villagevip).startsWith("已认证("));
        assertTrue(Harness.texts(root.findViewById(R.id.ll_xiangqulist)).containsAll(
                Arrays.asList("读书", "跑步")));
    }

    /** Waits until the post has this many likes on the server. */
    private void waitForLikes(final int postId, final int count) throws Exception {
        Harness.waitFor("post " + postId + " with " + count + " likes", () -> {
            Store store = server.store();
            synchronized (store) {
                // Read under the store's lock so the count is not taken while the server is
                // changing it.
                return store.likeCount(store.posts.get(postId)) == count;
            }
        });
    }

    /** Waits until the image view shows a picture of this colour (loaded over http). */
    private static void waitForPicture(final ImageView view, final int color) throws Exception {
        Harness.waitFor("the picture", () -> {
            Drawable drawable = view.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Exact equality suffices here because the expected colour is compared with no
            // tolerance.
            return bitmap != null && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == color;
        });
    }

    /** The list row that shows this text, or null. */
    private static View rowShowing(ListView list, String text) {
        // Only rows currently attached to the list are searched; a row not yet created gives null
        // and waitFor simply tries again.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Harness.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }
}
