/*
 * Runs the home screen under Robolectric against a local backend that is started before each test
 * and stopped after it. Each test first changes the server's Store directly while holding its
 * lock, then signs in through Harness and polls the UI with Harness.waitFor until the asynchronous
 * answers have arrived. The first test seeds two chat messages and a channel like, then checks
 * that the tabs and pages stay in step and that the message badge shows the sum of both counts.
 * The other two set the served app version and follow the update offer, or its absence, into the
 * settings screen.
 */
package com.torratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.jauker.widget.BadgeView;
import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.me.SettingActivity;
import com.torratra.cache.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.Store;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * The home screen: its four tabs, the red-dot badges on the message and me tabs, and the
 * version check (IF2_28) that offers a newer release through CheckVersionTask.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobTest {

    /**
     * The backend for the current test, used both to seed data and to read back what the app
     * changed.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // A new server is started before every test and stopped in stopBackend, so each test talks
        // to its own server instance.
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void tabsMovePagesAndBadgesFollowTheUnreadCounts() throws Exception {
        // While the resident is away, a new neighbour writes to her twice and 李强 likes her post.
        String neighbour = newNeighbour();
        // Seeded before signIn, so the unread counts are already on the server when the home
        // screen first asks for them.
        neighbourWrites(neighbour, "在家吗？");
        neighbourWrites(neighbour, "楼下有你的快递");
        neighbourLikesPostOfResident();

        final HomeActivity2 home = Harness.signIn();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // The pager holds four pages.
        assertEquals(4, pager.getAdapter().getCount());

        // A tab button turns the page, and turning the page checks its button.
        ((RadioButton) home.findViewById(R.id.radio2)).performClick();
        // Clicking radio2 selects page index 2, so each button's index matches its page position.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) home.findViewById(R.id.radio1)).isChecked());

        // The message tab counts the unread chat messages (once the chat is connected) and the
        // channels' new messages.
        int news = 0;
        // The store is locked because the server's threads change it while the test reads it.
        Store store = server.store();
        synchronized (store) {
            for (Store.Subscription s : store.subscriptions) {
                // Adds msgNum only from user 1's visible subscriptions; if the like is the only
                // channel news, news ends up as 1.
                news += s.userId == 1 && !s.hidden ? s.msgNum : 0;
            }
        }
        assertTrue("the neighbour's like is new", news >= 1);
        // The total is copied into a final local so the lambda below can read it.
        final int channelNews = news;
        // Polls until chat is connected as user 1 with at least the neighbour's two unread
        // messages, and the badge is visible showing chats plus channel news (2 + 1 gives "3").
        Harness.waitFor("the message tab badge", () -> {
            RongIMClient chat = RongIMClient.getInstance();
            int unreadChats = chat.getUnreadCount(Conversation.ConversationType.PRIVATE);
            BadgeView badge = Harness.badgeOn(home.findViewById(R.id.tv_menu0));
            return "1".equals(chat.getCurrentUserId()) && unreadChats >= 2
                    && badge != null && badge.getVisibility() == View.VISIBLE
                    && String.valueOf(unreadChats + channelNews).equals(badge.getText().toString());
        });
        // Drawn over the tab in its red
        assertTrue(Harness.shareOf(Harness.badgeOn(home.findViewById(R.id.tv_menu0)), 0xfff4302b) > 0.3);
        // A positive width shows the title has been laid out with its text.
        assertTrue("the village's name in the title", home.findViewById(R.id.tv_msgtitle).getWidth() > 0);
    }

    @Test
    public void newerReleaseIsOfferedFromTheMeTab() throws Exception {
        Store store = server.store();
        synchronized (store) {
            // The server now reports version code 2 with name "2.1", and the test expects the app
            // to treat this as a newer release.
            store.appVersion.versionCode = 2;
            store.appVersion.versionName = "2.1";
        }
        final HomeActivity2 home = Harness.signIn();
        // The version check answers asynchronously, so the test waits for the dot rather than
        // asserting it at once.
        Harness.waitFor("the me tab dot", () -> {
            BadgeView dot = Harness.badgeOn(home.findViewById(R.id.tv_menu3));
            return dot != null && dot.getVisibility() == View.VISIBLE;
        });
        // More than 30% of the dot's pixels must be this red.
        assertTrue(Harness.shareOf(Harness.badgeOn(home.findViewById(R.id.tv_menu3)), 0xfff44336) > 0.3);

        SettingActivity settings = Harness.openSettings(home);
        settings.findViewById(R.id.ll_updateversion).performClick();
        // Tapping the update row starts another asynchronous check, so the test waits for the
        // dialog to appear.
        Harness.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.1", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("大小：8.6M"));

        // Consent hands the release's address to the download manager.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the download queue is read.
        ShadowLooper.idleMainLooper();
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        // Exactly one download is queued, and its URI is built from the server's base URL.
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals(server.baseUrl() + "files/app/release-2.0.apk",
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void sameVersionShowsNoDotAndSettingsSayItIsUpToDate() throws Exception {
        HomeActivity2 home = Harness.signIn();
        // Waiting for the cached IF2_28 answer ensures the null badge below means there is no dot,
        // not merely that the check has not finished yet.
        Harness.waitFor("the version answer", () -> MemoryCache.if228Resp != null);
        assertNull(Harness.badgeOn(home.findViewById(R.id.tv_menu3)));

        SettingActivity settings = Harness.openSettings(home);
        settings.findViewById(R.id.ll_updateversion).performClick();
        // With an unchanged version, the settings row shows a toast and no dialog.
        Harness.waitForToast("您的APP已经是最新版本.");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A resident who joined the village after the seed. */
    private String newNeighbour() {
        Store store = server.store();
        synchronized (store) {
            // The user is stored with an MD5 password hash, marked registered, and placed in
            // village 1 so they count as the resident's neighbour; the new id is returned as a
            // string for the chat connection.
            Store.User user = store.addUser("13800000099", Store.md5("778899"));
            user.registered = true;
            user.name = "王磊";
            user.villageId = 1;
            return String.valueOf(user.id);
        }
    }

    /** The neighbour's phone: connected as the neighbour, it sends resident 1 a chat message. */
    private static void neighbourWrites(String neighbour, String text) throws Exception {
        // A one-element array serves as a flag the callback can set, because the anonymous class
        // cannot assign a local variable.
        final boolean[] sent = new boolean[1];
        // Connects with a token built from the neighbour's id and the current nanoTime in hex.
        RongIMClient.connect(neighbour + "@" + Long.toHexString(System.nanoTime()), null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "1",
                new TextMessage(text), null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        // Any send error fails the test with the chat error code.
                        throw new AssertionError("neighbour's message not sent: " + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer messageId) {
                        sent[0] = true;
                    }
                });
        // The client disconnects only after the send has been confirmed.
        Harness.waitFor("the neighbour's message", () -> sent[0]);
        RongIMClient.getInstance().disconnect();
    }

    /** Resident 1 has a post in the village notices channel, and 李强 (id 2) likes it. */
    private void neighbourLikesPostOfResident() {
        Store store = server.store();
        synchronized (store) {
            Store.Post post = new Store.Post();
            // The new post takes the id nextId returns for the existing post keys.
            post.id = Store.nextId(store.posts.keySet());
            post.userId = 1;
            post.channelId = 1;
            post.content = "周末一起去爬山吗";
            post.createTime = Store.now();
            store.posts.put(post.id, post);
            // Records for resident 1 a channel message about this post from user 2; that message
            // feeds the msgNum summed in the first test.
            store.addCastMessage(1, post, store.users.get(2), 2, null);
        }
    }
}
