/*
 * Load-more overlay: icon and label sit at the bottom-left of the page. When the flip angle drops
 * below threshold, the icon turns to 180 degrees and the label switches to the loading string, and
 * both turn back when the angle rises again.
 */
package flipboard.gui.flipping;

import flipboard.app.R;

public class TextPageLoadMore extends TextPage {
    public static float threshold = 2.1415927F;

    public TextPageLoadMore(FlipTransitionBase flipTransitionBase, OpenGLTransitionRenderer renderer) {
        super(flipTransitionBase, renderer);
        setText(flipTransitionBase.getContext().getString(R.string.load_more));
    }

    @Override
    protected final void updateLayout() {
        super.updateLayout();
        offsetY = -pageHeight / 2.0F + padding + iconHeight / 2;
        offsetX = -pageWidth / 2 + padding + iconWidth / 2;
    }

    @Override
    protected final void onFlipAngle(float angle) {
        super.onFlipAngle(angle);
        if (active) {
            // Checking targetRotation first means text and timestamp change only when the
            // threshold is crossed, not on every angle callback; resetting lastRotationTime keeps
            // the first step from jumping straight to the target.
            if (angle < threshold) {
                if (targetRotation != 180) {
                    targetRotation = 180;
                    setText(renderer.surfaceView.getContext().getString(R.string.loading));
                    lastRotationTime = System.currentTimeMillis();
                }
            } else if (targetRotation != 0) {
                targetRotation = 0;
                setText(renderer.surfaceView.getContext().getString(R.string.load_more));
                lastRotationTime = System.currentTimeMillis();
            }
        }
    }
}
