/*
 * Robolectric tests with native graphics that publish posts from a channel against a local backend
 * and an in-memory media store provider registered before each test. Tests write pictures and
 * videos into the app's files directory, add them to the provider as the media scanner would, then
 * drive the editor, the choosers and their previews, handing each screen's result back with
 * Harness.returnResult. After publishing they wait until SaveCastQueue has no task left and the
 * Store has a new post in the channel, then check its type, content, uploaded files, function-use
 * records and the channel's subscription state. Every Store read holds the store object's monitor.
 */
package com.torratra.activity.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.PhotoPicChooseActivity;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.activity.me.MyIndexActivity;
import com.torratra.cache.DBHelper;
import com.torratra.pulltorefresh.PullToRefreshListView;
import com.torratra.queuetask.impl.SaveCastQueue;
import com.torratra.view.SurfaceVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Store;

/**
 * Publishing from a channel: a post with pictures picked from the device's media store
 * (AddCommonCastActivity, PhotoPicChooseActivity, PhotoPicPreviewActivity, SaveCastQueue: IF2_26
 * upload, IF2_11, IF2_41), a post with a video (ChooseVideoActivity, PreViewVideoActivity) and a
 * help post (AddHelpCastActivity, IF2_11 type 5); IF2_58 is recorded when a publish screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishCastJobTest {

    /** Seed channels of the resident's village (seed.json). */
    private static final int SECOND_HAND = 3;
    /**
     * Channel id of 邻里互助, where help posts are published.
     */
    private static final int HELP = 2;

    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Registered under the media store authority before sign-in, so the app's media queries
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void residentPublishesAPostWithPictures() throws Exception {
        // The lamp is modified later (200 against 100), so it sorts first when the chooser orders
        // by date descending.
        addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture("bookshelf.png", Color.ORANGE), 100);
        addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture("lamp.png", Color.BLUE), 200);
        // The resident's subscription to the channel is marked hidden so the test can see
        // publishing undo it.
        hideChannel(SECOND_HAND);
        HomeActivity2 home = Harness.signIn();
        ChannelInfoActivity channel = Harness.openChannel(home, "二手闲置");
        // Nothing recorded yet: the record comes only when a publish screen opens.
        assertFalse(usedPublishing());
        channel.findViewById(R.id.layout_addCast).performClick();
        AddCommonCastActivity add = Harness.follow(channel, AddCommonCastActivity.class);
        assertEquals("同城可见", Harness.text(add, R.id.tv_channelMode));
        // Nothing typed and nothing picked: the post cannot be sent
        View publish = add.findViewById(R.id.bt_addCast);
        assertFalse(publish.isEnabled());

        add.findViewById(R.id.iv_selectPic).performClick();
        PhotoPicChooseActivity choose = Harness.follow(add, PhotoPicChooseActivity.class);
        GridView pictures = (GridView) choose.findViewById(R.id.gv_picItem);
        // Both pictures added to the media store are offered.
        assertEquals(2, pictures.getAdapter().getCount());
        Harness.clickItem(pictures, 0);
        Harness.clickItem(pictures, 1);
        // The button counts the chosen pictures against the limit of nine.
        assertEquals("确定（2/9）", Harness.text(choose, R.id.tv_sureChoose));
        choose.findViewById(R.id.tv_sureChoose).performClick();
        Harness.returnResult(add, choose);
        assertTrue(publish.isEnabled());

        // The newest picture comes first; the preview opens at the one tapped
        GridView chosen = (GridView) add.findViewById(R.id.gv_castPic);
        // Position 1 is the second chosen picture; the preview reports 2/2.
        Harness.clickItem(chosen, 1);
        PhotoPicPreviewActivity preview = Harness.follow(add, PhotoPicPreviewActivity.class);
        assertEquals("2/2", Harness.text(preview, R.id.tv_picIndex));
        preview.finish();
        Harness.returnResult(add, preview);

        ((EditText) add.findViewById(R.id.et_castInfo)).setText("旧书架和台灯，周末自提");
        // Snapshot of post ids, so waitForNewPost can tell the new post from earlier ones.
        Set<Integer> before = postIds();
        int saved = savedCasts();
        assertTrue(channelHidden(SECOND_HAND));
        publish.performClick();
        // The post is saved in the app's database before the queue publishes it.
        assertEquals("kept in the database until published", saved + 1, savedCasts());
        // The editor closes 100 ms later; the queue goes on publishing
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(add.isFinishing());
        Store.Post post = waitForNewPost(SECOND_HAND, before);
        // Once published, the saved copy is removed from the database.
        assertEquals(saved, savedCasts());
        Harness.waitFor("IF2_41 to bring the channel back", () -> !channelHidden(SECOND_HAND));
        // Type 2 for a post with pictures; the video post is 3 and the help post 5.
        assertEquals(2, post.castType);
        assertEquals("旧书架和台灯，周末自提", post.content);
        assertEquals(2, post.pics.size());
        for (String pic : post.pics) {
            // Each picture address must lead to an upload the backend stored.
            assertNotNull(pic, stored(pic));
        }
        assertTrue("IF2_58 recorded", usedPublishing());

        // The channel reloads its posts when the editor closes
        Harness.returnResult(channel, add);
        Harness.waitForText(listOf(channel, R.id.lv_castList), "旧书架和台灯，周末自提");

        // And the post is on the resident's own page
        home.findViewById(R.id.radio3).performClick();
        home.findViewById(R.id.ll_myIndex).performClick();
        MyIndexActivity me = Harness.follow(home, MyIndexActivity.class);
        Harness.waitForText(me.getWindow().getDecorView(), "旧书架和台灯，周末自提");
    }

    @Test
    public void residentPublishesAPostWithAVideo() throws Exception {
        // Written with Harness.MP4 bytes and registered with the shadow media player as 3000 ms
        // long.
        File clip = video("kitten.mp4");
        addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, 300);
        File blurred = video("blurred.mp4");
        // Modified later than the kitten, so it is first in the chooser, at position 0.
        addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, blurred, 400);
        HomeActivity2 home = Harness.signIn();
        ChannelInfoActivity channel = Harness.openChannel(home, "二手闲置");
        channel.findViewById(R.id.layout_addCast).performClick();
        AddCommonCastActivity add = Harness.follow(channel, AddCommonCastActivity.class);
        View publish = add.findViewById(R.id.bt_addCast);

        // The blurred video is deleted in the chooser's preview, after the question
        add.findViewById(R.id.iv_chooseVod).performClick();
        // Opened through a controller so the chooser can be paused and resumed to recount its
        // videos.
        ActivityController<ChooseVideoActivity> chooser = Harness.open(add, ChooseVideoActivity.class);
        ChooseVideoActivity choose = chooser.get();
        assertEquals("小视频（2）", Harness.text(choose, R.id.tv_videoNum));

        // Recording opens from 拍摄小视频, with its timer and buttons; nothing recorded cannot be finished
        choose.findViewById(R.id.bt_toShot).performClick();
        ShotVideoActivity shot = Harness.follow(choose, ShotVideoActivity.class);
        assertEquals("0.0秒", Harness.text(shot, R.id.tv_countTime));
        assertTrue(shot.findViewById(R.id.btn_shutter).isShown());
        // Nothing recorded yet, so finishing is disabled.
        assertFalse(shot.findViewById(R.id.bt_finish).isEnabled());
        // performClick still calls the listener on a disabled view, which answers with the
        // too-short toast.
        shot.findViewById(R.id.bt_finish).performClick();
        Harness.waitForToast("拍摄时间太短");
        shot.finish();
        // Position 0 is the blurred video, the newest.
        Harness.clickItem((GridView) choose.findViewById(R.id.gv_video), 0);
        PreViewVideoActivity preview = Harness.follow(choose, PreViewVideoActivity.class);
        preview.findViewById(R.id.bt_removeVideo).performClick();
        // The delete button asks first; the positive button confirms.
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("真的要删除这个视频？", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion posted to the main looper, after which the file is gone.
        ShadowLooper.idleMainLooper();
        assertFalse(blurred.exists());
        Harness.returnResult(choose, preview);
        // Pausing and resuming makes the chooser read the media store again, now one video.
        chooser.pause().resume();
        assertEquals("小视频（1）", Harness.text(choose, R.id.tv_videoNum));

        // The kitten is added ...
        pickVideo(add, choose);
        assertTrue(publish.isEnabled());
        // ... then the addition is cancelled from the post: an empty post cannot be sent
        add.findViewById(R.id.layout_video).performClick();
        PreViewVideoActivity again = Harness.follow(add, PreViewVideoActivity.class);
        assertEquals("取消添加", Harness.text(again, R.id.bt_addVideo));
        // Already added, the same button cancels the addition.
        again.findViewById(R.id.bt_addVideo).performClick();
        Harness.returnResult(add, again);
        assertFalse(publish.isEnabled());
        // The post is left with no text, pictures or video, so publish is disabled again.
        assertEquals(View.GONE, add.findViewById(R.id.layout_video).getVisibility());

        // ... and added again, and sent
        add.findViewById(R.id.iv_chooseVod).performClick();
        pickVideo(add, Harness.follow(add, ChooseVideoActivity.class));
        Set<Integer> before = postIds();
        publish.performClick();
        Store.Post post = waitForNewPost(SECOND_HAND, before);
        assertEquals(3, post.castType);
        // The stored upload holds exactly the bytes written for the clip.
        assertArrayEquals(Harness.MP4, stored(post.videoUrl).bytes);
    }

    @Test
    public void residentPublishesAHelpPost() throws Exception {
        HomeActivity2 home = Harness.signIn();
        ChannelInfoActivity channel = Harness.openChannel(home, "邻里互助");
        assertFalse(usedPublishing());
        channel.findViewById(R.id.layout_addCast).performClick();
        AddHelpCastActivity add = Harness.follow(channel, AddHelpCastActivity.class);
        View publish = add.findViewById(R.id.bt_addCast);
        ((EditText) add.findViewById(R.id.et_helpTitle)).setText("借一个电钻");
        // A title without a description is not enough
        assertFalse(publish.isEnabled());
        ((EditText) add.findViewById(R.id.et_helpTel)).setText("13800000001");
        ((EditText) add.findViewById(R.id.et_helpAddress)).setText("3栋1202");
        ((EditText) add.findViewById(R.id.et_helpDesc)).setText("装窗帘杆用，用完就还");
        // With telephone, address and description filled in, publish is enabled.
        assertTrue(publish.isEnabled());
        Set<Integer> before = postIds();
        publish.performClick();
        Store.Post post = waitForNewPost(HELP, before);
        // The help editor closes on its own after publishing, so this waits for it to finish.
        Harness.waitFor("the help post to close", add::isFinishing);
        assertEquals(5, post.castType);
        // The help post's content is JSON text holding the title and description under titleInfo
        // and contentInfo.
        assertTrue(post.content, post.content.contains("\"titleInfo\":\"借一个电钻\""));
        assertTrue(post.content, post.content.contains("\"contentInfo\":\"装窗帘杆用，用完就还\""));
        assertTrue("IF2_58 recorded", usedPublishing());

        Harness.returnResult(channel, add);
        Harness.waitForText(listOf(channel, R.id.lv_castList), "借一个电钻");
    }

    // ---- helpers

    /** Chooses the video in the chooser, adds it in its preview and hands it to the post. */
    private static void pickVideo(AddCommonCastActivity add, ChooseVideoActivity choose) throws Exception {
        GridView videos = (GridView) choose.findViewById(R.id.gv_video);
        Harness.clickItem(videos, 0);
        PreViewVideoActivity preview = Harness.follow(choose, PreViewVideoActivity.class);
        // Lets the preview start playback before checking it.
        ShadowLooper.idleMainLooper();
        assertTrue("the video plays", ((SurfaceVideoView) preview.findViewById(R.id.videoview)).isPlaying());
        // Before adding, the button reads 添加; once the video is on the post it reads 取消添加.
        assertEquals("添加", Harness.text(preview, R.id.bt_addVideo));
        preview.findViewById(R.id.bt_addVideo).performClick();
        // Results go back in order: preview to chooser, then chooser to editor.
        Harness.returnResult(choose, preview);
        Harness.returnResult(add, choose);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_video).getVisibility());
    }

    private static ListView listOf(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private Set<Integer> postIds() {
        synchronized (server.store()) {
            // A copy taken under the lock, so later posts do not change the snapshot.
            return new HashSet<Integer>(server.store().posts.keySet());
        }
    }

    /** Waits until the publish queue is done and the channel has a post not in before; returns it. */
    private Store.Post waitForNewPost(final int channelId, final Set<Integer> before) throws Exception {
        final Store.Post[] found = new Store.Post[1];
        // Scans every post each time; a match is kept once found.
        Harness.waitFor("the new post in channel " + channelId, () -> {
            synchronized (server.store()) {
                for (Store.Post post : server.store().posts.values()) {
                    if (post.channelId == channelId && !before.contains(post.id)) {
                        found[0] = post;
                    }
                }
            }
            // Also requires SaveCastQueue to have no task left, so the publish is complete.
            return found[0] != null && !SaveCastQueue.getInstance().listTask().hasNext();
        });
        // Exactly one post was added in all channels, and it belongs to user 1, the resident.
        assertEquals(1, postIds().size() - before.size());
        assertEquals(1, found[0].userId);
        return found[0];
    }

    /** The uploaded file the replacement serves at the address, or null. */
    private Store.Upload stored(String url) {
        // Addresses must start with the backend's files path; the rest is the key into its
        // uploads.
        String files = server.baseUrl() + "files/";
        assertTrue(url, url.startsWith(files));
        synchronized (server.store()) {
            return server.store().uploads.get(url.substring(files.length()));
        }
    }

    /** The resident had taken the channel off the message list. */
    private void hideChannel(int channelId) {
        Store store = server.store();
        synchronized (store) {
            // Marks the hidden flag on user 1's subscription to the channel.
            store.subscription(store.users.get(1), store.channels.get(channelId)).hidden = true;
        }
    }

    private boolean channelHidden(int channelId) {
        Store store = server.store();
        synchronized (store) {
            return store.subscription(store.users.get(1), store.channels.get(channelId)).hidden;
        }
    }

    /** Posts waiting in the app's database to be published. */
    private static int savedCasts() {
        // Counts rows of the SaveCastInfo table, the posts not yet published.
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).queryCount("select id from SaveCastInfo", null);
    }

    /** Whether the resident's use of the publish function (10001) was recorded. */
    private boolean usedPublishing() {
        synchronized (server.store()) {
            for (Store.AppUse use : server.store().appUses) {
                // Only records of user 1 with function code 10001 count.
                if (use.userId == 1 && "10001".equals(use.functionCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static File picture(String name, Color color) throws Exception {
        // A 64 by 48 picture of one colour, saved as PNG.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static File video(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Harness.MP4);
        } finally {
            out.close();
        }
        // Without this media info the shadow media player has no data for the file's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    /** Puts the file into the device's media store, as the media scanner would. */
    private static void addToMediaStore(Uri table, File file, long modifiedSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.MediaColumns.BUCKET_ID, "camera");
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "相机");
        Context context = RuntimeEnvironment.getApplication();
        // The insert must return a row address, proving the provider took the row.
        assertNotNull(context.getContentResolver().insert(table, values));
    }

    /**
     * The device's media store: rows in memory, one table per kind (images, video). Queries take
     * the asked columns, an optional "column=?" selection and an optional "column [ASC|DESC]" order.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows per table, keyed by the uri's second path segment.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();
        /**
         * Shared by every table and starting at 1, so ids never repeat across images and video.
         */
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        private List<ContentValues> table(Uri uri) {
            // For external/images/media the segments are external, images and media, so the table
            // is images.
            String kind = uri.getPathSegments().get(1);
            List<ContentValues> rows = tables.get(kind);
            if (rows == null) {
                rows = new ArrayList<ContentValues>();
                tables.put(kind, rows);
            }
            return rows;
        }

        private static boolean matches(ContentValues row, String selection, String[] args) {
            if (selection == null) {
                return true;
            }
            // Only the column before the first '=' is compared, against the first argument; a null
            // selection matches every row.
            String column = selection.substring(0, selection.indexOf('=')).trim();
            return args[0].equals(row.getAsString(column));
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // A copy of the values, plus the _ID the returned uri ends with.
            ContentValues row = new ContentValues(values);
            long id = nextId++;
            row.put(MediaStore.MediaColumns._ID, id);
            table(uri).add(row);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args,
                                         String sortOrder) {
            List<ContentValues> rows = new ArrayList<ContentValues>();
            for (ContentValues row : table(uri)) {
                if (matches(row, selection, args)) {
                    rows.add(row);
                }
            }
            if (sortOrder != null) {
                String[] order = sortOrder.trim().split("\\s+");
                final String column = order[0];
                // For "date_modified DESC" the sign is -1, so a row modified at 400 comes before
                // one at 300.
                final int sign = order.length > 1 && "DESC".equalsIgnoreCase(order[1]) ? -1 : 1;
                Collections.sort(rows, new Comparator<ContentValues>() {
                    @Override
                    public int compare(ContentValues a, ContentValues b) {
                        return sign * Long.compare(a.getAsLong(column), b.getAsLong(column));
                    }
                });
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each asked column is taken from the row, in the order the projection lists
                    // them.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            int count = 0;
            Iterator<ContentValues> rows = table(uri).iterator();
            while (rows.hasNext()) {
                // Removes every matching row and returns how many went.
                if (matches(rows.next(), selection, args)) {
                    rows.remove();
                    count++;
                }
            }
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
