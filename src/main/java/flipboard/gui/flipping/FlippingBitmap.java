/*
 * Pairs a bitmap with a Canvas, made once, that draws straight into it, so a capture can draw
 * views into the bitmap without building a canvas of its own.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A capture bitmap with its canvas. Pooled bitmaps go back into ViewScreenshotCreator's pool.
 */
public class FlippingBitmap {
    public final Bitmap bitmap;
    public final Canvas canvas;
    public final boolean pooled;

    public FlippingBitmap(Bitmap bitmap, boolean pooled) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        this.pooled = pooled;
    }
}
