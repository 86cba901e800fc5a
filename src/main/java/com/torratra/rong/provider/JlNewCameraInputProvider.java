/*
 * Opens the camera app with ACTION_IMAGE_CAPTURE and no output file, so the photo comes back as a
 * small bitmap in the result extras. onActivityResult compresses that bitmap to JPEG in memory and
 * hands the bytes to JlImageInputProvider.uploadAndSend with the extension "jpg", which uploads
 * and sends it.
 */
package com.torratra.rong.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.torratra.R;
import com.torratra.util.ToastUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

import java.io.ByteArrayOutputStream;

/**
 * 自定义照相
 * Chat input button that takes a photo with the camera app and sends it like a picked picture.
 */
public class JlNewCameraInputProvider extends InputProvider.ExtendProvider {

    /**
     * Differs from the picker's request code 1, so each provider acts only on its own result.
     */
    private static final int REQUEST_TAKE_PHOTO = 2;

    public JlNewCameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.imcamria);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "拍照";
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns silently, while an OK result without a bitmap shows the
        // failure toast below.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Without an output file the camera app returns the photo as a bitmap in "data".
        Bundle extras = data == null ? null : data.getExtras();
        Object photo = extras == null ? null : extras.get("data");
        if (!(photo instanceof Bitmap)) {
            ToastUtil.showShotToast("拍照失败");
            return;
        }
        // Compression at quality 90 runs on the calling thread; the upload and send that follow
        // run asynchronously and report their own failures by toast.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        JlImageInputProvider.uploadAndSend(getCurrentConversation(), out.toByteArray(), "jpg");
    }
}
