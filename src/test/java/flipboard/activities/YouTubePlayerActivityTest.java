/*
 * Drives YouTubePlayerActivity under Robolectric. installService registers or replaces the video
 * service package with a chosen version and enabled flag, video() makes the launching Intent with
 * a video id, start runs the activity through setup, and player reads its private player field by
 * reflection. Each test sets only the service state it needs, so a test with no installService
 * runs with the service missing.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerActivityTest {
    /**
     * A shared item whose title and link the toolbar and share tests check.
     */
    private static final FeedItem ITEM = new FeedItem("i1", "A video", "https://example.com/v/1");

    private static void installService(int versionCode, boolean enabled) {
        PackageInfo service = new PackageInfo();
        service.packageName = "com.google.android.youtube";
        service.versionCode = versionCode;
        // The enabled flag lives on applicationInfo, so every install gets a fresh one.
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.enabled = enabled;
        shadowOf(getApplication().getPackageManager()).installPackage(service);
    }

    private static Intent video() {
        return new Intent(getApplication(), YouTubePlayerActivity.class).putExtra("youtube_video_id", "v1");
    }

    private static ActivityController<YouTubePlayerActivity> start(Intent intent) {
        return Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup();
    }

    private static YouTubePlayer player(YouTubePlayerActivity activity) {
        // The lookup goes by the field's name, so renaming that field in the activity breaks every
        // test that reads the player.
        return ReflectionHelpers.getField(activity, "player");
    }

    @Test
    public void playsTheVideoOfItsIntent() {
        // The lowest version the fragment accepts, so initialisation succeeds during setup.
        installService(YouTubePlayerSupportFragment.MIN_SERVICE_VERSION, true);
        YouTubePlayerActivity activity = start(video()).get();
        YouTubePlayer player = player(activity);
        assertEquals("v1", player.videoId);
        assertTrue(player.isPlaying());
        // Both flags must be set together; a missing one fails the equality.
        assertEquals(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE, player.fullscreenFlags);

        // A restored player keeps its own video.
        YouTubePlayer restored = new YouTubePlayer();
        // With wasRestored true, the test expects the activity to leave the player's video unset.
        activity.onInitializationSuccess(restored, true);
        assertNull(restored.videoId);
    }

    @Test
    public void closesWithNoItemAndNoExtras() {
        // With no video id and no item, the activity finishes during setup and never gets a
        // toolbar.
        YouTubePlayerActivity activity = start(new Intent(getApplication(), YouTubePlayerActivity.class)).get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getToolbar());
    }

    @Test
    public void sharesTheItemsLink() {
        YouTubePlayerActivity activity = start(video().putExtra("flipboard.extra.feed.item", ITEM)).get();
        assertEquals("A video", activity.getToolbar().getTitle());
        // performIdentifierAction returns true only when the share item was handled.
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(R.id.button_share, 0));
        // The share goes through ShareActivity, with the item's link as the text.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ITEM.link, share.getStringExtra(Intent.EXTRA_TEXT));

        // Runs ShareActivity to check that its chooser wraps an ACTION_SEND carrying the same
        // link, and that it finishes itself.
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // createChooser puts the send Intent under EXTRA_INTENT, so that is where it is read back.
        Intent send = shadowOf(shareActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ITEM.link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shareActivity.isFinishing());
    }

    private static ShadowActivity.IntentForResult clickFix(YouTubePlayerActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts the fix; idling the main looper runs any work it posted
        // before the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult fix = shadowOf(activity).getNextStartedActivityForResult();
        // The fix must be started for a result with request code 1; receiveResult later finds that
        // request by its Intent and answers it.
        assertEquals(1, fix.requestCode);
        return fix;
    }

    @Test
    public void serviceFailuresOfferTheirFixAndComingBackTriesAgain() {
        // With no package installed, initialisation fails and the dialog offers the store page.
        YouTubePlayerActivity missing = start(video()).get();
        Intent store = clickFix(missing).intent;
        assertEquals("market://details?id=com.google.android.youtube", store.getDataString());

        // One version below the minimum leads to the same store page.
        installService(YouTubePlayerSupportFragment.MIN_SERVICE_VERSION - 1, true);
        assertEquals(store.getData(), clickFix(start(video()).get()).intent.getData());

        // The right version but disabled: the fix opens the app's settings page instead.
        installService(YouTubePlayerSupportFragment.MIN_SERVICE_VERSION, false);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, clickFix(start(video()).get()).intent.getAction());

        installService(YouTubePlayerSupportFragment.MIN_SERVICE_VERSION, true);
        // With a usable service now in place, a result for the first activity's store request,
        // even RESULT_CANCELED (0), makes it initialise again and play.
        shadowOf(missing).receiveResult(store, 0, null);
        assertTrue(player(missing).isPlaying());
    }

    @Test
    public void aSecondFailureKeepsTheDialogAndOtherResultsToast() {
        YouTubePlayerActivity activity = start(video()).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A second failure while the dialog is up must not open another dialog.
        activity.onInitializationFailure(YouTubeInitializationResult.SERVICE_DISABLED);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // DEVELOPER_KEY_INVALID is shown as a toast whose text contains the result's name.
        activity.onInitializationFailure(YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DEVELOPER_KEY_INVALID"));
    }

    @Test
    public void aClickOnThePlayerTogglesFullscreenAndTheToolbar() {
        installService(YouTubePlayerSupportFragment.MIN_SERVICE_VERSION, true);
        YouTubePlayerActivity activity = start(video().putExtra("flipboard.extra.feed.item", ITEM)).get();
        // The player's view is the container's first child, and clicks on it are what the activity
        // reacts to.
        View playerArea = ((android.view.ViewGroup) activity.getFragmentContainer()).getChildAt(0);
        playerArea.performClick();
        // The first click hides the toolbar and the second brings it back.
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        playerArea.performClick();
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
    }

    /**
     * Two pointers on one horizontal line, at x 50 and 50 + distance, so distance is the gap
     * between the fingers.
     */
    private static MotionEvent pinch(int action, float distance) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids must differ, and both PointerProperties start with id 0.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 50;
        coords[1].x = 50 + distance;
        // A single MotionEvent carries both pointers; the action decides whether it reads as the
        // second finger going down or up.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchThatBarelySpreadsCloses() {
        YouTubePlayerActivity activity = start(video()).get();
        // The gap grows from 200 to 221, a spread of 21, and the screen stays open.
        activity.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_2_DOWN, 200));
        activity.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_2_UP, 221));
        assertFalse(activity.isFinishing());
        activity.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_2_DOWN, 200));
        // A spread of 20 closes it, so 20 is the largest spread the test shows still counting as a
        // closing pinch.
        activity.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_2_UP, 220));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingReturnsTheActiveTimeAndLogsTheItemFromASection() {
        // Taken before the activity is built, so it bounds any active time from above.
        long before = System.currentTimeMillis();
        ActivityController<YouTubePlayerActivity> controller = start(video()
                .putExtra("flipboard.extra.feed.item", ITEM)
                .putExtra("flipboard.extra.section", new Section("s1", "Videos"))
                .putExtra("fromSection", true));
        YouTubePlayerActivity activity = controller.get();
        // Finished while still resumed, before any onPause has run.
        activity.finish();
        assertEquals(3, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        long activeTime = result.getLongExtra("extra_result_active_time", -1);
        // The active time must be a real measurement: at least 0 and no more than the time elapsed
        // since before.
        assertTrue(activeTime >= 0 && activeTime <= System.currentTimeMillis() - before);
        assertEquals(1, result.getIntExtra("usage_intent_extra_flipcount", 0));

        // The closed line is checked only after the lifecycle ends, so it may be written in finish
        // or in any later step.
        controller.pause().stop().destroy();
        // ShadowLog keeps android.util.Log output by tag, and main is Log.main's tag.
        String log = ShadowLog.getLogsForTag("main").toString();
        assertTrue(log.contains("item_opened item=i1 section=s1"));
        assertTrue(log.contains("item_closed item=i1 section=s1"));
    }

    @Test
    public void thePlayerPausesOnPauseAndIsReleasedOnDestroy() {
        installService(YouTubePlayerSupportFragment.MIN_SERVICE_VERSION, true);
        ActivityController<YouTubePlayerActivity> controller = start(video());
        YouTubePlayer player = player(controller.get());
        // Pausing alone must stop playback, while the release is left to destroy.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.stop().destroy();
        // The shadow player's released flag shows that destroy released it.
        assertTrue(player.released);
    }
}
