/*
 * Wraps a page's content view as its only child and takes its context from that view; position is
 * mutable, so a container can be moved to another place among the pages.
 */
package flipboard.gui.flipping;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one page of a flipping view and its place among the pages.
 */
public class FlippingContainer extends FrameLayout {
    public final View contentView;
    public int position;

    public FlippingContainer(View contentView, int position) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.position = position;
        addView(contentView);
    }

    /**
     * True while a layout has been requested and has not yet run, e.g. after a child changed size.
     */
    public final boolean needsLayout() {
        return isLayoutRequested();
    }
}
