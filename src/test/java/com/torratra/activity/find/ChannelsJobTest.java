/*
 * Robolectric tests that drive the find tab's channel screens against a backend started before
 * each test and stopped after it, checking both what the views show and what the backend's Store
 * then holds. Each test signs in through Harness, clicks from HomeActivity2 into the village list,
 * the all-channels list, the creation screen or a channel's page and detail, and follows each new
 * activity the app starts. Shared helpers fake finger pulls with touch events, read channel names
 * from list adapters without their loading header and footer, and scroll a row into view before
 * reading it. Every read of the Store holds the store object's monitor.
 */
package com.torratra.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.Harness.Neighbour;
import com.torratra.activity.HomeActivity2;
import com.torratra.http.common.ChannelInfo;
import com.torratra.pulltorefresh.PullToRefreshBase;
import com.torratra.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/**
 * Channels: the find tab and the village's channels (IF2_43), all channels by label (IF2_49,
 * IF2_44), creating a channel (IF2_45, IF2_58) and a channel's detail with subscribing (IF2_46,
 * IF2_41) as the message tab (IF2_40) follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsJobTest {

    /**
     * Toast text shown when a pull up for more finds no further page; the tests that pull past the
     * end wait for it.
     */
    static final String NO_MORE = "没有更多的数据了！";

    /**
     * Replaced for each test by start, and read by the helpers that look into its store.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Each test gets its own server instance, which stopBackend stops after the test.
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void findTabAndTheVillagesChannels() throws Exception {
        // The neighbour's channel exists before the resident signs in, so the home screen's first
        // load already counts it as a fourth village channel.
        Neighbour.signIn().createsChannel(server, "篮球约起", "运动");
        HomeActivity2 home = Harness.signIn();
        home.findViewById(R.id.radio2).performClick();
        final View more = home.findViewById(R.id.tv_local_more);
        // The more link only appears once the village channels have loaded and there are more than
        // fit the three slots.
        Harness.waitFor("the village's channels", () -> more.getVisibility() == View.VISIBLE);
        // Three slots, and a fourth channel behind "more"
        assertEquals(Arrays.asList("小区公告", "邻里互助", "二手闲置"), Arrays.asList(
                Harness.text(home, R.id.tv_channelName_1), Harness.text(home, R.id.tv_channelName_2),
                Harness.text(home, R.id.tv_channelName_3)));
        // The first slot shows its subscription marker; a later test states that preset channels
        // are followed by default.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_channelSub_1).getVisibility());

        more.performClick();
        LocalChannelActivity local = Harness.follow(home, LocalChannelActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) local.findViewById(R.id.lv_channellist);
        // Four rows means the list adapter holds six items, the loading header and footer
        // included.
        waitForRows(list, 4);
        assertEquals(Arrays.asList("小区公告", "邻里互助", "二手闲置", "篮球约起"), channelNames(list));
        // Index 3 is the fourth channel; row adds one to step over the header.
        List<String> row = Harness.texts(row(list, 3));
        assertTrue(row.toString(), row.contains("本小区可见"));
        // The resident does not follow the neighbour's channel, so its row hides the marker.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.tv_channelSub).getVisibility());

        // Pulling down reloads the first page; pulling up past the end finds no more
        pull(list, true);
        // Still four rows after pulling down: the first page replaces the rows rather than being
        // appended to them.
        assertEquals(4, channelNames(list).size());
        pull(list, false);
        Harness.waitForToast(NO_MORE);
        assertEquals(4, channelNames(list).size());

        // Adapter position 4 is the fourth channel, because position 0 is the loading header.
        Harness.clickItem(list.getRefreshableView(), 4);
        ChannelInfoActivity channel = Harness.follow(local, ChannelInfoActivity.class);
        Harness.waitForText(channel, R.id.tv_title, "篮球约起");
    }

    @Test
    public void allChannelsByLabel() throws Exception {
        HomeActivity2 home = Harness.signIn();
        AllChannelActivity all = openAllChannels(home);
        PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.lv_channellist);
        // The resident's all-channels list holds these five channels before any label is chosen.
        waitForRows(list, 5);
        assertEquals(Arrays.asList("小区公告", "邻里互助", "二手闲置", "萌宠乐园", "亲子时光"), channelNames(list));

        // Opens the label grid.
        all.findViewById(R.id.layout_chooseKey).performClick();
        final GridView tags = (GridView) all.findViewById(R.id.tagview);
        // Seven labels, the first being the catch-all entry; wait until the adapter has them all.
        Harness.waitFor("the labels", () -> tags.getAdapter() != null && tags.getAdapter().getCount() == 7);
        assertEquals(Arrays.asList("全部", "生活", "亲子", "宠物", "运动", "美食", "二手"), Harness.texts(Harness.laidOut(tags)));
        // Position 3 is the fourth label; choosing it puts the label in the header, hides the grid
        // and reloads the list for it.
        Harness.clickItem(tags, 3);
        assertEquals("宠物", Harness.text(all, R.id.tv_chooseKey));
        assertEquals(View.GONE, tags.getVisibility());
        // The filtered reload arrives later, so this waits for the exact list in order.
        waitForNames(list, "萌宠乐园");

        // A neighbour's new channel with that label shows once the list is pulled down
        Neighbour.signIn().createsChannel(server, "猫咪领养", "宠物");
        pull(list, true);
        // The new channel comes after the one already listed.
        assertEquals(Arrays.asList("萌宠乐园", "猫咪领养"), channelNames(list));
        // Pulling up for more past the end: the screen says there is none and keeps the rows
        pull(list, false);
        Harness.waitForToast(NO_MORE);
        assertEquals(2, channelNames(list).size());
    }

    @Test
    public void residentCreatesAChannel() throws Exception {
        HomeActivity2 home = Harness.signIn();
        AllChannelActivity all = openAllChannels(home);
        PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.lv_channellist);
        waitForRows(list, 5);
        all.findViewById(R.id.iv_addChannel).performClick();
        AddChannelActivity add = Harness.follow(all, AddChannelActivity.class);
        // Opening the creation screen makes the app record function 10000 for user 1; used polls
        // the store until the record is there.
        Harness.waitFor("IF2_58 to record the use", () -> used(1, "10000"));

        final GridView tags = (GridView) add.findViewById(R.id.tagview);
        // Six labels here, one fewer than in the all-channels chooser, so position 3 is again the
        // sports label and position 0 the life label.
        Harness.waitFor("the labels", () -> tags.getAdapter() != null && tags.getAdapter().getCount() == 6);
        // Chosen in this order, sports then life, which is the order the saved channel's keys
        // have.
        Harness.clickItem(tags, 3);
        Harness.clickItem(tags, 0);
        // A refused fourth label stays unchosen, so it is chosen at once after another is dropped
        Harness.clickItem(tags, 1);
        // Positions 3, 0 and 1 are chosen, so this fourth one is refused with the toast below.
        Harness.clickItem(tags, 2);
        Harness.waitForToast("标签最少选一个，最多选三个");
        // Dropping position 1 leaves two chosen, and the next tap on position 2 is taken at once,
        // as its text colour shows.
        Harness.clickItem(tags, 1);
        Harness.clickItem(tags, 2);
        assertEquals(0xffffffff, ((TextView) tags.getChildAt(2).findViewById(R.id.tv_tagKey)).getCurrentTextColor());
        // Dropping position 2 again leaves only sports and life for the save.
        Harness.clickItem(tags, 2);

        add.findViewById(R.id.layout_chooseChannelPic).performClick();
        ChannelPicChooseActivity pictures = Harness.follow(add, ChannelPicChooseActivity.class);
        final GridView grid = (GridView) pictures.findViewById(R.id.gridv_photopic);
        // Six pictures to choose from; position 5, the sixth, becomes the channel's picture,
        // stored as channel6.png.
        Harness.waitFor("the pictures", () -> grid.getAdapter().getCount() == 6);
        Harness.clickItem(grid, 5);
        // Hands the picker's result back to the creation screen, which then shows the chosen
        // picture.
        Harness.returnResult(add, pictures);
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_channelPic).getVisibility());

        ((EditText) add.findViewById(R.id.et_channelDesc)).setText("周末一起打篮球");
        // City-wide visibility is saved as aclMode 1 and shown as 同城可见 in the list row.
        add.findViewById(R.id.radioCity).performClick();
        // No name yet: the channel cannot be saved
        View save = add.findViewById(R.id.bt_save);
        // Description, visibility, labels and picture are set but the name is empty, so save stays
        // disabled.
        assertFalse(save.isEnabled());
        ((EditText) add.findViewById(R.id.et_channelName)).setText("篮球约起");
        assertTrue(save.isEnabled());
        save.performClick();
        Harness.waitForToast("您的创建频道申请提交成功，我们将尽快为您审核并通过短信和系统消息通知您审核结果。");
        assertTrue(add.isFinishing());
        Store.Channel made = channelNamed("篮球约起");
        assertEquals(Arrays.asList("运动", "生活"), made.keys);
        assertEquals(1, made.aclMode);
        // User 1 is the signed-in resident, the same id the other Store checks use.
        assertEquals(Integer.valueOf(1), made.creatorId);
        assertTrue(made.pic, made.pic.endsWith("/files/seed/channel6.png"));

        // The lists read it: all channels (the creator follows it) and the village's channels
        pull(list, true);
        // Index 5 comes after the five channels listed before.
        assertEquals("篮球约起", channelNames(list).get(5));
        List<String> row = Harness.texts(row(list, 5));
        assertTrue(row.toString(), row.contains("同城可见"));
        // The creator follows its own channel, so the row shows the marker.
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.tv_channelSub).getVisibility());
        // Switching to another tab and back makes the find tab load its village channels again.
        home.findViewById(R.id.radio0).performClick();
        home.findViewById(R.id.radio2).performClick();
        final View more = home.findViewById(R.id.tv_local_more);
        Harness.waitFor("a fourth village channel", () -> more.getVisibility() == View.VISIBLE);
    }

    @Test
    public void channelDetailAndSubscribing() throws Exception {
        Neighbour.signIn().createsChannel(server, "篮球约起", "运动");
        HomeActivity2 home = Harness.signIn();
        home.findViewById(R.id.radio2).performClick();
        final View more = home.findViewById(R.id.tv_local_more);
        Harness.waitFor("the village's channels", () -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        LocalChannelActivity local = Harness.follow(home, LocalChannelActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) local.findViewById(R.id.lv_channellist);
        waitForRows(list, 4);
        Harness.clickItem(list.getRefreshableView(), 4);
        // Opened through a controller so the test can pause and resume the channel page as Android
        // would around the detail screen.
        ActivityController<ChannelInfoActivity> page = Harness.open(local, ChannelInfoActivity.class);
        ChannelInfoActivity channel = page.get();
        Harness.waitForText(channel, R.id.tv_title, "篮球约起");
        assertEquals("关注", Harness.text(channel, R.id.tv_channelSubBtn));
        // One subscriber: the creator.
        assertEquals("1", Harness.text(channel, R.id.tv_channelSubNum));

        channel.findViewById(R.id.layout_channelDetail).performClick();
        // Paused while the detail covers it, so the resume below drives its reload.
        page.pause();
        ChannelDetailActivity detail = Harness.follow(channel, ChannelDetailActivity.class);
        Harness.waitForText(detail, R.id.tv_channelName, "篮球约起");
        assertEquals("本小区可见", Harness.text(detail, R.id.tv_channelMode));
        assertEquals("李强", Harness.text(detail, R.id.tv_channelCreater));
        assertEquals("1", Harness.text(detail, R.id.tv_channelSubNum));
        detail.findViewById(R.id.bt_subChannel).performClick();
        Harness.waitForToast("关注成功");
        assertEquals("取消关注", Harness.text(detail, R.id.bt_subChannel));
        // The button's text changes before the backend is checked, so the subscriber count is
        // polled.
        Harness.waitFor("the subscription", () -> subscribers("篮球约起") == 2);

        // The message tab lists the channel once pulled down
        home.findViewById(R.id.radio0).performClick();
        // The message tab lists followed channels, now including this one.
        assertTrue(messageTabAfterPull(home).contains("篮球约起"));

        // Back on the channel page the header is read again; back on the list, the row follows
        back(detail);
        // Resuming the page makes it read its header again, with the new button text and count.
        page.resume();
        Harness.waitForText(channel, R.id.tv_channelSubBtn, "取消关注");
        assertEquals("2", Harness.text(channel, R.id.tv_channelSubNum));
        back(channel);
        // Delivering the channel page's result to the list makes the fourth row show the marker.
        Harness.returnResult(local, channel);
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.tv_channelSub).getVisibility());

        // The page's own button leaves the channel
        Harness.clickItem(list.getRefreshableView(), 4);
        ChannelInfoActivity again = Harness.follow(local, ChannelInfoActivity.class);
        Harness.waitForText(again, R.id.tv_channelSubBtn, "取消关注");
        again.findViewById(R.id.tv_channelSubBtn).performClick();
        Harness.waitForToast("取消成功");
        // The count drops on the page right after the toast.
        assertEquals("1", Harness.text(again, R.id.tv_channelSubNum));
        Harness.waitFor("the subscription to end", () -> subscribers("篮球约起") == 1);
        assertFalse(messageTabAfterPull(home).contains("篮球约起"));

        // A preset channel cannot be left: its detail says so and the button does not take taps
        home.findViewById(R.id.radio2).performClick();
        // The first village slot holds the preset notices channel.
        home.findViewById(R.id.layout_local_1).performClick();
        ChannelInfoActivity notices = Harness.follow(home, ChannelInfoActivity.class);
        Harness.waitForText(notices, R.id.tv_title, "小区公告");
        notices.findViewById(R.id.layout_channelDetail).performClick();
        ChannelDetailActivity preset = Harness.follow(notices, ChannelDetailActivity.class);
        Harness.waitForText(preset, R.id.tv_channelSubTip, "系统预置频道，用户默认关注，不可取消关注");
        // The button still reads as unsubscribe but does not take taps.
        assertFalse(preset.findViewById(R.id.bt_subChannel).isClickable());
        assertEquals("取消关注", Harness.text(preset, R.id.bt_subChannel));
    }

    // ---- helpers (ChannelPageJobTest uses some)

    private AllChannelActivity openAllChannels(HomeActivity2 home) throws Exception {
        // The second tab is the find tab; layout_all opens the list of all channels.
        home.findViewById(R.id.radio2).performClick();
        home.findViewById(R.id.layout_all).performClick();
        return Harness.follow(home, AllChannelActivity.class);
    }

    /** Pulls the message tab's list down and returns the channel names it then shows. */
    private static List<String> messageTabAfterPull(HomeActivity2 home) throws Exception {
        // The message tab's list is pulled down first so it shows the current subscriptions.
        pull((PullToRefreshBase<?>) home.findViewById(R.id.refreshsv_message), true);
        ListView channels = (ListView) home.findViewById(R.id.lv_message);
        List<String> names = new ArrayList<String>();
        // This list has no loading header or footer to skip, unlike the channel lists read by
        // channelNames.
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            names.add(((ChannelInfo) channels.getAdapter().getItem(i)).getChannelName());
        }
        return names;
    }

    /**
     * True if any use record in the store matches both the user and the function code.
     */
    private boolean used(int userId, String functionCode) {
        synchronized (server.store()) {
            for (Store.AppUse use : server.store().appUses) {
                if (use.userId == userId && functionCode.equals(use.functionCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first channel with the name; with no such channel it throws an AssertionError
     * that fails the test.
     */
    private Store.Channel channelNamed(String name) {
        synchronized (server.store()) {
            for (Store.Channel channel : server.store().channels.values()) {
                if (name.equals(channel.name)) {
                    return channel;
                }
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /**
     * The channel is looked up first, then the store is locked again to count its subscribers.
     */
    private int subscribers(String name) {
        Store.Channel channel = channelNamed(name);
        synchronized (server.store()) {
            return server.store().subscribers(channel).size();
        }
    }

    /** Taps the screen's back link (android:onClick="returnBack"). */
    private static void back(Activity activity) {
        // byText finds the view showing 返回; tapping it must finish the activity.
        Harness.byText(activity, "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    /** Waits until the list holds this many rows (its loading header and footer not counted). */
    static void waitForRows(final PullToRefreshListView list, final int rows) throws Exception {
        // The adapter's count includes the loading header and footer, hence minus 2: four rows
        // need a count of 6.
        Harness.waitFor(rows + " rows", () -> list.getRefreshableView().getAdapter().getCount() - 2 == rows);
    }

    private static void waitForNames(final PullToRefreshListView list, final String... names) throws Exception {
        // Passes only when the names match in the same order and no other rows are shown.
        Harness.waitFor("channels " + Arrays.toString(names), () -> Arrays.asList(names).equals(channelNames(list)));
    }

    private static List<String> channelNames(PullToRefreshListView list) {
        AdapterView<?> view = list.getRefreshableView();
        List<String> names = new ArrayList<String>();
        // Skips position 0, the loading header, and the last position, the footer.
        for (int i = 1; i < view.getAdapter().getCount() - 1; i++) {
            names.add(((ChannelInfo) view.getAdapter().getItem(i)).getChannelName());
        }
        return names;
    }

    /** The row of the index-th item as the list shows it, scrolled into view. */
    static View row(PullToRefreshListView list, int index) {
        // A change of the data still to be laid out would reset the selection to the top
        ListView view = Harness.laidOut(list.getRefreshableView());
        // Plus one for the loading header; selecting scrolls the row into view.
        view.setSelection(index + 1);
        Harness.laidOut(view);
        // Children are counted from the first visible position: with index 5 and first visible
        // position 3, child 3 is item 6, the row of index 5.
        View row = view.getChildAt(index + 1 - view.getFirstVisiblePosition());
        assertNotNull("row " + index + " shown", row);
        return row;
    }

    /**
     * Pulls the view down (at its top) or up (at its end) past its indicator and lets go, as a
     * finger would, then waits for the refresh it starts to end.
     */
    static void pull(final PullToRefreshBase<?> view, boolean down) throws Exception {
        if (view.getRefreshableView() instanceof ListView) {
            ListView list = Harness.laidOut((ListView) view.getRefreshableView());
            // The pull only counts at the top for down or at the end for up, so the list is
            // scrolled there first.
            list.setSelection(down ? 0 : list.getCount() - 1);
        }
        Harness.laidOut(view);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        float sign = down ? 1 : -1;
        // A first move of two pixels past the touch slop makes the view treat the gesture as a
        // drag.
        float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 2;
        // The content follows at half speed, so go three indicator heights (60dp) to pass one
        float far = view.getResources().getDisplayMetrics().density * 60 * 3;
        long time = SystemClock.uptimeMillis();
        // All events share the down time, as the events of one gesture do.
        touch(view, time, MotionEvent.ACTION_DOWN, x, y);
        touch(view, time, MotionEvent.ACTION_MOVE, x, y + sign * slop);
        touch(view, time, MotionEvent.ACTION_MOVE, x, y + sign * far);
        touch(view, time, MotionEvent.ACTION_UP, x, y + sign * far);
        // Letting go past the indicator must start a refresh; a shorter pull would not.
        assertTrue("the pull started a refresh", view.isRefreshing());
        Harness.waitFor("the refresh to end", () -> !view.isRefreshing());
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // The event is recycled once dispatched, since obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
