/*
 * Support-library Toolbar used by item screens: setItem fills the title and subtitle from the item
 * and section, and setMenuItemClickListener hands menu clicks to the given listener.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;

public class FLToolbar extends Toolbar {
    public FLToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the item's title, with the section's title under it when there is one.
     */
    public final void setItem(Section section, FeedItem item, boolean inline, FeedItem feedItem, UsageEvent.SocialActionNavFrom navFrom) {
        // item must not be null; a null section leaves whatever subtitle was set before.
        setTitle(item.title);
        if (section != null) {
            setSubtitle(section.title);
        }
    }

    public final void setMenuItemClickListener(OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }
}
