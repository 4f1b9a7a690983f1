/*
 * A TextView whose applyTextSize sets the size in a given unit, such as TypedValue.COMPLEX_UNIT_SP
 * for scaled pixels.
 */
package flipboard.gui;

import android.content.Context;
import android.widget.TextView;

public class FLTextView extends TextView {
    public FLTextView(Context context) {
        super(context);
    }

    public final void applyTextSize(int unit, float size) {
        setTextSize(unit, size);
    }
}
