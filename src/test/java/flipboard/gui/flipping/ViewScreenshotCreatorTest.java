/*
 * Robolectric tests of ViewScreenshotCreator's view captures and the bitmap pool behind them.
 * Views at the display size are drawn into pooled FlippingBitmaps until the pool of two runs dry.
 * Views of other sizes get bitmaps of their own. returnBitmap puts back only a live bitmap of the
 * current pool size. All tests share the static creator, so its pool is common to them.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import flipboard.activities.LaunchActivity;
import flipboard.app.R;
import flipboard.gui.section.SectionPage;
import flipboard.gui.section.SectionScrubber;
import flipboard.gui.toc.TileContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ViewScreenshotCreatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    // The app sets the creator up at the display size.
    private final ViewScreenshotCreator creator = ViewScreenshotCreator.instance;
    private final int width = context.getResources().getDisplayMetrics().widthPixels;
    private final int height = context.getResources().getDisplayMetrics().heightPixels;

    /**
     * Measures with EXACTLY specs and lays out at the origin, so getWidth and getHeight hold the
     * given size without a window. It returns the view for chaining.
     */
    private static <T extends View> T laidOut(T view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private View coloured(int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        return view;
    }

    @Test
    public void capturesAViewIntoAPooledBitmapWhileThePoolLasts() {
        View page = laidOut(coloured(Color.BLUE), width, height);
        FlippingBitmap first = creator.captureView(page);
        assertTrue(first.pooled);
        assertEquals(Color.BLUE, first.bitmap.getPixel(width / 2, height / 2));
        // A view without a size is laid out at the pool size.
        View unsized = new View(context);
        // The unsized view takes the second pooled bitmap, and captureView has laid it out at the
        // pool width.
        assertTrue(creator.captureView(unsized).pooled);
        assertEquals(width, unsized.getWidth());
        // With both pooled bitmaps out, a display-sized capture gives null instead of a new
        // bitmap.
        assertNull(creator.captureView(page));

        FlippingBitmap small = creator.captureView(laidOut(new View(context), 10, 20));
        // A 10 by 20 view gets an unpooled bitmap of its own size. A plain View draws nothing, so
        // its pixels show the page default background.
        assertFalse(small.pooled);
        assertEquals(20, small.bitmap.getHeight());
        assertEquals(context.getResources().getColor(R.color.page_default_background), small.bitmap.getPixel(5, 5));

        creator.returnBitmap(first);
        // The returned bitmap is handed out again as the very same object.
        assertSame(first, creator.captureView(page));
    }

    @Test
    public void aSectionPageShowsTheScrubberThumbAtItsOwnPosition() {
        SectionScrubber scrubber = laidOut(new SectionScrubber(context, 5), width, 48);
        FlippingContainer container = laidOut(new FlippingContainer(new SectionPage(context, scrubber), 4), width, height);
        Bitmap bitmap = creator.captureView(container).bitmap;
        int thumb = scrubber.thumbView.getWidth();
        // y 24 is the middle of the 48 px scrubber. The capture shows WHITE half a thumb inside
        // rightView and DKGRAY half a thumb past leftView.
        assertEquals(Color.WHITE, bitmap.getPixel(scrubber.rightView.getLeft() - thumb / 2, 24));
        assertEquals(Color.DKGRAY, bitmap.getPixel(scrubber.leftView.getRight() + thumb / 2, 24));
        // Afterwards the live scrubber still has position 0 with its thumb against leftView, so
        // capturing leaves it unmoved.
        assertEquals(0, scrubber.position);
        assertEquals(scrubber.leftView.getRight(), scrubber.thumbView.getLeft());
    }

    @Test
    public void aTileIsCapturedWithRoomForItsDeleteImage() {
        TileContainer tile = laidOut(new TileContainer(context), 100, 80);
        tile.setBackgroundColor(Color.GREEN);
        int delete = tile.getDeleteImage().getWidth();
        Bitmap bitmap = creator.captureView(tile).bitmap;
        // The bitmap grows by the delete image width on both axes, and the tile is drawn shifted
        // by half of it. With a 40 px image the bitmap is 140 by 120, and tile pixel (99, 79)
        // lands at (119, 99).
        assertEquals(100 + delete, bitmap.getWidth());
        assertEquals(80 + delete, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(delete / 4, delete / 4));
        assertEquals(Color.GREEN, bitmap.getPixel(delete / 2 + 99, delete / 2 + 79));
    }

    @Test
    public void returnedBitmapsRefillOnlyThePoolOfTheirSize() {
        FlippingBitmap recycled = creator.obtainBitmap();
        recycled.bitmap.recycle();
        assertThrows(IllegalArgumentException.class, () -> creator.returnBitmap(recycled));

        FlippingBitmap pooled = creator.obtainBitmap();
        // The two earlier obtains took the pool's two bitmaps, so this one is made outside the
        // pool and returning it refills nothing.
        FlippingBitmap unpooled = creator.obtainBitmap();
        assertFalse(unpooled.pooled);
        creator.returnBitmap(unpooled);
        assertFalse(creator.hasPooledBitmap());

        // An empty pool is refilled even at the same size, and never grows past two.
        assertTrue(creator.updateSize(width, height));
        creator.returnBitmap(pooled);
        creator.obtainBitmap();
        creator.obtainBitmap();
        assertFalse(creator.hasPooledBitmap());

        assertTrue(creator.updateSize(width / 2, height / 2));
        creator.obtainBitmap();
        // pooled is display-sized, so the half-size pool does not take it back; the two obtains
        // take that pool's two bitmaps.
        creator.returnBitmap(pooled);
        creator.obtainBitmap();
        assertFalse(creator.hasPooledBitmap());
    }

    @Test
    public void goingToTheBackgroundEmptiesThePool() {
        // Pausing and stopping the activity sends the app to the background, after which the pool
        // must be empty.
        Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop();
        assertFalse(creator.hasPooledBitmap());
    }

    @Test
    public void savesACaptureAsJpeg() throws Exception {
        File file = File.createTempFile("capture", ".jpg");
        ViewScreenshotCreator.saveBitmap(creator.captureView(laidOut(coloured(Color.BLUE), 30, 40)).bitmap, file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // decodeByteArray fills options.outMimeType with the format it detected, so the check
        // rests on the bytes and not on the file name.
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The 30 by 40 view got an unpooled bitmap of its own size, and the saved image keeps that
        // size.
        assertEquals(30, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }
}
