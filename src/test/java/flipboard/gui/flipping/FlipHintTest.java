/*
 * Robolectric tests of the hint pages that a FlipTransitionBase shows when it is dragged past its
 * ends. A downward drag activates refreshPage and an upward drag activates loadMorePage, and the
 * drag distance sets each page's text and icon target rotation. setUp launches LaunchActivity for
 * every test. The GL tests call surface() first, then draw frames against a proxy GL10 that logs
 * each call into calls, answers glGetString with extensions and hands out texture names from
 * nextTexture.
 */
package flipboard.gui.flipping;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import flipboard.activities.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FlipHintTest {
    /**
     * Each entry is a method name followed by its arguments as Arrays.deepToString prints them,
     * e.g. glDeleteTextures[1, [3], 0]. Tests match entries either exactly or by prefix.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * This is returned for every glGetString call, whatever name is asked for; all other proxy
     * calls return null.
     */
    private String extensions = "GL_OES_texture_npot";
    /**
     * Names only grow from 1, so assertions can name textures: the text textures in
     * theHintTextGetsItsOwnTextureOncePerChange are expected as 3 and then 4.
     */
    private int nextTexture = 1;
    // The GPU's stand-in: records each call and hands out texture names.
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                // glGenTextures(n, textures, offset) writes n fresh names into textures from
                // offset on. The call is logged only after that, so the logged array shows the
                // names handed out.
                if (method.getName().equals("glGenTextures")) {
                    int[] ids = (int[]) args[1];
                    for (int i = 0; i < (int) args[0]; i++) {
                        ids[(int) args[2] + i] = nextTexture++;
                    }
                }
                calls.add(method.getName() + Arrays.deepToString(args));
                return method.getName().equals("glGetString") ? extensions : null;
            });
    private FlipTransitionBase flip;

    @Before
    public void setUp() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The cast assumes the content view's first child is a FlipTransitionBase; anything else
        // fails with ClassCastException.
        flip = (FlipTransitionBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void surface() {
        flip.renderer.onSurfaceCreated(gl, null);
        flip.renderer.onSurfaceChanged(gl, flip.getWidth(), flip.getHeight());
    }

    /**
     * heights is a fraction of the view height, measured from y 100. With a height of 800, 0.3
     * gives y 340 and -0.2 gives y -60, so negative values drag upward. x stays 10 and both event
     * times are 0.
     */
    private void touch(int action, float heights) {
        flip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 100 + heights * flip.getHeight(), 0));
    }

    private static String text(TextPage page) {
        return ReflectionHelpers.getField(page, "text");
    }

    /**
     * Clears the log, draws exactly one frame and counts the logged calls that begin with the
     * prefix; an empty prefix matches every call.
     */
    private long drawCounting(String call) {
        calls.clear();
        flip.renderer.onDrawFrame(gl);
        return calls.stream().filter(c -> c.startsWith(call)).count();
    }

    @Test
    public void pullingDownPastProgressOneAsksForARelease() {
        TextPageRefresh refresh = flip.refreshPage;
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 0.2f);
        assertTrue(refresh.active);
        assertEquals("New articles", text(refresh));
        // At 0.3 the release text appears and the target turns to 180, so the switch lies between
        // 0.2 and 0.3 of the height.
        touch(MotionEvent.ACTION_MOVE, 0.3f);
        assertEquals("Release to refresh", text(refresh));
        assertEquals(180, refresh.targetRotation, 0);
        touch(MotionEvent.ACTION_MOVE, 0.2f);
        assertEquals("New articles", text(refresh));
        assertEquals(0, refresh.targetRotation, 0);
        touch(MotionEvent.ACTION_UP, 0.2f);
        assertFalse(refresh.active);
    }

    @Test
    public void pushingUpTurnsThePageAndLoadsBelowItsThreshold() {
        TextPageLoadMore loadMore = flip.loadMorePage;
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, -0.2f);
        assertTrue(loadMore.active);
        assertFalse(flip.refreshPage.active);
        assertEquals("Loading", text(loadMore));
        assertEquals(180, loadMore.targetRotation, 0);
        // At 0.1 upward it shows Load more, so the upward threshold lies between 0.1 and 0.2.
        touch(MotionEvent.ACTION_MOVE, -0.1f);
        assertEquals("Load more", text(loadMore));
        touch(MotionEvent.ACTION_MOVE, -0.2f);
        // Releasing from 0.2 upward, where Loading was shown, still ends at Load more with target
        // 0 and the page inactive.
        touch(MotionEvent.ACTION_UP, -0.2f);
        assertEquals("Load more", text(loadMore));
        assertEquals(0, loadMore.targetRotation, 0);
        assertFalse(loadMore.active);
    }

    @Test
    public void theHintTextGetsItsOwnTextureOncePerChange() {
        surface();
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 0.1f);
        assertEquals(1, drawCounting("glGenTextures"));
        assertEquals(0, drawCounting("glGenTextures"));

        // 0.3 changes the text and 0.4 keeps it, so the next frame builds only one texture and
        // deletes the old one, name 3.
        touch(MotionEvent.ACTION_MOVE, 0.3f);
        touch(MotionEvent.ACTION_MOVE, 0.4f);
        assertEquals(1, drawCounting("glGenTextures"));
        assertTrue(calls.contains("glDeleteTextures[1, [3], 0]"));
        assertEquals(0, drawCounting("glGenTextures"));

        // A new surface drops the old text texture and builds it again on the next frame.
        surface();
        // calls still holds the last frame's log plus the surface callbacks; among them is the
        // deletion of name 4, the newer text texture.
        assertTrue(calls.contains("glDeleteTextures[1, [4], 0]"));
        assertEquals(1, drawCounting("glGenTextures"));
    }

    @Test
    public void theIconTurnsTowardsItsTargetAndStopsThere() {
        surface();
        TextPageRefresh refresh = flip.refreshPage;
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 0.3f);
        // Backdating lastRotationTime makes the next frame see about 100 ms elapsed, which is
        // expected to turn the icon only partway towards 180.
        refresh.lastRotationTime = System.currentTimeMillis() - 100;
        flip.renderer.onDrawFrame(gl);
        assertTrue(refresh.rotation > 0 && refresh.rotation < 180);
        // A full second is more than the turn needs, and the rotation must land exactly on 180
        // rather than pass it.
        refresh.lastRotationTime = System.currentTimeMillis() - 1000;
        flip.renderer.onDrawFrame(gl);
        assertEquals(180, refresh.rotation, 0);
        assertTrue(calls.contains("glRotatef[180.0, 0.0, 0.0, 1.0]"));
    }

    @Test
    public void withoutNpotTexturesArePowerOfTwoSizedAndPartlyUsed() {
        extensions = "";
        surface();
        // The 48 px icon fills three quarters of a 64 px texture.
        assertTrue(calls.contains("glTexImage2D[3553, 0, 6408, 64, 64, 0, 6408, 5121, null]"));
        // The used fraction of the texture width is 48 / 64 = 0.75.
        assertEquals(0.75f, flip.renderer.iconTexScale.x, 0);
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 0.1f);
        drawCounting("");
        String textUpload = calls.stream().filter(c -> c.startsWith("glTexImage2D")).findFirst().get();
        // Splitting glTexImage2D[3553, 0, 6408, 64, ... on comma-space puts the width at index 3.
        int width = Integer.parseInt(textUpload.split(", ")[3]);
        // highestOneBit keeps only the top set bit, so it equals the width only for a power of
        // two: 64 stays 64, while 100 would give 64.
        assertEquals(Integer.highestOneBit(width), width);
    }
}
