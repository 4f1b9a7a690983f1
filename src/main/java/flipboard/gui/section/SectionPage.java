/*
 * A FrameLayout page that keeps a reference to the scrubber it was built with; many pages may hold
 * the same scrubber instance.
 */
package flipboard.gui.section;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of a section. The section's scrubber is shared by its pages and drawn over them.
 */
public class SectionPage extends FrameLayout {
    public final SectionScrubber scrubber;

    public SectionPage(Context context, SectionScrubber scrubber) {
        super(context);
        this.scrubber = scrubber;
    }
}
