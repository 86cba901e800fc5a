/*
 * Exercises a channel's posts against a fresh backend per test, seeding video posts and changing
 * subscriptions directly in the server's store under its lock. Every MediaPlayer the app creates
 * is collected through a Robolectric listener, so the tests can inspect the latest player's data
 * source and state. One test plays a broken and a working video, including the replay from the
 * downloaded copy. The other unlikes a post, replies to it and to a comment, and checks the counts
 * in the detail, the channel row, the post opened again and the store, then checks that scrolling
 * near the bottom sends exactly one more request.
 */
package com.torratra.activity.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.ShowVideoActivity;
import com.torratra.activity.find.ChannelInfoActivity;
import com.torratra.pulltorefresh.PullToRefreshListView;
import com.torratra.util.ThreadPoolUtil;
import com.torratra.util.VideoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

/**
 * A post seen from its channel: its video played in ShowVideoActivity (VideoHelper.checkVideoUrl,
 * the local copy once downloaded), and its detail (MyIndexDymicDetailActivity): IF2_12, IF2_13,
 * IF2_14 unlike, IF2_16 replies to the post and to a comment, IF2_41 for its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class CastDetailJobTest {

    /** Seed channels and users (seed.json). */
    private static final int NOTICES = 1;
    private static final int SECOND_HAND = 3;
    /**
     * RESIDENT is the user Harness.signIn signs in as, and NEIGHBOUR the author of the seeded
     * posts and comments.
     */
    private static final int RESIDENT = 1;
    private static final int NEIGHBOUR = 2;

    private BackendServer server;
    /**
     * Filled in creation order, so the last entry is always the most recently created player.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void start() throws Exception {
        server = Harness.startBackend();
        // Registered before sign-in so that no player created by the app is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void residentWatchesAPostsVideo() throws Exception {
        final String dog = seedVideoPost("video/dog.mp4", Harness.MP4, "楼下小狗追泡泡");
        String broken = seedVideoPost("video/hedgehog.mp4", "not a video".getBytes("UTF-8"), "花园里的刺猬");
        // What the device's player can open: the clip, by address or as a file; not the broken one
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unsupported"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        HomeActivity2 home = Harness.signIn();
        ChannelInfoActivity channel = Harness.openChannel(home, "二手闲置");

        // A video that cannot be played closes the player at once
        rowOf(postList(channel), "花园里的刺猬").findViewById(R.id.layout_video).performClick();
        ShowVideoActivity failed = Harness.follow(channel, ShowVideoActivity.class);
        // The player screen finishes itself at once when the player cannot open the video.
        assertTrue(failed.isFinishing());

        // From the post's detail the clip plays from the replacement while it is downloaded ...
        rowOf(postList(channel), "楼下小狗追泡泡").findViewById(R.id.layout_root).performClick();
        final MyIndexDymicDetailActivity detail = Harness.follow(channel, MyIndexDymicDetailActivity.class);
        Harness.waitFor("the post's detail", () -> "楼下小狗追泡泡".equals(Harness.text(detail, R.id.tv_msgcontent)));
        detail.findViewById(R.id.layout_video).performClick();
        ShowVideoActivity show = Harness.follow(detail, ShowVideoActivity.class);
        // Idling runs the player's queued prepare and start steps on the main thread.
        ShadowLooper.idleMainLooper();
        MediaPlayer streaming = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(dog), shadowOf(streaming).getDataSource());
        assertTrue(streaming.isPlaying());
        assertEquals(View.GONE, show.findViewById(R.id.iv_loading).getVisibility());
        // checkVideoUrl returns the address unchanged until the download finishes, then the local
        // file's path.
        Harness.waitFor("the downloaded copy", () -> !dog.equals(VideoHelper.getHelper().checkVideoUrl(dog)));
        File copy = new File(VideoHelper.getHelper().checkVideoUrl(dog));
        assertArrayEquals(Harness.MP4, Files.readAllBytes(copy.toPath()));

        // ... and when it ends it plays again from the local copy
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MediaPlayer local = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(local).getDataSource());
        assertTrue(local.isPlaying());
        assertFalse(show.isFinishing());
    }

    @Test
    public void residentUnlikesAndRepliesOnAPost() throws Exception {
        // The resident had taken the notices channel off the message list
        Store store = server.store();
        synchronized (store) {
            store.subscription(store.users.get(RESIDENT), store.channels.get(NOTICES)).hidden = true;
        }
        HomeActivity2 home = Harness.signIn();
        ChannelInfoActivity channel = Harness.openChannel(home, "小区公告");
        String post = "地下车库本周二下午清洗，请大家提前把车挪到地面车位。";
        MyIndexDymicDetailActivity detail = openDetail(channel, post);
        // The seeded post starts with 1 like and 2 replies.
        assertEquals("1", Harness.text(detail, R.id.tb_zannum));
        assertEquals("2", Harness.text(detail, R.id.tb_assertnum));

        detail.findViewById(R.id.ll_zan).performClick();
        Harness.waitForToast("取消成功");
        assertEquals("0", Harness.text(detail, R.id.tb_zannum));

        // An empty reply cannot be sent
        EditText reply = (EditText) detail.findViewById(R.id.et_reply);
        View send = detail.findViewById(R.id.bt_send);
        // Typing and then clearing fires the text listener with an empty field, which must disable
        // send.
        reply.setText("好");
        reply.setText("");
        assertFalse(send.isEnabled());

        reply.setText("好的，周一晚上挪车");
        assertTrue(send.isEnabled());
        // Still hidden just before sending, so only the reply can unhide it.
        assertTrue(channelHidden());
        send.performClick();
        Harness.waitForToast("回复成功");
        assertEquals("3", Harness.text(detail, R.id.tb_assertnum));
        // The counter went from 2 to 3, and send is disabled again afterwards.
        assertFalse(send.isEnabled());

        // A reply to the neighbour's comment
        rowOf(commentList(detail), "不客气，大家互相转告一下。").findViewById(R.id.bt_reply).performClick();
        // Idling lets the reply tap update the field's hint to name the comment's author.
        ShadowLooper.idleMainLooper();
        assertEquals("回复:李强", reply.getHint().toString());
        reply.setText("明白，已经转告楼里的邻居");
        send.performClick();
        Harness.waitFor("the second reply", () -> "4".equals(Harness.text(detail, R.id.tb_assertnum)));
        Harness.waitFor("IF2_41 to bring the channel back", () -> !channelHidden());
        // The last comment the store's map yields must be the new reply, addressed to the
        // neighbour.
        synchronized (store) {
            Store.Comment last = null;
            for (Store.Comment c : store.comments.values()) {
                last = c;
            }
            assertEquals("明白，已经转告楼里的邻居", last.content);
            assertEquals(Integer.valueOf(NEIGHBOUR), last.srcUserId);
        }

        // Back in the channel the row shows the new counts, and so does the post opened again
        detail.returnBack(null); // the title bar's back arrow (android:onClick="returnBack")
        assertNotNull(shadowOf(detail).getResultIntent());
        // Hands the detail's result to the channel, which then updates the post's row.
        Harness.returnResult(channel, detail);
        View row = rowOf(postList(channel), post);
        assertEquals("0", Harness.text(row, R.id.tv_castpraise));
        assertEquals("4", Harness.text(row, R.id.tv_castreply));
        MyIndexDymicDetailActivity again = openDetail(channel, post);
        assertEquals("0", Harness.text(again, R.id.tb_zannum));
        assertEquals("4", Harness.text(again, R.id.tb_assertnum));
        Harness.waitForText(commentList(again), "张敏 回复 李强");

        // Dragging on near the bottom asks for the next page of comments once, until it arrives
        Harness.waitForRequests();
        // A 300-pixel viewport makes the content taller than the view so it can scroll.
        ScrollView scroll = Harness.laidOut((ScrollView) again.findViewById(R.id.scroll_view), 300);
        // The largest scroll offset is the content height minus the viewport height.
        int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPoolUtil.HTTP_THREAD_POOL;
        long sent = requests.getTaskCount();
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        // Three moves close to the bottom must together send exactly one request for the next
        // page.
        for (int y : new int[] {bottom - 20, bottom - 10, bottom}) {
            scroll.scrollTo(0, y);
            shadowOf(scroll).getOnTouchListener().onTouch(scroll, move);
        }
        Harness.waitForRequests();
        assertEquals(sent + 1, requests.getTaskCount());
    }

    // ---- helpers

    private boolean channelHidden() {
        Store store = server.store();
        synchronized (store) {
            return store.subscription(store.users.get(RESIDENT), store.channels.get(NOTICES)).hidden;
        }
    }

    /** A video post of the neighbour in the second-hand channel, its file stored; returns its address. */
    private String seedVideoPost(String key, byte[] bytes, String content) {
        // Stores the file and a post pointing at it under the store's lock, so the server never
        // sees half a post.
        Store store = server.store();
        synchronized (store) {
            Store.Upload file = new Store.Upload();
            file.bytes = bytes;
            file.contentType = "video/mp4";
            store.uploads.put(key, file);
            Store.Post post = new Store.Post();
            // The id comes from the existing post ids, so seeding never overwrites a post.
            post.id = Store.nextId(store.posts.keySet());
            post.userId = NEIGHBOUR;
            post.channelId = SECOND_HAND;
            post.castType = 3;
            post.content = content;
            post.videoUrl = store.fileUrl(key);
            post.createTime = Store.now();
            store.posts.put(post.id, post);
            return post.videoUrl;
        }
    }

    /** Taps the post's row and waits for its detail with its comments. */
    private static MyIndexDymicDetailActivity openDetail(ChannelInfoActivity channel, final String post) throws Exception {
        rowOf(postList(channel), post).findViewById(R.id.layout_root).performClick();
        final MyIndexDymicDetailActivity detail = Harness.follow(channel, MyIndexDymicDetailActivity.class);
        // Waits for both the post text and at least one comment, because they arrive separately.
        Harness.waitFor("the post's detail and comments", () -> post.equals(Harness.text(detail, R.id.tv_msgcontent))
                && commentList(detail).getAdapter().getCount() > 0);
        return detail;
    }

    private static ListView postList(Activity channel) {
        // The pull-to-refresh view wraps the real ListView that holds the rows.
        return ((PullToRefreshListView) channel.findViewById(R.id.lv_castList)).getRefreshableView();
    }

    private static ListView commentList(Activity detail) {
        return (ListView) detail.findViewById(R.id.lv_dymicdetail);
    }

    /** Waits for the list's row showing the text and returns it. */
    private static View rowOf(final ListView list, final String text) throws Exception {
        // A one-element array carries the found row out of the lambda.
        final View[] row = new View[1];
        Harness.waitFor("a row showing " + text, () -> {
            // A 6000-pixel layout gives most rows a child view to search; layout runs again on
            // each poll, so rows added later are found.
            Harness.laidOut(list, 6000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Harness.texts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }
}
