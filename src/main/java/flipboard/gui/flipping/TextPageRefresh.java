/*
 * Refresh overlay: icon and label sit at the top-left of the page. Once progress passes threshold,
 * the icon turns to 180 degrees and the label asks to release, and both turn back when progress
 * falls to threshold or below.
 */
package flipboard.gui.flipping;

import flipboard.app.R;

public class TextPageRefresh extends TextPage {

    public static float threshold = 1f;

    public TextPageRefresh(FlipTransitionBase flipTransitionBase, OpenGLTransitionRenderer renderer) {
        super(flipTransitionBase, renderer);
        setText(flipTransitionBase.getContext().getString(R.string.new_articles));
    }

    @Override
    protected final void updateLayout() {
        super.updateLayout();
        offsetY = pageHeight / 2.0F - padding - iconHeight / 2;
        offsetX = -pageWidth / 2 + padding + iconWidth / 2;
    }

    @Override
    public final void onProgress(float progress) {
        super.onProgress(progress);
        // Unlike the load-more page, this runs whether or not the page is active; the text changes
        // only when targetRotation actually flips.
        if (progress > threshold) {
            if (targetRotation != 180) {
                targetRotation = 180;
                setText(renderer.surfaceView.getContext().getString(R.string.release_to_refresh));
                lastRotationTime = System.currentTimeMillis();
            }
        } else if (targetRotation != 0) {
            targetRotation = 0;
            setText(renderer.surfaceView.getContext().getString(R.string.new_articles));
            lastRotationTime = System.currentTimeMillis();
        }
    }
}
