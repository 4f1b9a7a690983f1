/*
 * Plays one YouTube video inside a feed detail screen, with the item's toolbar above it. onCreate
 * reads the video id and item, adds the player fragment, and logs the open. The YouTube library
 * then calls back into onInitializationSuccess or onInitializationFailure. onFullscreen hides or
 * shows the toolbar as the player changes mode. A two-finger touch handler can close the screen,
 * and finish reports active time and one flip back to the caller.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.internal.ErrorDialogStrings;
import com.google.android.youtube.player.internal.ServiceIntents;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.Log;
import flipboard.util.SocialHelper;
import flipboard.util.YouTubeHelper;

/**
 * Displays the YouTube video player.
 */
public class YouTubePlayerActivity extends FeedActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {
    private static Log log = YouTubeHelper.log;

    /**
     * Set only once initialization succeeds and cleared in onDestroy, so every use checks it for
     * null first.
     */
    private YouTubePlayer player;
    private YouTubePlayerSupportFragment playerFragment;
    private String videoId;
    private FLToolbar toolbar;
    /**
     * Kept so that repeated failure callbacks do not stack dialogs, and so the dialog can be
     * dismissed when the user returns from the recovery screen.
     */
    private Dialog failureDialog;
    /**
     * Current distance in pixels between the first two pointers, updated on every event that has
     * two or more pointers.
     */
    private double pinchDistance;
    /**
     * Distance when the second finger went down; zero means no pinch is being tracked.
     */
    private double pinchStartDistance;
    // True if this video was launched from a section.
    private boolean fromSection;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // With neither an item nor extras there is nothing to play, so the screen closes before
        // any layout is set.
        if (feedItem == null && getIntent().getExtras() == null) {
            finish();
            return;
        }

        setContentView(R.layout.section_item_youtube);
        toolbar = findViewById(R.id.sectionItemToolbar);
        toolbar = getToolbar();
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();

