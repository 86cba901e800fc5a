package com.torratra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.activity.owner.OwnerUserModel;
import com.torratra.bean.photopic.PhotoPicPreview;
import com.torratra.cache.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import io.rong.imkit.ConversationActivity;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Chatting with a neighbour: RongUtil opens the conversation from a neighbour's page, the IM
 * stand-in keeps the message until the neighbour signs in, and the message tab shows it with the
 * unread count; RongConversationBehaviorListener handles taps on portraits and pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    /** The second seed resident (stubs/server/resources/backend/seed.json). */
    private static final String LI_PHONE = "13800000002";
    private static final String LI_PASSWORD = "654321";

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void messageToANeighbourWaitsForHerAndShowsAsUnread() throws Exception {
        final String text = "张姐，周六一起去爬山吗？";
        // 李强 writes to 张敏 from her page in the neighbours tab.
        HomeActivity2 home = signInAs(LI_PHONE, LI_PASSWORD);
        UserIndexActivity page = openNeighbour(home, "张敏");
        button(page, "发消息").performClick();
        ConversationActivity chat = Harness.follow(page, ConversationActivity.class);
        send(chat, text);

        // 张敏 signs in: the waiting message arrives, raises the unread count and the red dot.
        final HomeActivity2 home1 = Harness.signIn();
        final ListView im = (ListView) home1.findViewById(R.id.lv_im);
        final View tab = home1.findViewById(R.id.tv_menu0);
        Harness.waitFor("the message in the message tab and the count on the tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (im.getAdapter().getCount() == 0 || !(tab.getParent() instanceof ViewGroup)) {
                    return false;
                }
                Conversation first = (Conversation) im.getAdapter().getItem(0);
                TextView badge = badgeOn(tab);
                return "2".equals(first.getTargetId()) && first.getLatestMessage() instanceof TextMessage
                        && text.equals(((TextMessage) first.getLatestMessage()).getContent())
                        && badge != null && badge.getVisibility() == View.VISIBLE
                        && String.valueOf(MemoryCache.iMCount + MemoryCache.channelCount).equals(badge.getText().toString());
            }
        });
        assertTrue(MemoryCache.iMCount >= 1);
        final View row = im.getAdapter().getView(0, null, im);
        assertEquals(text, ((TextView) row.findViewById(R.id.tv_messageContent)).getText().toString());
        assertEquals("1", badgeOn(row.findViewById(R.id.iv_reddot)).getText().toString());

        // Tapping the row opens the conversation and marks it read.
        Harness.waitFor("the neighbour's name on the row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李强".equals(((TextView) row.findViewById(R.id.tv_messageTitle)).getText().toString());
            }
        });
        row.performClick();
        ConversationActivity chat1 = Harness.follow(home1, ConversationActivity.class);
        assertEquals(0, conversationWith(chat1, "2").getUnreadMessageCount());

        // Tapping a text opens no picture preview; tapping 李强's portrait opens his page.
        View message = messageRow(chat1, text);
        ((ViewGroup) ((ViewGroup) message).getChildAt(1)).getChildAt(1).performClick();
        assertNull(shadowOf(chat1).getNextStartedActivity());
        ((ViewGroup) message).getChildAt(0).performClick();
        UserIndexActivity his = Harness.follow(chat1, UserIndexActivity.class);
        assertEquals(2, his.getIntent().getIntExtra("villageUserId", 0));
    }

    @Test
    public void pictureSentInTheChatOpensInThePreview() throws Exception {
        forgetUploadToken();
        HomeActivity2 home = Harness.signIn();
        UserIndexActivity page = openNeighbour(home, "李强");
        button(page, "发消息").performClick();
        final ConversationActivity chat = Harness.follow(page, ConversationActivity.class);

        // RongUtil's three input providers fill the panel; the picture one asks for a picture
        // and the gallery hands back a PNG.
        button(chat, "+").performClick();
        assertTrue(Harness.texts(chat.getWindow().getDecorView()).containsAll(
                Arrays.asList("图片", "拍照", "砸玻璃")));
        labelled(chat, "图片").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        byte[] png = png();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png);
        out.close();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Uploaded and sent: the conversation shows it, and tapping it opens the preview.
        Harness.waitFor("the picture in the conversation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imageRow(chat) >= 0;
            }
        });
        ListView list = listOf(chat);
        View row = list.getAdapter().getView(imageRow(chat), null, list);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1).performClick();
        PhotoPicPreviewActivity preview = Harness.follow(chat, PhotoPicPreviewActivity.class);
        PhotoPicPreview shown = (PhotoPicPreview) preview.getIntent().getSerializableExtra("photoPicPreview");
        assertEquals(1, shown.getPictures().size());
        assertTrue(Arrays.equals(png, download(shown.getPictures().get(0))));
    }

    // ---- steps

    private static HomeActivity2 signInAs(String phone, String password) throws Exception {
        return Harness.follow(Harness.typeAndSignIn(phone, password), HomeActivity2.class);
    }

    /** The neighbours tab, then the neighbour's entry: her page, once her profile is loaded. */
    private static UserIndexActivity openNeighbour(HomeActivity2 home, final String name) throws Exception {
        home.findViewById(R.id.radio1).performClick();
        final ListView users = (ListView) home.findViewById(R.id.list_users);
        final int[] position = {-1};
        Harness.waitFor(name + " in the neighbours tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = users.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (name.equals(((OwnerUserModel) adapter.getItem(i)).getName())) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        users.performItemClick(users.getAdapter().getView(position[0], null, users), position[0], 0);
        final UserIndexActivity page = Harness.follow(home, UserIndexActivity.class);
        Harness.waitFor(name + "'s profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(((TextView) page.findViewById(R.id.tv_userName)).getText().toString());
            }
        });
        return page;
    }

    /** Types the text into the conversation and sends it; waits until the conversation shows it. */
    private static void send(final ConversationActivity chat, final String text) throws Exception {
        EditText input = null;
        for (View view : views(chat.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                input = (EditText) view;
            }
        }
        assertNotNull(input);
        input.setText(text);
        button(chat, "发送").performClick();
        Harness.waitFor("the sent message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messageRow(chat, text) != null;
            }
        });
    }

    private static Conversation conversationWith(Activity context, String targetId) {
        List<Conversation> list = RongUtil.getInstance().getConversationList(context);
        for (Conversation conversation : list) {
            if (targetId.equals(conversation.getTargetId())) {
                return conversation;
            }
        }
        throw new AssertionError("no conversation with " + targetId);
    }

    // ---- reading the screens

    private static ListView listOf(Activity activity) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof ListView) {
                return (ListView) view;
            }
        }
        throw new AssertionError("no list");
    }

    /** A fresh row of the conversation showing the text, or null. */
    private static View messageRow(ConversationActivity chat, String text) {
        ListView list = listOf(chat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Harness.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    private static int imageRow(ConversationActivity chat) {
        ListView list = listOf(chat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) list.getAdapter().getItem(i);
            if (message.getContent() instanceof ImageMessage) {
                return i;
            }
        }
        return -1;
    }

    private static View button(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The clickable parent of the label with this text (a plugin button of the chat). */
    private static View labelled(Activity activity, String text) {
        return (View) button(activity, text).getParent();
    }

    /** The badge BadgeView put beside the target (both sit in one frame), or null. */
    private static TextView badgeOn(View target) {
        ViewGroup frame = (ViewGroup) target.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                return (TextView) frame.getChildAt(i);
            }
        }
        return null;
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<View>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) out.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    out.add(group.getChildAt(j));
                }
            }
        }
        return out;
    }

    // ---- data

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff41b3a3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * QiNiuUtil keeps the first upload token for the life of the process; a fresh app run has
     * none, and this test's backend knows only the tokens it issued itself.
     */
    private static void forgetUploadToken() throws Exception {
        Field token = QiNiuUtil.class.getDeclaredField("uploadToken");
        token.setAccessible(true);
        token.set(null, null);
    }
}
