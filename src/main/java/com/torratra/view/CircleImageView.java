/*
 * Draws the view's drawable as a circle cut from the middle of the padded area. onDraw gets a
 * bitmap from toBitmap, wraps it in a clamped BitmapShader whose matrix scales and centres it over
 * the circle's square, and paints one circle with it. The paint and matrix are reused on every
 * draw.
 */
package com.torratra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle (centre crop).
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable or no room inside the padding there is nothing to draw.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        // A bitmap released by its owner must not be drawn again
        if (bitmap.isRecycled()) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;

        // Centre crop: scale the bitmap to cover the circle's square and centre it
        float side = radius * 2f;
        // The larger of the two scales makes the bitmap cover the whole square. Example: a 200x100
        // bitmap in a 100-pixel circle gives max(0.5, 1) = 1, so it stays 200 wide and its sides
        // are cut off.
        float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        // With cx 50 and that 200-pixel width, dx is 50 - 100 = -50, so the bitmap's middle sits
        // on the centre.
        float dx = cx - bitmap.getWidth() * scale / 2f;
        float dy = cy - bitmap.getHeight() * scale / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);

        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    /** The drawable as a bitmap; drawables without a size are drawn at the view's size. */
    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable, or any drawable that reports no width or height, takes the view's
        // padded size instead.
        int w = drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                ? width : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable || drawable.getIntrinsicHeight() <= 0
                ? height : drawable.getIntrinsicHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return b;
    }
}