            // Toolbar actions need a feed item, so a screen opened with only a video id keeps a
            // toolbar without item actions.
            if (feedItem != null) {
                FeedItem fi = feedItem.getPrimaryItem().getOriginal();
                toolbar.setItem(section,
                        fi, true, feedItem, UsageEvent.SocialActionNavFrom.detail);
                toolbar.setMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.button_share:
                                Intent i = new Intent(YouTubePlayerActivity.this, ShareActivity.class);
                                // The share text is only the reference link taken from the share
                                // bundle built for the primary item.
                                i.putExtra(Intent.EXTRA_TEXT, SocialHelper.createShareBundle(feedItem.getPrimaryItem(), section, UsageEvent.SocialActionNavFrom.detail).getString("flipboard.extra.reference.link"));
                                i.putExtra("flipboard.extra.navigating.from", UsageEvent.SocialActionNavFrom.detail.toString());
                                startActivity(i);
                                return true;
                        }
                        return false;
                    }
                });
                setupToolbar(toolbar, fi, section, this);
                super.onCreateOptionsMenu(menu);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("youtube_video_id")) {
            videoId = extras.getString("youtube_video_id");
        }
        // The video id is optional in the extras, but a screen with neither an id nor an item
        // still has nothing to show.
        if (videoId == null && feedItem == null) {
            finish();
            return;
        }

        if (playerFragment == null) {
            playerFragment = YouTubeHelper.createPlayerFragment(this);
        }

        // Open logging happens only for launches flagged fromSection; onDestroy uses the same flag
        // to log the close, so the two stay paired.
        if (extras != null) {
            fromSection = extras.getBoolean("fromSection");
            if (fromSection) {
                Bundle fromSource = extras.getBundle("extra_content_discovery_from_source");
                String source = null;
                if (fromSource != null) {
                    source = fromSource.getString("source");
                }
                DetailActivity.logItemOpened(feedItem, section, source);
            }
        }

        // add the youtube player
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment goes into the container that getFragmentContainer also returns.
        ft.add(R.id.sectionItemYouTubePlayerContainer, playerFragment);
        ft.commit();
    }

    @Override
    protected final void overrideExitTransition() {
        overridePendingTransition(0, R.anim.activity_flipboard_out);
    }

    @Override
    public final void onInitializationFailure(YouTubeInitializationResult errorReason) {
        // Only these three reasons can be fixed by the user, by enabling, installing or updating
        // the YouTube service, so they get a dialog with a recovery button. Any other reason gets
        // a toast instead.
        boolean userRecoverableError = errorReason == YouTubeInitializationResult.SERVICE_MISSING
                || errorReason == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorReason == YouTubeInitializationResult.SERVICE_DISABLED;

        if (userRecoverableError) {
            // A dialog that is still showing is left alone rather than replaced by a second one.
            if (failureDialog == null || !failureDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                Intent ytIntent = null;
                // Disabled service leads to its settings screen; a missing or outdated service
                // leads to the store page.
                switch (errorReason) {
                    case SERVICE_DISABLED:
                        ytIntent = ServiceIntents.createSettingsIntent(ServiceIntents.getServicePackage(this));
                        break;

                    case SERVICE_VERSION_UPDATE_REQUIRED:
                    case SERVICE_MISSING:
                        ytIntent = ServiceIntents.createStoreIntent(ServiceIntents.getServicePackage(this));
                        break;
                }

                YouTubeInitializationResult.ErrorClickListener errorClickListener =
                        new YouTubeInitializationResult.ErrorClickListener(this, ytIntent);

                ErrorDialogStrings strings = new ErrorDialogStrings(this);
                switch (errorReason) {
                    case SERVICE_DISABLED:
                        failureDialog = builder.setTitle(strings.serviceDisabledTitle)
                                .setMessage(strings.serviceDisabledMessage)
                                .setPositiveButton(strings.serviceDisabledButton, errorClickListener)
                                .create();
                        break;

                    case SERVICE_MISSING:
                        failureDialog = builder.setTitle(strings.serviceMissingTitle)
                                .setMessage(strings.serviceMissingMessage)
                                .setPositiveButton(strings.serviceMissingButton, errorClickListener)
                                .create();
                        break;
                    case SERVICE_VERSION_UPDATE_REQUIRED:
                        failureDialog = builder.setTitle(strings.serviceUpdateTitle)
                                .setMessage(strings.serviceUpdateMessage)
                                .setPositiveButton(strings.serviceUpdateButton, errorClickListener)
                                .create();
                        break;

                    // Only the three recoverable reasons reach this switch, so this branch throws
                    // only if the switch and the check above stop matching.
                    default:
                        throw new IllegalArgumentException("Unexpected errorReason: " + errorReason.name());
                }
                failureDialog.show();
            }
        } else {
            // The error string is a format pattern that receives the reason's name, for example
            // NETWORK_ERROR.
            String errorMessage = String.format(getString(R.string.error_youtube_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is taken as the return from the recovery screen. The old dialog is
        // dropped, and the fragment is initialized again so the player can retry.
        if (requestCode == 1) {
            if (failureDialog != null && failureDialog.isShowing()) {
                failureDialog.dismiss();
            }
            failureDialog = null;

            if (playerFragment != null) {
                playerFragment.initialize("YOUR_YOUTUBE_DEVELOPER_KEY", this);
            }
        }
    }

    @Override
    public final void onInitializationSuccess(YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        // With a custom layout the activity handles fullscreen changes itself through
        // onFullscreen. The second flag makes rotating to landscape enter fullscreen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        player.setOnFullscreenListener(this);
        // A restored player keeps its own video and position, so the video is loaded only on a
        // fresh start.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public final void onFullscreen(boolean fullscreen) {
        // The toolbar is hidden in fullscreen and shown again when the player leaves it.
        if (fullscreen) {
            if (toolbar != null) {
                AndroidUtil.setVisibility(toolbar, View.GONE);
            }
        } else {
            if (toolbar != null) {
                AndroidUtil.setVisibility(toolbar, View.VISIBLE);
            }
        }
    }

    @Override
    public final String getUsageName() {
        return "item_youtube";
    }

    @Override
    protected void onPause() {
        try {
            // The player can throw IllegalStateException here; it is logged so that super.onPause
            // still runs.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            Log.main.error(e);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The player is released and nulled before the close is logged, so later callbacks see
            // no player.
            player.release();
            player = null;
        }
        if (fromSection) {
            DetailActivity.logItemClosed(feedItem, section, false, 1, 1, totalActiveTime, null);
        }
        super.onDestroy();
    }

    @Override
    public final View getFragmentContainer() {
        return getContentView().findViewById(R.id.sectionItemYouTubePlayerContainer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (FlipboardApplication.instance.pinchToCloseEnabled) {
            int action = ev.getAction();
            // The distance is the straight line between the first two pointers. For example, x gap
            // 120 and y gap 160 give sqrt(14400 + 25600) = 200.
            if (ev.getPointerCount() >= 2) {
                float x = Math.abs(ev.getX(0) - ev.getX(1));
                float y = Math.abs(ev.getY(0) - ev.getY(1));
                pinchDistance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            }
            // The starting distance is recorded when a second finger lands.
            if ((ev.getPointerCount() == 2 && action == MotionEvent.ACTION_DOWN) || action == MotionEvent.ACTION_POINTER_2_DOWN) {
                pinchStartDistance = pinchDistance;
            }
            // The bit test also matches pointer-up actions for any pointer index. A pinch closes
            // the screen unless the fingers spread by more than 10%. For example, start 200 and
            // end 215 is within 220 and closes; end 230 clears the start so a new pinch can be
            // tracked.
            if (action == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP) {
                if (pinchStartDistance > 0 && pinchDistance <= pinchStartDistance * 1.10) {
                    finish();
                    return true;
                } else {
                    pinchStartDistance = 0;
                }
            }
            // Events with two or more pointers are consumed here and never reach the player, so
            // the player cannot react to the pinch.
            if (ev.getPointerCount() > 1) {   //多点手势，false
                return false;
            } else {
                try {
                    // Single-pointer events can make the framework throw IllegalArgumentException;
                    // it is logged and the event is reported as unhandled.
                    return super.dispatchTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    Log.main.error(e);
                    return false;
                }
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        // Active time adds the current running stretch when one is open. For example, 5000 ms
        // already counted plus a stretch begun 2000 ms ago gives 7000.
        resultIntent.putExtra("extra_result_active_time", activeStartTime > 0
                ? totalActiveTime + (System.currentTimeMillis() - activeStartTime) : totalActiveTime);
        resultIntent.putExtra("usage_intent_extra_flipcount", 1);
        // Result code 3 carries the active time and a flip count of 1 back to the caller.
        setResult(3, resultIntent);
        super.finish();
    }
}
