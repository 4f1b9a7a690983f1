/*
 * The id and title of a section; Serializable, so it can be put into an Intent as an extra.
 */
package flipboard.service;

import java.io.Serializable;

public class Section implements Serializable {
    public final String id;
    public final String title;

    public Section(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
