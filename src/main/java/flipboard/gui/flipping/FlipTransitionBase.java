/*
 * Stacks a GL surface view into this layout and drives it from touches. ACTION_DOWN records where
 * the finger started, and every move turns the drag into a refresh progress, a load-more flip
 * angle and the choice of active page; lifting or cancelling returns to rest. Both text pages
 * share one renderer and are drawn in the order they were added, refresh first. A size change is
 * passed on to the shared screenshot creator.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The flip view: a vertical drag down pulls to refresh, a drag up turns the page to load more,
 * each with its hint drawn by OpenGL.
 */
public class FlipTransitionBase extends FrameLayout {
    final GLSurfaceView surfaceView;
    final OpenGLTransitionRenderer renderer;
    final TextPageRefresh refreshPage;
    final TextPageLoadMore loadMorePage;
    private float downY;

    public FlipTransitionBase(Context context) {
        super(context);
        surfaceView = new GLSurfaceView(context);
        renderer = new OpenGLTransitionRenderer(surfaceView);
        refreshPage = new TextPageRefresh(this, renderer);
        loadMorePage = new TextPageLoadMore(this, renderer);
        // The pages go in before setRenderer starts the GL thread, so the renderer's first surface
        // callbacks already see both.
        renderer.pages.add(refreshPage);
        renderer.pages.add(loadMorePage);
        surfaceView.setRenderer(renderer);
        // Frames are drawn only when a drag or the icon's turn asks for one.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        addView(surfaceView);
        // Starts at rest: no progress, the load-more page flat at pi, and neither page active.
        show(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a 100 px drag down in a 1000 px tall view gives 0.1; the same drag up
                // gives -0.1.
                show((event.getY() - downY) / getHeight());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                show(0);
                break;
        }
        // Claiming ACTION_DOWN is what makes the view receive the moves and the lift that follow
        // it.
        return true;
    }

    /**
     * drag is the distance in view heights, down positive. A quarter height down is progress 1;
     * half a height up turns the page from pi to 0.
     */
    private void show(float drag) {
        // The load-more page takes angles only while active, so it is made active first to
        // take its reset.
        loadMorePage.setActive(drag <= 0);
        // Example: drag 0.1 gives progress 0.4 and a load-more angle of pi; drag -0.25 gives
        // progress 0 and angle pi/2, the page on edge; drag -0.6 would give a negative angle,
        // which is held at 0.
        refreshPage.onProgress(Math.max(0, 4 * drag));
        loadMorePage.onFlipAngle((float) Math.max(0, Math.PI * (1 + 2 * Math.min(0, drag))));
        refreshPage.setActive(drag > 0);
        loadMorePage.setActive(drag < 0);
        surfaceView.requestRender();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // ViewScreenshotCreator.instance must already exist; FlipboardApplication creates it at
        // startup.
        ViewScreenshotCreator.instance.updateSize(width, height);
    }
}
