/*
 * Base for item screens. onCreate reads the feed item and section from the launching Intent, and
 * onResume and onPause add each foreground stretch to a running total. finish runs the subclass's
 * exit transition. Subclasses give the usage name, the fragment container and that transition, and
 * reach the toolbar through getToolbar once their layout holds it; setupToolbar wires the
 * toolbar's back button to finish the given activity.
 */
package flipboard.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A screen that shows one feed item of a section, both taken from the launching Intent. Keeps the
 * time that the screen is in the foreground.
 */
public abstract class FeedActivity extends FragmentActivity {
    protected FeedItem feedItem;
    protected Section section;
    protected long totalActiveTime;
    protected long activeStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, so both fields may be null
        // and later code must allow for it.
        feedItem = (FeedItem) getIntent().getSerializableExtra("flipboard.extra.feed.item");
        section = (Section) getIntent().getSerializableExtra("flipboard.extra.section");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new stretch; a screen resumed and paused twice, for 2000 and then
        // 500 ms, totals 2500.
        activeStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Example: resumed at 10000 ms and paused at 13000 ms adds 3000 to the total.
        totalActiveTime += System.currentTimeMillis() - activeStartTime;
        // Zero marks that no active period is running.
        activeStartTime = 0;
        super.onPause();
    }

    public final FLToolbar getToolbar() {
        // Null when the subclass's layout has no view with this id, or before any layout is set.
        return findViewById(R.id.sectionItemToolbar);
    }

    /**
     * The toolbar's navigation button closes the screen.
     */
    public final void setupToolbar(FLToolbar toolbar, FeedItem item, Section section, final Activity activity) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the given activity is this screen, the click goes through finish below and
                // so plays the exit transition.
                activity.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feed_activity, menu);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // A pending transition applies to the finish just made, so this call must come after
        // super.finish.
        overrideExitTransition();
    }

    protected abstract void overrideExitTransition();

    public abstract String getUsageName();

    public abstract View getFragmentContainer();

    public final View getContentView() {
        // The window's content frame, the parent of whatever the subclass set as its content.
        return findViewById(android.R.id.content);
    }
}
