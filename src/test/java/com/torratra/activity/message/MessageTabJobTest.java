package com.torratra.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.WebViewActivity;
import com.torratra.activity.find.ChannelInfoActivity;
import com.torratra.http.common.ChannelInfo;
import com.torratra.util.ThreadPoolUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;
import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;

/**
 * The message tab of the home screen (banners, welcome prompt, channels, chats), the system
 * messages behind its first entry and a channel's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabJobTest {

    private static final List<String> CHANNELS = Arrays.asList(
            "系统消息", "小区公告", "邻里互助", "二手闲置", "萌宠乐园", "亲子时光");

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
    public void messageTabShowsBannersChannelsWelcomeAndChats() throws Exception {
        neighbourPosts(1, "明早停水两小时，请提前储水。");
        neighbourLikesResidentsHelpPost();
        final HomeActivity2 home = Harness.signIn();
        final ListView channels = (ListView) home.findViewById(R.id.lv_message);
        waitForRows(channels, CHANNELS);

        // Banners (IF2_34): the one on screen links to a page of the server.
        final ViewPager banners = (ViewPager) home.findViewById(R.id.vp_message);
        Harness.waitFor("the banners", () -> banners.getAdapter().getCount() > 0);
        Harness.laidOut(banners);
        bannerOnScreen(banners).performClick();
        WebViewActivity page = Harness.follow(home, WebViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.wv_useragreement);
        assertEquals(server.baseUrl() + "system/toAbout.action", shadowOf(web).getLastLoadedUrl());

        // The neighbour's new post shows as unread, his like as one new message; opening the
        // channel reads it (IF2_42).
        assertEquals(View.VISIBLE, row(channels, 1).findViewById(R.id.iv_messageDot).getVisibility());
        assertEquals(View.GONE, row(channels, 2).findViewById(R.id.iv_messageDot).getVisibility());
        assertEquals(View.GONE, row(channels, 1).findViewById(R.id.ll_taiyang).getVisibility());
        assertEquals("1", Harness.badgeOn(row(channels, 2).findViewById(R.id.iv_taiyang)).getText().toString());
        row(channels, 1).performClick();
        Intent opened = Harness.nextStarted(home);
        assertEquals(ChannelInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("channelId", -1));

        // Hiding a channel (IF2_51) takes it off the list, which is read again.
        assertTrue(row(channels, 4).performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).getView().performClick();
        waitForRows(channels, Arrays.asList("系统消息", "小区公告", "邻里互助", "二手闲置", "亲子时光"));
        Harness.waitFor("the read channel without its dot",
                () -> row(channels, 1).findViewById(R.id.iv_messageDot).getVisibility() == View.GONE);

        // A newly registered neighbour is announced by push; welcoming starts a chat with him.
        JSONObject neighbour = new JSONObject().put("userId", 2).put("userName", "李强")
                .put("telenetNum", "13800000002");
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_MESSAGE,
                new JSONObject().put("serviceType", 1).put("extInfo", neighbour.toString()).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        final View welcome = home.findViewById(R.id.ll_welcomehandle);
        Harness.waitFor("the welcome prompt", () -> {
            // The prompt looks for newcomers every two seconds; welcoming needs the chat
            // connected by the sign-in.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return welcome.getVisibility() == View.VISIBLE
                    && "1".equals(RongIMClient.getInstance().getCurrentUserId());
        });
        assertTrue(Harness.text(home, R.id.tv_welcomecontent).contains("李强"));
        home.findViewById(R.id.tv_welcomeBtn).performClick();

        final ListView chats = (ListView) home.findViewById(R.id.lv_im);
        Harness.waitFor("the chat with the neighbour", () -> {
            if (chats.getAdapter().getCount() == 0) {
                return false;
            }
            View first = row(chats, 0);
            return "李强".equals(Harness.text(first, R.id.tv_messageTitle))
                    && Harness.text(first, R.id.tv_messageContent).startsWith("哇！你终于来啦！");
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_message).getVisibility());

        // Deleting the only chat keeps the section hidden when the chats are read again.
        row(chats, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().performClick();
        ShadowLooper.idleMainLooper();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.torratra.UpdateSystemIM"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.ll_message).getVisibility());
    }

    @Test
    public void systemMessageEntryCannotBeHidden() throws Exception {
        HomeActivity2 home = Harness.signIn();
        ListView channels = (ListView) home.findViewById(R.id.lv_message);
        waitForRows(channels, CHANNELS);
        assertFalse(row(channels, 0).performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void hiddenChannelLeavesTheShownListBeforeTheListIsReadAgain() throws Exception {
        final HomeActivity2 home = Harness.signIn();
        final ListView channels = (ListView) home.findViewById(R.id.lv_message);
        waitForRows(channels, CHANNELS);
        row(channels, 4).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().performClick();
        // Once IF2_51 has hidden the channel, the server answers nothing more for a while: the
        // row goes at once, and the list stays drawable until it is read again.
        Store store = server.store();
        long deadline = System.currentTimeMillis() + 10000;
        while (!hidden(store, 4)) {
            assertTrue("IF2_51 answered", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        synchronized (store) {
            waitForRows(channels, Arrays.asList("系统消息", "小区公告", "邻里互助", "二手闲置", "亲子时光"));
        }
    }

    private static boolean hidden(Store store, int channelId) {
        synchronized (store) {
            for (Store.Subscription s : store.subscriptions) {
                if (s.userId == 1 && s.channelId == channelId) {
                    return s.hidden;
                }
            }
            return false;
        }
    }

    @Test
    public void systemMessagesListWhatTheServerHoldsForTheResident() throws Exception {
        Store store = server.store();
        synchronized (store) {
            // A notice whose link names no address: the list checks for it and offers none.
            store.addSysMessage(1, 3, "活动通知", "本周六上午义诊，欢迎参加。", "{\"pcUrl\":\"\"}");
        }
        final HomeActivity2 home = Harness.signIn();
        final ListView channels = (ListView) home.findViewById(R.id.lv_message);
        waitForRows(channels, CHANNELS);
        // The tab's poll (IF2_66) stores the resident's messages and marks the entry unread.
        Harness.waitFor("the system messages' dot",
                () -> row(channels, 0).findViewById(R.id.iv_messageDot).getVisibility() == View.VISIBLE);
        long sent = ((ThreadPoolExecutor) ThreadPoolUtil.HTTP_THREAD_POOL).getTaskCount();
        row(channels, 0).performClick();
        // The list shows what is stored, asks IF2_66 for what is new and shows the list again.
        SystemMessageListActivity list = Harness.follow(home, SystemMessageListActivity.class);
        waitForRepliesAfter(sent);
        ListView messages = (ListView) list.findViewById(R.id.lv_systemmsglist);
        List<String> contents = new ArrayList<String>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            contents.add(Harness.text(row(messages, i), R.id.tv_systemcontent));
        }
        assertEquals(Arrays.asList("欢迎加入清凉山花园，和邻居们打个招呼吧。",
                "小区里新开了好几个频道，去看看有没有你喜欢的。", "您已通过小区业主认证。",
                "本周六上午义诊，欢迎参加。"), contents);

        // Only the recommendation carries a link, and it opens the screen it names.
        assertEquals(View.GONE, row(messages, 0).findViewById(R.id.ll_systemmsgdetail).getVisibility());
        assertEquals(View.GONE, row(messages, 3).findViewById(R.id.ll_systemmsgdetail).getVisibility());
        row(messages, 1).findViewById(R.id.ll_systemmsgdetail).performClick();
        assertEquals("com.torratra.activity.find.AllChannelActivity",
                Harness.nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void channelMessagesListTheChannelsPosts() throws Exception {
        HomeActivity2 home = Harness.signIn();
        ListView channels = (ListView) home.findViewById(R.id.lv_message);
        waitForRows(channels, CHANNELS);

        // A channel without posts: the empty page shows at once and stays after IF2_61.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPoolUtil.HTTP_THREAD_POOL;
        long sent = requests.getTaskCount();
        ChannelMessageListActivity empty = openChannelMessages(channels, 5);
        assertTrue(Harness.texts(empty.getWindow().getDecorView()).contains("暂无动态"));
        waitForRepliesAfter(sent);
        assertNull(empty.findViewById(R.id.lv_messagelist));

        final ChannelMessageListActivity posts = openChannelMessages(channels, 1);
        Harness.waitFor("the channel's posts", () -> posts.findViewById(R.id.lv_messagelist) != null);
        int expected = 0;
        Store store = server.store();
        synchronized (store) {
            for (Store.Post post : store.posts.values()) {
                expected += post.channelId == 1 ? 1 : 0;
            }
        }
        assertTrue(expected > 0);
        assertEquals(expected, ((ListView) posts.findViewById(R.id.lv_messagelist)).getAdapter().getCount());
    }

    /**
     * Waits until the app has sent a request since it had sent the given count, every request is
     * answered and the answers are handled.
     */
    private static void waitForRepliesAfter(final long sent) throws Exception {
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPoolUtil.HTTP_THREAD_POOL;
        Harness.waitFor("a request", () -> requests.getTaskCount() > sent);
        Harness.waitForRequests();
    }

    /** Opens the channel list of the channel in the given row, with the row's channel. */
    private static ChannelMessageListActivity openChannelMessages(ListView channels, int position) {
        ChannelInfo channel = (ChannelInfo) channels.getAdapter().getItem(position);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMessageListActivity.class);
        intent.putExtra("channelInfo", channel);
        return Harness.launch(ChannelMessageListActivity.class, intent);
    }

    /** The neighbour (resident 2) posts in the channel; its other subscribers have one unread. */
    private void neighbourPosts(int channelId, String content) {
        Store store = server.store();
        synchronized (store) {
            Store.Post post = new Store.Post();
            post.id = Store.nextId(store.posts.keySet());
            post.userId = 2;
            post.channelId = channelId;
            post.content = content;
            post.createTime = Store.now();
            store.posts.put(post.id, post);
            store.postPublished(post);
        }
    }

    /** Resident 1's help request in the neighbours' help channel gets the neighbour's like. */
    private void neighbourLikesResidentsHelpPost() {
        Store store = server.store();
        synchronized (store) {
            Store.Post post = store.posts.get(5);
            assertEquals(1, post.userId);
            assertEquals(2, post.channelId);
            store.addCastMessage(1, post, store.users.get(2), 2, null);
        }
    }

    /** Waits until the list's rows show these titles, in order. */
    private static void waitForRows(final ListView list, final List<String> titles) throws Exception {
        Harness.waitFor("rows " + titles, () -> {
            if (list.getAdapter().getCount() != titles.size()) {
                return false;
            }
            for (int i = 0; i < titles.size(); i++) {
                if (!titles.get(i).equals(Harness.text(row(list, i), R.id.tv_messageTitle))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The row view the list shows at the position. */
    private static View row(ListView list, int position) {
        Harness.laidOut(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    /** The banner page lying in the pager's window. */
    private static View bannerOnScreen(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no banner on screen");
    }
}
