/*
 * Builds the bar in code from stacked children: a full-width background, two fixed-width ends, a
 * centred label and the thumb, which is added last so it draws on top. Each layout pass puts the
 * thumb back at the left by its gravity, so onLayout applies position again. setPosition may also
 * be called directly once the bar is laid out.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bar across the section's pages: a thumb slides on the track between the left and right ends
 * to the current page's place.
 */
public class SectionScrubber extends FrameLayout {
    public final View backgroundView;
    public final View leftView;
    public final View rightView;
    public final TextView labelView;
    public final View thumbView;
    public int position;
    private final int pageCount;

    public SectionScrubber(Context context, int pageCount) {
        super(context);
        this.pageCount = pageCount;
        // 24 dp in pixels, e.g. 48 at density 2; both ends and the thumb share this width.
        int end = (int) (24 * getResources().getDisplayMetrics().density);
        backgroundView = addPart(new View(context), LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY, Color.DKGRAY);
        leftView = addPart(new View(context), end, Gravity.LEFT, Color.GRAY);
        rightView = addPart(new View(context), end, Gravity.RIGHT, Color.GRAY);
        labelView = addPart(new TextView(context), LayoutParams.WRAP_CONTENT, Gravity.CENTER, Color.TRANSPARENT);
        thumbView = addPart(new View(context), end, Gravity.LEFT, Color.WHITE);
    }

    private <T extends View> T addPart(T view, int width, int gravity, int color) {
        view.setBackgroundColor(color);
        addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without this, every layout would leave the thumb at the left end whatever the page.
        setPosition(position);
    }

    /**
     * Moves the thumb to page n's place on the track.
     */
    public final void setPosition(int n) {
        position = n;
        // The room left for the thumb's left edge between the two ends.
        int track = rightView.getLeft() - leftView.getRight() - thumbView.getWidth();
        // Example: a bar 400 px wide at density 1 has ends at 0–24 and 376–400 and a 24 px thumb,
        // so track is 328. With 5 pages, page 2 puts the thumb at 24 + 328*2/4 = 188, and page 4
        // puts it at 352, touching the right end. With one page or fewer it stays at the left end,
        // which also avoids dividing by zero.
        int x = leftView.getRight() + (pageCount > 1 ? track * n / (pageCount - 1) : 0);
        // offsetLeftAndRight moves by a difference, so the thumb's current left is subtracted.
        thumbView.offsetLeftAndRight(x - thumbView.getLeft());
    }
}
