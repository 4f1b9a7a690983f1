/*
 * Renders Android views into bitmaps for the flip animation and recycles bitmaps of one configured
 * size through a small pool. initialize creates the single instance; allocateBitmaps fills the
 * pool with two bitmaps of that size, captureView and obtainBitmap take from it, and returnBitmap
 * puts pooled ones back. Views of any other size get a fresh, unpooled bitmap. updateSize rebuilds
 * the pool when the size changes or the pool is empty, and the pool is cleared when the app
 * reports being backgrounded. Changes to the pool list are synchronized on the list itself.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.section.SectionPage;
import flipboard.gui.section.SectionScrubber;
import flipboard.gui.toc.TileContainer;
import flipboard.io.BitmapManager;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.Format;
import flipboard.toolbox.Observer;
import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class ViewScreenshotCreator implements Observer {
    /**
     * Set by initialize; null until then.
     */
    public static ViewScreenshotCreator instance;

    public static void initialize(int width, int height) {
        instance = new ViewScreenshotCreator(width, height);
    }

    private static Log log = Log.getLog("Screenshot creator");
    private static Log glLog = Log.getLog("opengl");
    private int width;
    private int height;
    /**
     * Holds up to two reusable bitmaps of exactly width x height, each marked pooled.
     */
    private final LinkedList<FlippingBitmap> bitmapPool;
    /**
     * Fill colour for views that have no background.
     */
    private int clearColor;

    private ViewScreenshotCreator(int width, int height) {
        this.width = width;
        this.height = height;
        this.bitmapPool = new LinkedList<FlippingBitmap>();
        allocateBitmaps();
        this.clearColor = FlipboardApplication.instance.getResources().getColor(R.color.page_default_background);
        AppStateHelper.getInstance().addObserver(this);
    }

    /**
     * Reallocates when width or height changes or when the pool is empty, e.g. after
     * backgrounding. It returns true whenever it reallocated, even if a non-positive size leaves
     * the pool empty.
     */
    public final boolean updateSize(int newWidth, int newHeight) {
        boolean changedSize = false;
        if (width != newWidth || height != newHeight || !hasPooledBitmap()) {
            Log.main.info("updateSize %dx%d", newWidth, newHeight);
            this.width = newWidth;
            this.height = newHeight;
            synchronized (bitmapPool) {
                while (!this.bitmapPool.isEmpty()) {
                    this.bitmapPool.remove();
                }
                allocateBitmaps();
                changedSize = true;
            }
        }
        return changedSize;
    }

    /**
     * Adds two pooled bitmaps; a zero or negative size allocates nothing.
     */
    private void allocateBitmaps() {
        if(width>0 && height>0) {
            synchronized (this.bitmapPool) {
                for (int k = 0; k < 2; k++) {
                    Bitmap bitmap = BitmapManager.instance.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                    this.bitmapPool.add(new FlippingBitmap(bitmap, true));
                }
            }
        }
    }

    public final boolean hasPooledBitmap() {
        return bitmapPool.peek() != null;
    }

    /**
     * Returns a bitmap with the view drawn into it, or null when the view matches the pool size
     * but the pool is empty. returnBitmap takes the result back.
     */
    public final FlippingBitmap captureView(View view) {
        // A view that has not been laid out is forced to the pool size, which also sends it down
        // the pooled path below.
        if (view.getHeight() == 0 || view.getWidth() == 0) {
            log.info("Creating a screenshot from a view width no height or width. Shouldn't happen. Doing a layout myself to fix it");
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        FlippingBitmap bitmap = null;
        if (view.getHeight() == height && view.getWidth() == width) {
            synchronized (bitmapPool) {
                bitmap = bitmapPool.poll();
            }
            if (bitmap == null) {
                return null;
            }
            // A recycled pooled bitmap is replaced by a new one that is still marked pooled, so it
            // can rejoin the pool when returned.
            if (bitmap.bitmap.isRecycled()) {
                Log.main.info(Format.format("Bitmap from bitmap pool is recycled when trying to use it, pool size: %d\nTry to recover by allocating a new bitmap", bitmapPool.size()));
                bitmap = new FlippingBitmap(BitmapManager.instance.createBitmap(width, height, config), true);
            }
        }

        // Other sizes get an unpooled bitmap sized to the view; a TileContainer gets extra room
        // equal to its delete image's size.
        if (bitmap == null) {
            int width = view.getWidth();
            int height = view.getHeight();
            if (view instanceof TileContainer) {
                TileContainer tileContainer = (TileContainer) view;
                View deleteImage = tileContainer.getDeleteImage();
                tileContainer.getScale();
                width += deleteImage.getWidth();
                height += deleteImage.getHeight();
            }
            bitmap = new FlippingBitmap(BitmapManager.instance.createBitmap(width, height, config), false);
        }

        // Pooled bitmaps are reused, so a view without a background is drawn over the clear colour
        // rather than over the previous contents.
        if (view.getBackground() == null) {
            bitmap.bitmap.eraseColor(this.clearColor);
        }

        Canvas canvas = bitmap.canvas;
        canvas.save();
        // The OR is non-zero when either scroll offset is; the translation makes the scrolled-to
        // part of the view land in the bitmap.
        if ((view.getScrollX() | view.getScrollY()) != 0) {
            canvas.translate(-view.getScrollX(), -view.getScrollY());
        }

        if (view instanceof FlippingContainer) {
            FlippingContainer container = (FlippingContainer) view;
            // A container that needs layout is laid out again at its current measured size before
            // drawing; only its content view is drawn, not the container itself.
            if (container.needsLayout()) {
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            View child = container.contentView;
            if (child instanceof SectionPage) {
                SectionPage sectionPage = (SectionPage) child;
                sectionPage.draw(canvas);
                FlippingContainer parent = (FlippingContainer) sectionPage.getParent();
                // Scrubber pieces are drawn on top of the page content at their own offsets; the
                // background only when visible, the others unless gone.
                if (sectionPage.scrubber != null) {
                    SectionScrubber sectionScrubber = sectionPage.scrubber;
                    int pagePosition = parent.position;
                    FlipboardManager.checkThread("SectionScrubber:drawForPage");
                    if (sectionScrubber.backgroundView.getVisibility() == View.VISIBLE) {
                        canvas.save();

                        canvas.translate(sectionScrubber.backgroundView.getLeft(), sectionScrubber.backgroundView.getTop());
                        sectionScrubber.backgroundView.draw(canvas);
                        canvas.restore();
                    }
                    if (sectionScrubber.leftView.getVisibility() != View.GONE) {
                        canvas.save();
                        canvas.translate(sectionScrubber.leftView.getLeft(), sectionScrubber.leftView.getTop());
                        sectionScrubber.leftView.draw(canvas);
                        canvas.restore();
                    }
                    if (sectionScrubber.rightView.getVisibility() != View.GONE) {
                        canvas.save();
                        canvas.translate(sectionScrubber.rightView.getLeft(), sectionScrubber.rightView.getTop());
                        sectionScrubber.rightView.draw(canvas);
                        canvas.restore();
                    }
                    if (sectionScrubber.labelView.getVisibility() != View.GONE) {
                        canvas.save();
                        canvas.translate(sectionScrubber.labelView.getLeft(), sectionScrubber.labelView.getTop());
                        sectionScrubber.labelView.draw(canvas);
                        canvas.restore();
                    }
                    // draw the thumb at this page's position, then restore the real one
                    int realPosition = sectionScrubber.position;
                    // pagePosition comes from the page's parent container, so each screenshot
                    // shows the thumb where it sits for that page.
                    sectionScrubber.setPosition(pagePosition);
                    canvas.save();
                    canvas.translate(sectionScrubber.thumbView.getLeft(), sectionScrubber.thumbView.getTop());
                    sectionScrubber.thumbView.draw(canvas);
                    sectionScrubber.setPosition(realPosition);
                    canvas.restore();
                }
            } else {
                child.draw(canvas);
            }
        } else if (view instanceof TileContainer) {
            ((TileContainer) view).drawToCanvas(canvas);
        } else {
            view.draw(canvas);
        }

        // With OpenGL logging enabled, a translucent red square marks the top-left corner of each
        // capture.
        if (glLog.enabled) {
            Paint paint = new Paint();
            paint.setColor(0x25FF0000);
            canvas.drawRect(2, 2, 40, 40, paint);
        }
        canvas.restore();
        return bitmap;
    }

    /**
     * Never returns null: an empty pool yields a new unpooled bitmap of the current size.
     */
    public final FlippingBitmap obtainBitmap() {
        FlippingBitmap bitmap;
        synchronized (this.bitmapPool) {
            bitmap = this.bitmapPool.poll();
        }
        if (bitmap == null) {
            bitmap = new FlippingBitmap(BitmapManager.instance.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888), false);
        }
        return bitmap;
    }

    /**
     * Writes a JPEG at quality 80; the stream is closed even when compress throws, and IO failures
     * are logged rather than thrown.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.main.error(e);
        }
    }

    /**
     * Recycled bitmaps raise IllegalArgumentException. Only pooled bitmaps of the current size go
     * back, and only while fewer than two are held; unpooled ones are dropped, and pooled ones of
     * an old size are logged and dropped.
     */
    public final void returnBitmap(FlippingBitmap bitmap) {
        if (bitmap.bitmap.isRecycled()) {
            throw new IllegalArgumentException("Don't add recycled bitmaps");
        }
        if (bitmap.pooled && bitmapPool.size() < 2) {
            if (bitmap.bitmap.getWidth() == width && bitmap.bitmap.getHeight() == height) {
                synchronized(bitmapPool)  {
                    bitmapPool.add(bitmap);
                }
            } else {
                log.info("bitmap of the wrong size made it into the pool: %sx%s", bitmap.bitmap.getWidth(), bitmap.bitmap.getHeight());
            }
        }
    }

    @Override
    public final void onEvent(Object who, Object arg1, Object arg2) {
        // On backgrounding the pool is emptied; full-size captures then return null until
        // updateSize, finding no pooled bitmap, refills it.
        AppStateHelper.Message message = (AppStateHelper.Message) arg1;
        if (message == AppStateHelper.Message.BACKGROUNDED) {
            synchronized (bitmapPool) {
                bitmapPool.clear();
            }
        }
    }
}
