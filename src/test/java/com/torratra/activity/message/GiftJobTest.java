/*
 * Runs the glass gift end to end against a backend started fresh for each test: a resident signs
 * in, gives the gift from a neighbour's page or from a chat, and the test checks the played
 * screen, the chat message and the gift records the backend store holds. The server field and the
 * application are shared by the steps, and every read of the store happens under the store's lock.
 * The tests that expect a refusal first wait in contestIsOn until the home screen has the
 * once-only setting in memory, because the refusal depends on it. The ranking test puts two system
 * messages straight into the store and follows their links to both ranking screens.
 */
package com.torratra.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.activity.rong.MogicPlayActivity;
import com.torratra.bean.message.GiveChartInfo;
import com.torratra.cache.MemoryCache;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_67GetUserGiveCountRequest;
import com.torratra.http.response.IF2_67GetUserGiveCountResponse;
import com.torratra.rong.message.MogicMessage;
import com.torratra.util.CommonUtil;
import com.torratra.util.RongUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Gifts ("DD", breaking a neighbour's glass): DdGivenUtil gives one through IF2_59, sends the
 * MogicMessage and plays MogicPlayActivity; the once-only rule refuses a second gift; the
 * ranking screens (GiveChartLinkActivity, GiveChartActivity) show the counts of IF2_67.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobTest {

    /**
     * The toast both refusal paths must show; the tests wait for exactly this text.
     */
    private static final String ONLY_ONCE = "\"砸玻璃大赛\"活动期间，只能砸对方一次哦~";

    private BackendServer server;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
        // Kept so the shadow application can report which activity a tap started, or that none was
        // started.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void giftIsPlayedSentAndGivenOnlyOnce() throws Exception {
        HomeActivity2 home = Harness.signIn();
        // Without this wait the second tap could be judged before the setting arrives, and the
        // refusal would not be tested.
        contestIsOn();
        UserIndexActivity page = Harness.openNeighbour(home, "李强");

        // IF2_18 says not given yet: the glass breaks, the gift message goes to 李强, IF2_59 counts it.
        Harness.byText(page, "砸玻璃").performClick();
        // nextStarted returns the intent the tap queued; launching it builds the play screen so
        // that its texts can be read.
        MogicPlayActivity play = Harness.launch(MogicPlayActivity.class, Harness.nextStarted(app));
        assertTrue(Harness.texts(play.getWindow().getDecorView()).contains("砸玻璃"));
        // Polls until the store holds exactly one gift from user 1 to user 2.
        waitForGift(1, 2, 1);
        // The gift counts as sent only if it is also the latest message of the conversation with
        // target "2".
        assertTrue(latestWith(page, "2") instanceof MogicMessage);

        // A second gift to the same neighbour is refused with the game's message.
        Harness.byText(page, "砸玻璃").performClick();
        Harness.waitForToast(ONLY_ONCE);
        // A refusal starts no activity and leaves both the server count and the local gift
        // messages at one.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, giftsFrom(1, 2));
        assertEquals(1, giftMessagesTo("2"));

        // 李强 sees it as the last message of his conversation with 张敏, and tapping it plays it.
        HomeActivity2 his = Harness.signIn(Harness.NEIGHBOUR_PHONE, Harness.NEIGHBOUR_PASSWORD);
        final ListView im = (ListView) his.findViewById(R.id.lv_im);
        // The adapter's item 0 must be the conversation with user 1 before the row can be read.
        Harness.waitFor("the conversation with 张敏",
                () -> im.getAdapter().getCount() > 0 && "1".equals(targetOf(im, 0)));
        final View row = im.getAdapter().getView(0, null, im);
        assertEquals("[炸玻璃]", Harness.text(row, R.id.tv_messageContent));
        // The sender's name on the row is polled separately, because it can be filled in after the
        // row exists.
        Harness.waitFor("张敏's name on the row", () -> "张敏".equals(Harness.text(row, R.id.tv_messageTitle)));
        row.performClick();
        ConversationActivity chat = Harness.follow(his, ConversationActivity.class);
        // glass waits for the gift's picture in the conversation; clicking it must start the play
        // screen again.
        glass(chat).performClick();
        Harness.launch(MogicPlayActivity.class, Harness.nextStarted(app));
    }

    @Test
    public void giftFromTheChatShowsInTheRanking() throws Exception {
        HomeActivity2 home = Harness.signIn();
        UserIndexActivity page = Harness.openNeighbour(home, "李强");
        Harness.byText(page, "发消息").performClick();
        ConversationActivity chat = Harness.follow(page, ConversationActivity.class);

        // The chat's own 砸玻璃 button gives the gift to the neighbour of the conversation.
        Harness.byText(chat, "+").performClick();
        ((View) Harness.byText(chat, "砸玻璃").getParent()).performClick();
        Harness.launch(MogicPlayActivity.class, Harness.nextStarted(app));
        // Waits for the gift to appear in this conversation before the server count is checked.
        glass(chat);
        waitForGift(1, 2, 1);

        // The server announces the ranking (a link to the live one) and sends this week's result.
        String weekly = weeklyChart(home);
        synchronized (server.store()) {
            // The first message's link JSON names the live ranking screen; the second carries the
            // weekly chart JSON as its link.
            server.store().addSysMessage(1, 2, "砸玻璃排行", "砸玻璃大赛排行榜出炉了",
                    "{\"androidUrl\":\"com.torratra.activity.message.GiveChartLinkActivity\"}");
            server.store().addSysMessage(1, 4, "本周战绩", "本周砸玻璃战绩", weekly);
        }
        home.findViewById(R.id.radio0).performClick();
        ListView channels = (ListView) home.findViewById(R.id.lv_message);
        // Row 0 of the channel list is the entry for the system messages.
        channels.getAdapter().getView(0, null, channels).performClick();
        SystemMessageListActivity list = Harness.follow(home, SystemMessageListActivity.class);

        detailOf(list, "砸玻璃大赛排行榜出炉了").performClick();
        final GiveChartLinkActivity live = Harness.follow(list, GiveChartLinkActivity.class);
        // The live ranking fills in asynchronously, so its list view is awaited before it is
        // checked.
        Harness.waitFor("the live ranking", () -> live.findViewById(R.id.lv_chart) != null);
        assertRanking(live);

        detailOf(list, "本周砸玻璃战绩").performClick();
        assertRanking(Harness.follow(list, GiveChartActivity.class));
    }

    @Test
    public void giftTheServerAlreadyCountedIsRefused() throws Exception {
        // The seed has 李强 (the second seed resident) give 张敏 a gift before this run; only IF2_18
        // knows of it.
        HomeActivity2 home = Harness.signIn(Harness.NEIGHBOUR_PHONE, Harness.NEIGHBOUR_PASSWORD);
        contestIsOn();
        UserIndexActivity page = Harness.openNeighbour(home, "张敏");
        Harness.byText(page, "砸玻璃").performClick();
        Harness.waitForToast(ONLY_ONCE);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The refusal comes from the server's answer alone, so the seeded gift stays the only one
        // from user 2 to user 1.
        assertEquals(1, giftsFrom(2, 1));
    }

    /** Both rows (张敏 first: one gift, and the lower id on a tie) and her own count. */
    private static void assertRanking(Activity chart) {
        ListView rows = (ListView) chart.findViewById(R.id.lv_chart);
        // Both rows show one gift, so their order rests on the tie rule, with the lower id first.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(Arrays.asList("第1名", "张敏", "1次"), rowTexts(rows, 0));
        assertEquals(Arrays.asList("第2名", "李强", "1次"), rowTexts(rows, 1));
        // The resident's own line shows her count and how many more gifts she needs to reach tenth
        // place.
        assertEquals("1次(离第10名还差1次)", Harness.text(chart, R.id.tv_mygiveinfo));
        assertEquals("清凉山花园", Harness.text(chart, R.id.tv_villageName));
    }

    // ---- steps

    /** The game's once-only setting ("give.repeat" 1 in the seed), as IF2_50 brings it to the home screen. */
    private static void contestIsOn() throws Exception {
        Harness.waitFor("the system config of IF2_50",
                () -> "1".equals(MemoryCache.getSysConfig("gme.common.properties", "give.repeat", "0")));
    }

    /** What the server's weekly job sends: the ranking of IF2_67 as 张敏 sees it, with its time. */
    private static String weeklyChart(Activity context) {
        IF2_67GetUserGiveCountRequest request = new IF2_67GetUserGiveCountRequest();
        // The id and token come from the signed-in user in the memory cache, so the ranking is the
        // one that user sees.
        request.setUserId(MemoryCache.getUserInfo(context).getUserId());
        request.setAuthToken(MemoryCache.getUserInfo(context).getAuthToken());
        request.setGiveType(1);
        // The response data arrives as a Gson StringMap and CommonUtil turns it into the typed
        // response.
        Map<?, ?> data = (StringMap<?>) IF2Client.sendDirect(context, request).getResponseData();
        IF2_67GetUserGiveCountResponse ranking = CommonUtil.parseResponseData(data, IF2_67GetUserGiveCountResponse.class);
        GiveChartInfo chart = new GiveChartInfo();
        chart.setMyGiveCount(ranking.getMyGiveCount());
        chart.setGiveCountList(ranking.getGiveCountList());
        // A fixed time string, so the weekly screen has a time to show.
        chart.setGiveCountTime("2026-06-07");
        // Serialised to JSON, the form in which the system message carries the chart.
        return new Gson().toJson(chart);
    }

    private void waitForGift(final int from, final int to, final int count) throws Exception {
        // Times out if the count never becomes exactly this value, including when it goes past it.
        Harness.waitFor("the gift on the server", () -> giftsFrom(from, to) == count);
    }

    private int giftsFrom(int from, int to) {
        int count = 0;
        synchronized (server.store()) {
            for (backend.Store.Gift gift : server.store().gifts) {
                if (gift.fromUserId == from && gift.toUserId == to) {
                    count++;
                }
            }
        }
        return count;
    }

    // ---- reading the screens

    private static Object latestWith(Activity context, String targetId) {
        // Returns the latest message of the first conversation with this target, or null if there
        // is none.
        for (Conversation conversation : RongUtil.getInstance().getConversationList(context)) {
            if (targetId.equals(conversation.getTargetId())) {
                return conversation.getLatestMessage();
            }
        }
        return null;
    }

    private static int giftMessagesTo(String targetId) {
        int count = 0;
        // Reads up to 100 of the latest private messages with the target and counts only the gift
        // messages.
        for (Message message : RongIM.getInstance().getRongIMClient()
                .getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 100)) {
            if (message.getContent() instanceof MogicMessage) {
                count++;
            }
        }
        return count;
    }

    private static String targetOf(ListView im, int position) {
        // The conversation list adapter's items are Conversation objects.
        return ((Conversation) im.getAdapter().getItem(position)).getTargetId();
    }

    /** The shown gift in the conversation: the picture the MogicMessage item provider made. */
    private static View glass(ConversationActivity chat) throws Exception {
        // A one-element array lets the lambda hand the found view back to the method.
        final View[] found = new View[1];
        final ListView list = Harness.first(chat, ListView.class);
        Harness.waitFor("the gift in the conversation", () -> {
            // Scans from the newest row backwards and stops at the first row whose gift icon is
            // described as the glass gift.
            for (int i = list.getAdapter().getCount() - 1; i >= 0 && found[0] == null; i--) {
                View row = list.getAdapter().getView(i, null, list);
                View icon = row.findViewById(R.id.iv_mogicicon);
                if (icon != null && "砸玻璃".contentEquals(icon.getContentDescription())) {
                    // The icon's parent is returned because that is the view the tests click.
                    found[0] = (View) icon.getParent();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The 详情 link of the system message with this content. */
    private static View detailOf(SystemMessageListActivity list, final String content) throws Exception {
        final ListView rows = (ListView) list.findViewById(R.id.lv_systemmsglist);
        final View[] found = new View[1];
        Harness.waitFor("the system message " + content, () -> {
            // The list view is looked up again on each poll, because it may not exist until the
            // messages have loaded.
            ListView current = (ListView) list.findViewById(R.id.lv_systemmsglist);
            for (int i = 0; current != null && i < current.getAdapter().getCount(); i++) {
                View row = current.getAdapter().getView(i, null, current);
                if (Harness.texts(row).contains(content)) {
                    found[0] = row.findViewById(R.id.ll_systemmsgdetail);
                    return true;
                }
            }
            return false;
        });
        // The detail link must be visible as well as present before it is clicked.
        assertEquals(View.VISIBLE, found[0].getVisibility());
        return found[0];
    }

    private static List<String> rowTexts(ListView rows, int position) {
        // A row's rank, name and count, in the order in which assertRanking compares them.
        View row = rows.getAdapter().getView(position, null, rows);
        return Arrays.asList(Harness.text(row, R.id.tv_user_num), Harness.text(row, R.id.tv_user_name),
                Harness.text(row, R.id.tv_user_count));
    }
}
