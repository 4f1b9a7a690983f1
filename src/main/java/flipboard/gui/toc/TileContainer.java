/*
 * Draws a table-of-contents tile by hand. drawToCanvas draws the tile at its own scale about its
 * centre, shifted by half the delete image, then draws the delete image over the scaled tile's
 * top-left corner. The delete image is never added as a child, so it appears only through
 * drawToCanvas.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A tile of the table of contents, with a delete image centred on its top-left corner, half of
 * it outside the tile.
 */
public class TileContainer extends FrameLayout {
    private final View deleteImage;

    public TileContainer(Context context) {
        super(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        deleteImage = new View(context);
        deleteImage.setBackgroundColor(Color.RED);
        // No parent ever measures this view, so only a direct layout gives it a width and height.
        deleteImage.layout(0, 0, size, size);
    }

    public final View getDeleteImage() {
        return deleteImage;
    }

    // The tile's own scale, which a parent applies when drawing it on screen.
    public final float getScale() {
        return getScaleX();
    }

    /**
     * Draws the tile at its scale, moved by half the delete image so that the image has room,
     * then the delete image on the tile's top-left corner.
     */
    public final void drawToCanvas(Canvas canvas) {
        // Example: a 200 px tile at scale 0.8 with a 24 px image gives an inset of 0.1. The tile
        // is drawn from 12+20 to 12+180, and the image from 20 to 44, centred on the tile's corner
        // at 32.
        float inset = (1 - getScale()) / 2;
        canvas.save();
        canvas.translate(deleteImage.getWidth() / 2f, deleteImage.getHeight() / 2f);
        canvas.scale(getScale(), getScale(), getWidth() / 2f, getHeight() / 2f);
        draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(inset * getWidth(), inset * getHeight());
        deleteImage.draw(canvas);
        canvas.restore();
    }
}
