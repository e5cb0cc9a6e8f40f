// Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview, not served): before each frame it draws what lies behind it
// into a small bitmap, box-blurs it and shows it under a translucent overlay colour.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class RealtimeBlurView extends View {
    private static final float DOWNSAMPLE = 4f;
    private final int blurRadius;
    /**
     * The overlay colour is fixed here; the library reads it from the view's XML attributes and
     * lets it be changed by a setter.
     */
    private final int overlayColor = 0xAAFFFFFF;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Bitmap blurredBitmap;
    private boolean capturing;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (isShown() && !capturing) capture();
        return true;
    };

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is always 10 dp divided by the downsample factor of 4, which are the
        // library's defaults; its XML attributes for radius and downsampling are not read.
        blurRadius = Math.max(1, Math.round(10 * context.getResources().getDisplayMetrics().density / DOWNSAMPLE));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    /** While the screen behind is captured this view draws nothing, so it does not blur itself. */
    @Override
    public void draw(Canvas canvas) {
        if (!capturing) super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBlurredBitmap(canvas, blurredBitmap, overlayColor);
    }

    /** Draws the blurred bitmap stretched over the view, then the overlay colour. */
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        if (blurredBitmap != null) {
            src.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, src, dst, paint);
        }
        canvas.drawColor(overlayColor);
    }

    private void capture() {
        int w = Math.max(1, (int) (getWidth() / DOWNSAMPLE));
        int h = Math.max(1, (int) (getHeight() / DOWNSAMPLE));
        if (getWidth() == 0 || getHeight() == 0) return;
        if (blurredBitmap == null || blurredBitmap.getWidth() != w || blurredBitmap.getHeight() != h) {
            blurredBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        View root = getRootView();
        int[] mine = new int[2];
        int[] rootAt = new int[2];
        getLocationInWindow(mine);
        root.getLocationInWindow(rootAt);
        Canvas canvas = new Canvas(blurredBitmap);
        blurredBitmap.eraseColor(0);
        canvas.scale(1 / DOWNSAMPLE, 1 / DOWNSAMPLE);
        canvas.translate(rootAt[0] - mine[0], rootAt[1] - mine[1]);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        // Two box-blur passes take the place of the Gaussian blur that the library runs through
        // RenderScript.
        boxBlur(blurredBitmap, blurRadius);
    }

    /** One horizontal and one vertical running-average pass. */
    private static void boxBlur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(px, tmp, w, h, r, 1, w);
        pass(tmp, px, h, w, r, w, 1);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Blurs `lines` lines of `len` pixels; step moves along a line, lineStep from one line to the next. */
    private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, rd = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24; rd += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF; n++;
                }
                out[base + i * step] = (a / n) << 24 | (rd / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
