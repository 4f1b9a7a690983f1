/*
 * Item data carried between screens: the id goes into usage logs, the title into the toolbar and
 * the link into shares. The fields are final, so an item never changes after it is built.
 */
package flipboard.model;

import java.io.Serializable;

/**
 * One item of a feed. Travels in Intents, hence Serializable.
 */
public class FeedItem implements Serializable {
    public final String id;
    public final String title;
    public final String link;

    public FeedItem(String id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }

    // A plain item is its own primary item and its own original.
    public final FeedItem getPrimaryItem() {
        return this;
    }

    public final FeedItem getOriginal() {
        return this;
    }
}
