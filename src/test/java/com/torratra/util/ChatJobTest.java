package com.torratra.util;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.activity.me.UserIndexActivity;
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
import java.util.Arrays;
import java.util.List;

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
    public void messageToANeighbourWaitsForHerAndShowsAsUnread() throws Exception {
        final String text = "张姐，周六一起去爬山吗？";
        // 李强 writes to 张敏 from her page in the neighbours tab.
        HomeActivity2 home = Harness.signIn(Harness.NEIGHBOUR_PHONE, Harness.NEIGHBOUR_PASSWORD);
        UserIndexActivity page = Harness.openNeighbour(home, "张敏");
        Harness.byText(page, "发消息").performClick();
        ConversationActivity chat = Harness.follow(page, ConversationActivity.class);
        send(chat, text);

        // 张敏 signs in: the waiting message arrives, raises the unread count and the red dot.
        final HomeActivity2 home1 = Harness.signIn();
        final ListView im = (ListView) home1.findViewById(R.id.lv_im);
        final View tab = home1.findViewById(R.id.tv_menu0);
        Harness.waitFor("the message in the message tab and the count on the tab", () -> {
            if (im.getAdapter().getCount() == 0 || !(tab.getParent() instanceof ViewGroup)) {
                return false;
            }
            Conversation first = (Conversation) im.getAdapter().getItem(0);
            TextView badge = Harness.badgeOn(tab);
            return "2".equals(first.getTargetId()) && first.getLatestMessage() instanceof TextMessage
                    && text.equals(((TextMessage) first.getLatestMessage()).getContent())
                    && badge != null && badge.getVisibility() == View.VISIBLE
                    && String.valueOf(MemoryCache.iMCount + MemoryCache.channelCount).equals(badge.getText().toString());
        });
        assertTrue(MemoryCache.iMCount >= 1);
        final View row = im.getAdapter().getView(0, null, im);
        assertEquals(text, Harness.text(row, R.id.tv_messageContent));
        assertEquals("1", Harness.badgeOn(row.findViewById(R.id.iv_reddot)).getText().toString());

        // Tapping the row opens the conversation and marks it read.
        Harness.waitFor("the neighbour's name on the row", () -> "李强".equals(Harness.text(row, R.id.tv_messageTitle)));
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
        HomeActivity2 home = Harness.signIn();
        UserIndexActivity page = Harness.openNeighbour(home, "李强");
        Harness.byText(page, "发消息").performClick();
        final ConversationActivity chat = Harness.follow(page, ConversationActivity.class);

        // RongUtil's three input providers fill the panel; the picture one asks for a picture
        // and the gallery hands back a PNG.
        Harness.byText(chat, "+").performClick();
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
        Harness.waitFor("the picture in the conversation", () -> imageRow(chat) >= 0);
        ListView list = Harness.first(chat, ListView.class);
        View row = list.getAdapter().getView(imageRow(chat), null, list);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1).performClick();
        PhotoPicPreviewActivity preview = Harness.follow(chat, PhotoPicPreviewActivity.class);
        PhotoPicPreview shown = (PhotoPicPreview) preview.getIntent().getSerializableExtra("photoPicPreview");
        assertEquals(1, shown.getPictures().size());
        assertTrue(Arrays.equals(png, Harness.fetch(shown.getPictures().get(0))));
    }

    // ---- steps

    /** Types the text into the conversation and sends it; waits until the conversation shows it. */
    private static void send(final ConversationActivity chat, final String text) throws Exception {
        Harness.first(chat, EditText.class).setText(text);
        Harness.byText(chat, "发送").performClick();
        Harness.waitFor("the sent message", () -> messageRow(chat, text) != null);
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

    /** A fresh row of the conversation showing the text, or null. */
    private static View messageRow(ConversationActivity chat, String text) {
        ListView list = Harness.first(chat, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Harness.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    private static int imageRow(ConversationActivity chat) {
        ListView list = Harness.first(chat, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) list.getAdapter().getItem(i);
            if (message.getContent() instanceof ImageMessage) {
                return i;
            }
        }
        return -1;
    }

    /** The clickable parent of the label with this text (a plugin button of the chat). */
    private static View labelled(Activity activity, String text) {
        return (View) Harness.byText(activity, text).getParent();
    }

    // ---- data

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff41b3a3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
