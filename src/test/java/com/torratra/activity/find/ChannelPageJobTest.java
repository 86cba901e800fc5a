/*
 * Drives a channel's page and its message screen against a local backend. The neighbour acts by
 * sending request objects straight to the server with Harness.send. The resident then signs in,
 * opens 小区公告 from the find tab, and the test checks the screens using list helpers shared with
 * ChannelsJobTest. After each action it reads the server's Store under its lock, through
 * subscription, likedBy and messageCount, to confirm the effect on the server side: read marks,
 * likes and deletions.
 */
package com.torratra.activity.find;

import static com.torratra.activity.find.ChannelsJobTest.NO_MORE;
import static com.torratra.activity.find.ChannelsJobTest.pull;
import static com.torratra.activity.find.ChannelsJobTest.row;
import static com.torratra.activity.find.ChannelsJobTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.torratra.Harness;
import com.torratra.Harness.Neighbour;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.http.common.CastInfo;
import com.torratra.http.request.IF2_11PublishCastRequest;
import com.torratra.http.request.IF2_14CommentFlagRequest;
import com.torratra.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/**
 * A channel's page (ChannelInfoActivity: IF2_46, IF2_42, IF2_57, IF2_55, IF2_61 paged by
 * pulling, liking a post from its row with IF2_14) and its messages (ChannelMessageActivity:
 * IF2_55, IF2_53, IF2_64, IF2_63), on the seed channel 小区公告 (id 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageJobTest {

    /**
     * The channel id of 小区公告, used in every request and in the store lookups.
     */
    private static final int NOTICES = 1;
    /** Seed posts of 张敏 (user 1) in 小区公告; 李强 already likes the first. */
    private static final int LAMP_POST = 2;
    /**
     * Id of the seeded clinic post, whose text appears in the list and message assertions.
     */
    private static final int CLINIC_POST = 3;

    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Each test gets a newly started server, stopped in stopBackend.
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void channelPage() throws Exception {
        // The neighbour posts eleven notices (a page holds twelve) and likes one of 张敏's posts
        Neighbour neighbour = Neighbour.signIn();
        // Eleven new notices plus the newest seeded post fill exactly one twelve-row page.
        for (int i = 1; i <= 11; i++) {
            publish(neighbour, "第" + i + "条通知");
        }
        like(neighbour, CLINIC_POST, 1);
        // Each published notice adds one to the resident's unread count, giving 11.
        assertEquals(11, subscription(1).noReadNum);

        HomeActivity2 home = Harness.signIn();
        ChannelInfoActivity channel = openNotices(home);
        assertEquals("本小区可见", Harness.text(channel, R.id.tv_channelAclMode));
        // The channel has two subscribers.
        assertEquals("2", Harness.text(channel, R.id.tv_channelSubNum));
        // A preset channel: the button stays "leave" and takes no taps
        assertEquals("取消关注", Harness.text(channel, R.id.tv_channelSubBtn));
        assertFalse(channel.findViewById(R.id.tv_channelSubBtn).isClickable());
        // The single message comes from the neighbour's like of the clinic post.
        Harness.waitForText(channel, R.id.tv_messageInfo, "1 条消息");
        assertEquals(View.VISIBLE, channel.findViewById(R.id.layout_message).getVisibility());
        // Opening the page should make the server reset the unread count from 11 to 0.
        Harness.waitFor("IF2_42 to mark the channel read", () -> subscription(1).noReadNum == 0);
        assertEquals(View.VISIBLE, channel.findViewById(R.id.iv_addCastFunction).getVisibility());

        // Posts, newest first, a page at a time as the list is pulled up
        PullToRefreshListView list = (PullToRefreshListView) channel.findViewById(R.id.lv_castList);
        // The first page holds 12 rows: the eleven notices, newest first, then the clinic post at
        // row 11.
        waitForRows(list, 12);
        assertEquals("第11条通知", posts(list).get(0));
        assertTrue(Harness.texts(row(list, 11)).contains("本周六上午9点小区花园有义诊，量血压测血糖，欢迎参加。"));
        // Passing false pulls the list up for the next page; 14 = 11 new notices + 3 seeded posts,
        // and the oldest is the garage notice.
        pull(list, false);
        assertEquals(14, posts(list).size());
        assertEquals("地下车库本周二下午清洗，请大家提前把车挪到地面车位。", posts(list).get(13));
        pull(list, false);
        // A third pull finds nothing, shows the no-more toast and leaves 14 posts.
        Harness.waitForToast(NO_MORE);
        assertEquals(14, posts(list).size());

        // Liking the newest post from its row; pulling down reads the list again
        View row = row(list, 0);
        assertEquals("0", Harness.text(row, R.id.tv_castpraise));
        row.findViewById(R.id.layout_castpraise).performClick();
        Harness.waitForToast("点赞成功");
        // Adapter item 1 is the first post, matching posts(), which skips the first and last
        // adapter items.
        final int newest = ((CastInfo) list.getRefreshableView().getAdapter().getItem(1)).getCastId();
        Harness.waitFor("the like", () -> likedBy(1, newest));
        // Pulling down reloads from the start, so the list shrinks back to one page of 12 with the
        // new like counted.
        pull(list, true);
        assertEquals(12, posts(list).size());
        CastInfo first = (CastInfo) list.getRefreshableView().getAdapter().getItem(1);
        assertEquals(Integer.valueOf(1), first.getPraiseNum());
        assertEquals(Integer.valueOf(1), first.getIsPraise());
        assertEquals("1", Harness.text(row(list, 0), R.id.tv_castpraise));
    }

    @Test
    public void channelMessages() throws Exception {
        // The neighbour likes two of 张敏's posts: two messages for her in 小区公告
        Neighbour neighbour = Neighbour.signIn();
        // Flag 1 on the clinic post, then flag 0 and flag 1 on the lamp post, leave the
        // subscription with msgNum 2.
        like(neighbour, CLINIC_POST, 1);
        like(neighbour, LAMP_POST, 0);
        like(neighbour, LAMP_POST, 1);
        assertEquals(2, subscription(1).msgNum);

        HomeActivity2 home = Harness.signIn();
        ChannelInfoActivity channel = openNotices(home);
        Harness.waitForText(channel, R.id.tv_messageInfo, "2 条消息");
        channel.findViewById(R.id.layout_message).performClick();
        // follow returns the activity the click started.
        ChannelMessageActivity messages = Harness.follow(channel, ChannelMessageActivity.class);
        assertEquals("小区公告", Harness.text(messages, R.id.tv_channelName));
        PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.lv_channelmessage);
        waitForRows(list, 2);
        // Opening the message list should make the server reset msgNum to 0.
        Harness.waitFor("IF2_53 to clear the count", () -> subscription(1).msgNum == 0);
        List<String> newest = Harness.texts(row(list, 0));
        assertTrue(newest.toString(), newest.contains("李强"));
        assertTrue(newest.toString(), newest.contains("[给你点了个赞]"));
        List<String> older = Harness.texts(row(list, 1));
        assertTrue(older.toString(), older.contains("本周六上午9点小区花园有义诊，量血压测血糖，欢迎参加。"));

        // Deleting one from its context menu
        row(list, 0).showContextMenu();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        assertEquals("删除该消息", items.getAdapter().getItem(0).toString());
        // The list is laid out first so that child 0 exists to be clicked.
        items.performItemClick(Harness.laidOut(items).getChildAt(0), 0, 0);
        waitForRows(list, 1);
        assertTrue(Harness.texts(row(list, 0)).contains("本周六上午9点小区花园有义诊，量血压测血糖，欢迎参加。"));
        Harness.waitFor("IF2_64 to delete it", () -> messageCount(1) == 1);

        // Clearing them all after saying yes
        messages.findViewById(R.id.iv_clearMessage).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing happens only after the positive button is pressed.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor("the list to empty", () -> messages.findViewById(R.id.layout_messagenone).getVisibility() == View.VISIBLE);
        assertEquals(0, messageCount(1));
        waitForRows(list, 0);

        // Nothing left to clear: no question is asked
        int dialogs = ShadowDialog.getShownDialogs().size();
        messages.findViewById(R.id.iv_clearMessage).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Opens 小区公告 from the find tab's first slot and waits for its header. */
    private static ChannelInfoActivity openNotices(HomeActivity2 home) throws Exception {
        // radio2 opens the find page, whose first local slot appears once the village's channels
        // have loaded.
        home.findViewById(R.id.radio2).performClick();
        final View slot = home.findViewById(R.id.layout_local_1);
        Harness.waitFor("the village's channels", () -> slot.getVisibility() == View.VISIBLE);
        slot.performClick();
        ChannelInfoActivity channel = Harness.follow(home, ChannelInfoActivity.class);
        Harness.waitForText(channel, R.id.tv_title, "小区公告");
        return channel;
    }

    private static void publish(Neighbour neighbour, String content) {
        // Publishes as the neighbour through IF2_11 with the neighbour's id and token, bypassing
        // the UI.
        IF2_11PublishCastRequest request = new IF2_11PublishCastRequest();
        request.setUserId(neighbour.userId);
        request.setAuthToken(neighbour.authToken);
        request.setChannelId(NOTICES);
        request.setChannelName("小区公告");
        request.setCastType(0);
        request.setCastContent(content);
        Harness.send(request);
    }

    private static void like(Neighbour neighbour, int castId, int opFlag) {
        // Sends IF2_14 for the given post in 小区公告 as the neighbour; opFlag is passed through
        // unchanged.
        IF2_14CommentFlagRequest request = new IF2_14CommentFlagRequest();
        request.setUserId(neighbour.userId);
        request.setAuthToken(neighbour.authToken);
        request.setCastId(castId);
        request.setChannelId(NOTICES);
        request.setOpFlag(opFlag);
        Harness.send(request);
    }

    /** The contents of the posts the list holds. */
    private static List<String> posts(PullToRefreshListView list) {
        List<String> contents = new ArrayList<String>();
        // Skips the first and last adapter items; an adapter count of 14 yields items 1 to 12,
        // which is 12 posts.
        for (int i = 1; i < list.getRefreshableView().getAdapter().getCount() - 1; i++) {
            contents.add(((CastInfo) list.getRefreshableView().getAdapter().getItem(i)).getCastContent());
        }
        return contents;
    }

    private Store.Subscription subscription(int userId) {
        synchronized (server.store()) {
            Store store = server.store();
            // Returns the resident's subscription to 小区公告; its fields are read after the lock has
            // been released.
            return store.subscription(store.users.get(userId), store.channels.get(NOTICES));
        }
    }

    private boolean likedBy(int userId, int castId) {
        synchronized (server.store()) {
            // A post counts as liked when likeOf finds a like by this user on it.
            return server.store().likeOf(userId, server.store().posts.get(castId)) != null;
        }
    }

    private int messageCount(int userId) {
        int n = 0;
        synchronized (server.store()) {
            for (Store.CastMessage m : server.store().castMessages) {
                // Counts only this user's messages in 小区公告.
                if (m.userId == userId && m.channelId == NOTICES) {
                    n++;
                }
            }
        }
        return n;
    }
}
