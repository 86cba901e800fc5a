/*
 * Sends a gallery picture to the current chat. onPluginClick opens a picker for any image type;
 * onActivityResult reads the chosen picture's bytes and MIME type on a pool thread and passes them
 * to uploadAndSend. That method uploads the bytes to Qiniu under a key made from the time, a
 * random part and an extension, then sends an ImageMessage with the resulting URL.
 * JlNewCameraInputProvider reuses uploadAndSend for camera photos.
 */
package com.torratra.rong.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.torratra.R;
import com.torratra.SanlimiApplication;
import com.torratra.util.CommonUtil;
import com.torratra.util.FileHelper;
import com.torratra.util.QiNiuUtil;
import com.torratra.util.ThreadPoolUtil;
import com.torratra.util.ToastUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 自定义图片
 * Chat input button that sends a picture from the gallery: the picture is uploaded to Qiniu and
 * an image message with its URL goes to the conversation.
 */
public class JlImageInputProvider extends InputProvider.ExtendProvider {

    private static final String TAG = "JlImageInputProvider";
    /**
     * Tells this provider's pick result apart in onActivityResult; the camera provider uses 2.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    public JlImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.imaddpic);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "图片";
    }

    @Override
    public void onPluginClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one without a picture, sends nothing.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        final Uri picked = data.getData();
        // Taken on the calling thread before the background task, so the upload callback sends to
        // the conversation that was open when the pick returned.
        final Conversation conversation = getCurrentConversation();
        // The picture may be large, so it is read off the main thread.
        ThreadPoolUtil.LONGTIME_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any IOException while opening or reading the stream lands in the catch below
                    // and sends nothing.
                    byte[] bytes = FileHelper.readAll(SanlimiApplication.getInstance().getContentResolver().openInputStream(picked));
                    String type = SanlimiApplication.getInstance().getContentResolver().getType(picked);
                    // The extension comes from the MIME type, e.g. "image/png" gives "png"; a null
                    // or unmapped type leaves it null or empty, and the line below falls back to
                    // "jpg".
                    String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    uploadAndSend(conversation, bytes, CommonUtil.isEmpty(ext) ? "jpg" : ext);
                } catch (IOException e) {
                    Log.e(TAG, "读取图片失败", e);
                    ToastUtil.showShotToast("读取图片失败");
                }
            }
        });
    }

    /**
     * Uploads the picture and sends it to the conversation as an image message. The uploaded
     * picture serves as its own thumbnail. A failed upload or send shows a toast.
     */
    static void uploadAndSend(final Conversation conversation, byte[] picture, String ext) {
        // The key joins the current time in milliseconds, an underscore, the value of
        // CommonUtil.getRandom(999, 3) and the extension, so the same picture sent twice gets two
        // keys.
        String key = System.currentTimeMillis() + "_" + CommonUtil.getRandom(999, 3) + "." + ext;
        QiNiuUtil.getInstance(SanlimiApplication.getInstance()).upload(picture, key, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On a failed upload nothing is sent; the user only sees the toast.
                if (!info.isOK()) {
                    Log.e(TAG, "上传图片失败 " + info);
                    ToastUtil.showShotToast("图片发送失败");
                    return;
                }
                // The URL comes from the key handed back to this callback, and is given below as
                // both the thumbnail and the full picture.
                Uri remoteUri = Uri.parse(QiNiuUtil.getUrlByKey(key));
                RongIM.getInstance().getRongIMClient().sendMessage(conversation.getConversationType(),
                        conversation.getTargetId(), new ImageMessage(remoteUri, remoteUri), null, null,
                        new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                                // The message already failed to send after the upload succeeded,
                                // so the uploaded file stays in Qiniu.
                                Log.e(TAG, "发送图片失败 " + errorCode);
                                ToastUtil.showShotToast("图片发送失败");
                            }

                            @Override
                            public void onSuccess(Integer messageId) {
                                // Success is only logged; the user gets no toast.
                                Log.d(TAG, "发送图片成功 " + messageId);
                            }
                        });
            }
        });
    }
}
