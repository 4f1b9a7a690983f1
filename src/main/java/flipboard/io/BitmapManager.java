/*
 * One shared instance hands out bitmaps; each call makes a fresh bitmap of the given size and
 * config.
 */
package flipboard.io;

import android.graphics.Bitmap;

public class BitmapManager {
    public static final BitmapManager instance = new BitmapManager();

    public final Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
