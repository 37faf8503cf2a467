/*
 * Every instance shares one static Volley queue, created by the first constructor call. Each side
 * tags its image request with its own object, the tag that cancelAll uses. A loaded bitmap is
 * stored for its side and invalidates the view. onDraw scales both bitmaps to cover the view,
 * clips the before bitmap at the split and centres the thumb on the split line.
 */
package com.github.developer__;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Stand-in for the BeforeAfterSlider library (not served here): draws the after image in full and
 * the before image left of a split line the user drags sideways; a tap without dragging clicks.
 */
public class BeforeAfterSlider extends View {
    /** One queue for all sliders: each queue starts its own threads, which are never stopped. */
    private static RequestQueue queue;
    private final Object beforeTag = new Object();
    private final Object afterTag = new Object();
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dest = new RectF();
    private Bitmap before;
    private Bitmap after;
    private Drawable thumb;
    private float split = 0.5f; // fraction of the width
    private float downX;
    private boolean dragging;

    public BeforeAfterSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBeforeImage(String url) {
        load(url, beforeTag, bitmap -> before = bitmap);
    }

    public void setAfterImage(String url) {
        load(url, afterTag, bitmap -> after = bitmap);
    }

    public void setSliderThumb(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    /** Loads one side's image; a newer URL for the same side cancels the older request. */
    private void load(String url, Object side, Response.Listener<Bitmap> onLoaded) {
        queue.cancelAll(side);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        ImageRequest request = new ImageRequest(url, bitmap -> {
            onLoaded.onResponse(bitmap);
            invalidate();
        }, maxWidth, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, error -> { });
        request.setTag(side);
        queue.add(request);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int splitX = Math.round(split * getWidth());
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        drawCropped(canvas, after);
        canvas.clipRect(0, 0, splitX, getHeight());
        drawCropped(canvas, before);
        canvas.restore();
        if (thumb != null) {
            int halfWidth = Math.max(thumb.getIntrinsicWidth(), 0) / 2;
            int halfHeight = Math.max(thumb.getIntrinsicHeight(), 0) / 2;
            int centreY = getHeight() / 2;
            thumb.setBounds(splitX - halfWidth, centreY - halfHeight, splitX + halfWidth, centreY + halfHeight);
            thumb.draw(canvas);
        }
    }

    /** Scales the bitmap to fill the view, centred, keeping its proportions. */
    private void drawCropped(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        dest.set(left, top, getWidth() - left, getHeight() - top);
        canvas.drawBitmap(bitmap, null, dest, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && (dragging || Math.abs(event.getX() - downX) > touchSlop)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            split = Math.max(0f, Math.min(1f, event.getX() / Math.max(getWidth(), 1)));
            invalidate();
        } else if (action == MotionEvent.ACTION_UP && !dragging) {
            performClick();
        }
        return true;
    }
}
