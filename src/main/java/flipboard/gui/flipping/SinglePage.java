/*
 * Base for the flip's pages: subclasses own the vertex and tex-coord buffers and may override
 * progress, refresh and texture release, while the renderer sets the page size and texture rules
 * from the GL thread and calls draw every frame. The angle comes from onFlipAngle; the draw turns
 * it into a rotation about the x axis of pi minus that angle, so at 0 the page is folded over onto
 * the upper half.
 */
package flipboard.gui.flipping;

import android.view.View;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page of the flip, drawn on the GL thread as the lower half of the view, hinged on its
 * middle line and turned by the last flip angle: flat at pi, standing up at pi/2.
 */
public abstract class SinglePage {
    final View hostView;
    final OpenGLTransitionRenderer renderer;
    int pageWidth;
    int pageHeight;
    boolean drawsOverlay;
    boolean usePowerOfTwoTextures;
    private float flipAngle = (float) Math.PI;

    SinglePage(View hostView, OpenGLTransitionRenderer renderer) {
        this.hostView = hostView;
        this.renderer = renderer;
        // A unit quad, scaled to the page when drawn, in the order of the page's tex coords.
        getUnitVertices().put(new float[]{0.5f, 0f, -0.5f, 0f, 0.5f, -0.5f, -0.5f, -0.5f});
        ((Buffer) getUnitVertices()).position(0);
        getUnitTexCoords().put(new float[]{1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f});
        ((Buffer) getUnitTexCoords()).position(0);
    }

    public void draw(GL10 gl) {
        gl.glPushMatrix();
        // Example: an angle of pi/2 rotates 90 degrees; an angle of 0 rotates 180 degrees,
        // flipping y so the lower half lands on the upper half.
        gl.glRotatef((float) Math.toDegrees(Math.PI - flipAngle), 1, 0, 0);
        // The quad's x from -0.5 to 0.5 becomes -width/2 to width/2 and its y from 0 to -0.5
        // becomes 0 to -height/2, the lower half in the renderer's centred projection.
        gl.glScalef(pageWidth, pageHeight, 1);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, renderer.textures[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getUnitVertices());
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getUnitTexCoords());
        // Four vertices as a strip make the two triangles of the quad.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Popping restores the matrix, so the next page starts from the untransformed model view.
        gl.glPopMatrix();
    }

    // A plain page is drawn with the renderer's page texture and holds none of its own.
    void releaseTextures(GL10 gl) {
    }

    void markNeedsRefresh() {
    }

    void onFlipAngle(float angle) {
        flipAngle = angle;
    }

    // A pull does not turn the page; subclasses show it.
    public void onProgress(float progress) {
    }

    abstract FloatBuffer getUnitVertices();

    abstract FloatBuffer getUnitTexCoords();
}
