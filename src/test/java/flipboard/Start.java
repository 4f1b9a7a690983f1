/*
 * Robolectric tests that render screens to files. Each test builds an activity through setup,
 * which runs it from create to resume, and save captures its decor view with ViewScreenshotCreator
 * into a PNG under target. videoScreen first registers the video service package, so the player
 * screen starts with a service present.
 */
package flipboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;

import flipboard.activities.LaunchActivity;
import flipboard.activities.YouTubePlayerActivity;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, and saves a picture of each screen under target/.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launcher() throws IOException {
        save(Robolectric.buildActivity(LaunchActivity.class).setup().get(), "launcher.png");
    }

    @Test
    public void videoScreen() throws IOException {
        // The video service app, as a device that has it reports it.
        PackageInfo service = new PackageInfo();
        // Only the package name and version code are set; that is enough for the shadow package
        // manager to count the package as installed.
        service.packageName = "com.google.android.youtube";
        service.versionCode = 20000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        // The item and section give the toolbar a title and subtitle in the picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity.class)
                .putExtra("youtube_video_id", "video1")
                .putExtra("flipboard.extra.feed.item", new FeedItem("1", "A video", "https://example.com/v/1"))
                .putExtra("flipboard.extra.section", new Section("s", "Videos"));
        save(Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get(), "video.png");
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // target must exist, or FileOutputStream throws; try-with-resources closes the stream even
        // when compress fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            ViewScreenshotCreator.instance.captureView(screen).bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
