/*
 * Draws an overlay on top of a flipping page with OpenGL ES 1.x: a rotating icon quad plus a label
 * made by rendering an Android text view into a texture. Subclasses place the icon by setting
 * offsetX and offsetY in updateLayout, which draw calls lazily on the first active frame. They
 * steer the icon through targetRotation and change the label through setText. setText only flags
 * the label as dirty; draw rebuilds the texture under the same lock, capturing the view through
 * ViewScreenshotCreator. The geometry buffers are static, so every instance writes into and draws
 * from the same buffers.
 */
package flipboard.gui.flipping;

import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLUtils;
import android.util.TypedValue;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextPage extends SinglePage {
    /**
     * Shared by all instances; getUnitVertices and getUnitTexCoords hand these to the superclass.
     */
    protected static final FloatBuffer unitVertices;
    protected static final FloatBuffer unitTexCoords;
    /**
     * Icon and label geometry, rewritten by updateLayout and draw; since they are static, the last
     * layout written is what every page draws.
     */
    private static final FloatBuffer iconVertices;
    private static final FloatBuffer iconTexCoords;
    private static final FloatBuffer textTexCoords;
    private static final FloatBuffer textVertices;

    static {
        // Direct, native-order buffers, as the GL10 pointer calls need; size is floats times 4
        // bytes, e.g. 6 * 2 * 4 = 48 bytes holds the 12 floats of four xyz vertices and 4 * 2 * 4
        // holds eight uv floats.
        ByteBuffer verticesByteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
        verticesByteBuffer.order(ByteOrder.nativeOrder());
        unitVertices = verticesByteBuffer.asFloatBuffer();

        ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
        textureByteBuffer.order(ByteOrder.nativeOrder());
        unitTexCoords = textureByteBuffer.asFloatBuffer();

        ByteBuffer iconVerticesByteBuffer = ByteBuffer.allocateDirect(6 * 2 * 4);
        iconVerticesByteBuffer.order(ByteOrder.nativeOrder());
        iconVertices = iconVerticesByteBuffer.asFloatBuffer();

        ByteBuffer iconTextureByteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
        iconTextureByteBuffer.order(ByteOrder.nativeOrder());
        iconTexCoords = iconTextureByteBuffer.asFloatBuffer();

        ByteBuffer textTextureByteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
        textTextureByteBuffer.order(ByteOrder.nativeOrder());
        textTexCoords = textTextureByteBuffer.asFloatBuffer();

        ByteBuffer textVerticesByteBuffer = ByteBuffer.allocateDirect(6 * 2 * 4);
        textVerticesByteBuffer.order(ByteOrder.nativeOrder());
        textVertices = textVerticesByteBuffer.asFloatBuffer();
    }

    /**
     * Stays 0 until updateLayout has run; draw checks this to trigger the first layout.
     */
    float iconWidth;
    float iconHeight;
    /**
     * Time of the last rotation step; subclasses reset it when they change targetRotation so the
     * first step is measured from that moment.
     */
    long lastRotationTime;
    /**
     * Centre of the icon relative to the page centre, with y growing upward; set by subclass
     * updateLayout.
     */
    float offsetX;
    float offsetY;
    final float padding;
    /**
     * Current and target icon angles in degrees about the z axis; draw moves rotation toward
     * targetRotation a step per frame.
     */
    float rotation = 0;
    float targetRotation = 0;
    private String text;
    /**
     * GL name of the label texture, 0 after releaseTextures.
     */
    private int[] textTextureIds = new int[1];
    /**
     * Guarded by this object's monitor in setText and draw; while true, draw re-renders the label
     * texture.
     */
    private boolean textDirty = false;
    /**
     * When false, draw renders only the page itself, with no icon or label.
     */
    protected boolean active = true;

    public TextPage(FlipTransitionBase transitionBase, OpenGLTransitionRenderer renderer) {
        super(transitionBase, renderer);
        drawsOverlay = true;
        padding = renderer.surfaceView.getContext().getResources().getDimensionPixelSize(R.dimen.textpage_padding);
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Only flags the change; the next draw rebuilds the texture from text inside the same lock.
     */
    final void setText(String s) {
        text = s;
        synchronized (this) {
            textDirty = true;
        }
    }

    @Override
    public final void draw(GL10 gl) {
        super.draw(gl);
        if (active) {
            // Layout runs lazily on the first active draw, while iconWidth is still 0.
            if (iconWidth == 0) {
                updateLayout();
            }
            // animate the icon rotation towards its target
            if (targetRotation != rotation) {
                long currentTimeMillis = System.currentTimeMillis();
                if (rotation != targetRotation) {
                    // Speed is 0.8 degrees per millisecond since the previous step, so a 0 to 180
                    // turn takes 225 ms; the result is clamped so it never overshoots the target.
                    float degrees = 0.8f * (currentTimeMillis - lastRotationTime);
                    if (rotation < targetRotation) {
                        rotation += degrees;
                        if (rotation > targetRotation) rotation = targetRotation;
                    } else {
                        rotation -= degrees;
                        if (rotation < targetRotation) rotation = targetRotation;
                    }
                    // Asks for another frame so the animation keeps advancing until rotation
                    // reaches the target.
                    renderer.surfaceView.requestRender();
                }
                lastRotationTime = currentTimeMillis;
            }
            // The overlay is drawn without depth testing and with blending so it sits over the
            // page and its transparent pixels let the page show through.
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);
            gl.glPushMatrix();

            // Moves the origin to the icon centre; the inner push/pop confines the rotation to the
            // icon, so the label drawn later is not rotated.
            gl.glTranslatef(offsetX, offsetY, 0);
            gl.glPushMatrix();
            gl.glRotatef(rotation, 0, 0, 1);
            // The icon uses slot 1 of the renderer's texture array; the four strip vertices form
            // the quad built in updateLayout.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, renderer.textures[1]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glFrontFace(GL10.GL_CCW);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, iconVertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, iconTexCoords);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glPopMatrix();

            // render the text into a texture when it has changed
            synchronized (this) {
                if (textDirty) {
                    // Drops the previous label texture before building the new one.
                    gl.glDeleteTextures(1, textTextureIds, 0);
                    FLTextView flTextView = new FLTextView(hostView.getContext());
                    flTextView.setTextColor(Color.WHITE);
                    flTextView.setTypeface(FlipboardManager.instance.typeface);
                    flTextView.applyTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    flTextView.setText(text);
                    flTextView.setBackgroundResource(android.R.color.transparent);
                    // Width left after the icon and three paddings; e.g. pageWidth 720, iconWidth
                    // 48, padding 16 gives at most 720 - 96 = 624 px.
                    int width = (int) (pageWidth - (iconWidth + 3.0f * padding));
                    flTextView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.AT_MOST));
                    flTextView.layout(0, 0, flTextView.getMeasuredWidth(), flTextView.getMeasuredHeight());
                    // A zero-sized view, such as one with empty text, is not captured; textDirty
                    // stays true, so each later frame tries again.
                    if (flTextView.getWidth() > 0 && flTextView.getHeight() > 0) {
                        FlippingBitmap fb = ViewScreenshotCreator.instance.captureView(flTextView);
                        gl.glEnable(GL10.GL_CULL_FACE);
                        gl.glGenTextures(1, textTextureIds, 0);

                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textTextureIds[0]);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                        int viewWidth = flTextView.getWidth(), viewHeight = flTextView.getHeight();
                        float uScaling = 1f, vScaling = 1f;

                        // upload into a power-of-two texture and only use the filled part
                        if (usePowerOfTwoTextures) {
                            int textureWidth = JavaUtil.nextPowerOfTwo(fb.bitmap.getWidth());
                            int textureHeight = JavaUtil.nextPowerOfTwo(fb.bitmap.getHeight());
                            uScaling = (float) viewWidth / textureWidth;
                            vScaling = (float) viewHeight / textureHeight;
                            // Allocates the full texture with no data, then copies the bitmap into
                            // its corner.
                            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, fb.bitmap);
                        } else {
                            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, fb.bitmap, 0);
                        }

                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textTextureIds[0]);

                        // The label quad starts at x = 0 and is centred vertically on the icon's
                        // axis; v = 0, the bitmap's top row, maps to the upper edge. halfHeight is
                        // truncated, so an odd height such as 41 spans 20 down to -21.
                        int halfHeight = (int) (viewHeight / 2.0f);
                        float[] vertices = {viewWidth, halfHeight, 0f,
                                0f, halfHeight, 0f,
                                viewWidth, halfHeight - viewHeight, 0f,
                                0f, halfHeight - viewHeight, 0f};
                        // put advances the buffer position, so it is reset to 0 for GL to read
                        // from the start.
                        textVertices.put(vertices);
                        ((Buffer) textVertices).position(0);

                        float[] uvs = {uScaling, 0f,
                                0f, 0f,
                                uScaling, vScaling,
                                0f, vScaling};
                        textTexCoords.put(uvs);
                        ((Buffer) textTexCoords).position(0);

                        // Hands the capture bitmap back; returnBitmap keeps it only if it belongs
                        // to the pool.
                        ViewScreenshotCreator.instance.returnBitmap(fb);
                        textDirty = false;
                    }
                }
            }

            // Shifts from the icon centre past the icon's right half and one padding, so the label
            // starts one padding to the right of the icon.
            gl.glTranslatef(iconWidth / 2 + padding, 0, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textTextureIds[0]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, textVertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textTexCoords);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            // Restores the client states and depth/blend settings changed above so later drawing
            // is unaffected.
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glPopMatrix();
        }
    }

    /**
     * Builds the icon quad centred on the origin so glRotatef spins it about its middle, sized
     * from renderer.iconBounds; texture coordinates are scaled by renderer.iconTexScale so only
     * that portion of the texture is sampled. Overrides call this first because they read
     * iconWidth and iconHeight.
     */
    protected void updateLayout() {
        iconWidth = renderer.iconBounds.width();
        iconHeight = renderer.iconBounds.height();

        float halfWidth = iconWidth / 2;
        float halfHeight = iconHeight / 2;

        float[] vertices = {halfWidth, halfHeight, 0f,
                -halfWidth, halfHeight, 0f,
                halfWidth, -halfHeight, 0f,
                -halfWidth, -halfHeight, 0f};
        iconVertices.put(vertices);
        ((Buffer) iconVertices).position(0);

        PointF texScale = renderer.iconTexScale;
        float[] uvs = {texScale.x, 0f,
                0f, 0f,
                texScale.x, texScale.y,
                0f, texScale.y};
        iconTexCoords.put(uvs);
        ((Buffer) iconTexCoords).position(0);
    }

    @Override
    final void releaseTextures(GL10 gl) {
        super.releaseTextures(gl);

        // Frees the label texture and zeroes its id.
        gl.glDeleteTextures(1, textTextureIds, 0);
        textTextureIds[0] = 0;
    }

    @Override
    final void markNeedsRefresh() {
        super.markNeedsRefresh();
        // Forces the label to be re-rendered on the next draw.
        textDirty = true;
    }

    @Override
    final FloatBuffer getUnitVertices() {
        return unitVertices;
    }

    @Override
    final FloatBuffer getUnitTexCoords() {
        return unitTexCoords;
    }

}
