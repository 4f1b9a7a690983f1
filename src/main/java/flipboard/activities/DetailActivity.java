/*
 * Turns the opening and closing of an item screen into info lines on the main log, each naming the
 * item and section by id, so they appear only while that log is enabled.
 */
package flipboard.activities;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.Log;

/**
 * Usage events of item screens. There is no usage server here, so they go to the log.
 */
public class DetailActivity {
    public static void logItemOpened(FeedItem item, Section section, String source) {
        Log.main.info("usage item_opened item=%s section=%s source=%s", item.id, section.id, source);
    }

    /**
     * Item and section are both read for their ids, so neither may be null; activeTime lands under
     * active_ms, e.g. 3000 for three seconds in the foreground.
     */
    public static void logItemClosed(FeedItem item, Section section, boolean inline, int pageCount, int flipCount, long activeTime, String navFrom) {
        Log.main.info("usage item_closed item=%s section=%s inline=%b pages=%d flips=%d active_ms=%d nav_from=%s",
                item.id, section.id, inline, pageCount, flipCount, activeTime, navFrom);
    }
}
