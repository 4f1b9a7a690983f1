/*
 * Builds the Bundle for sharing an item, holding the item's link under the reference-link key;
 * item must not be null.
 */
package flipboard.util;

import android.os.Bundle;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;

public class SocialHelper {
    public static Bundle createShareBundle(FeedItem item, Section section, UsageEvent.SocialActionNavFrom navFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("flipboard.extra.reference.link", item.link);
        return bundle;
    }
}
