/*
 * Renders the flip pages on the GL thread. When a surface is created it drops the pages' old
 * texture names, uploads a one-pixel page-colour texture and the hint icon, and tells each page
 * whether textures must be power-of-two sized. When the surface changes size it sets a pixel
 * projection and hands the size to every page. Each frame clears the buffers and draws the pages
 * in list order, so later pages land over earlier ones. FlipTransitionBase fills the pages list
 * before the renderer is set.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import flipboard.app.R;
import flipboard.toolbox.JavaUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the flip's pages. textures[0] is the page colour and textures[1] the hint icon.
 */
public class OpenGLTransitionRenderer implements GLSurfaceView.Renderer {
    final GLSurfaceView surfaceView;
    final int[] textures = new int[2];
    final Rect iconBounds = new Rect();
    final PointF iconTexScale = new PointF(1, 1);
    final List<SinglePage> pages = new ArrayList<>();

    OpenGLTransitionRenderer(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context holds none of the pages' old textures: their names are dropped before
        // any new one is made, so no delete can hit a new texture.
        for (SinglePage page : pages) {
            page.releaseTextures(gl);
        }
        // OpenGL ES 1 guarantees only power-of-two texture sizes unless an npot extension is there.
        String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
        // A null extension string counts as no npot support, so the icon is then padded to powers
        // of two.
        boolean powerOfTwo = extensions == null || !extensions.contains("npot");
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Both names are made at once and bound one at a time below; each glTexParameterf and
        // upload applies to the texture bound just before it.
        gl.glGenTextures(2, textures, 0);

        // A single pixel is enough for a flat colour: every tex coord on the page samples that
        // same texel.
        Bitmap sheet = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        sheet.eraseColor(surfaceView.getResources().getColor(R.color.page_default_background));
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // No mipmap levels are uploaded, so the default mipmapping min filter would leave the
        // texture incomplete; a linear filter avoids that.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, sheet, 0);
        // The upload has already copied the pixels into GL, so the bitmap's memory can be freed at
        // once.
        sheet.recycle();

        Bitmap icon = BitmapFactory.decodeResource(surfaceView.getResources(), R.drawable.flip_hint_arrow);
        // iconBounds keeps the icon's own pixel size, whatever padding the texture gets.
        iconBounds.set(0, 0, icon.getWidth(), icon.getHeight());
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        if (powerOfTwo) {
            int textureWidth = JavaUtil.nextPowerOfTwo(icon.getWidth());
            int textureHeight = JavaUtil.nextPowerOfTwo(icon.getHeight());
            // Example: a 48 by 30 icon goes into a 64 by 32 texture, giving a scale of 0.75 by
            // 0.9375, the fraction of the texture that the icon fills.
            iconTexScale.set((float) icon.getWidth() / textureWidth, (float) icon.getHeight() / textureHeight);
            // Null data allocates the padded texture without contents; texSubImage2D then writes
            // the icon into its corner at 0,0.
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, icon);
        } else {
            iconTexScale.set(1, 1);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, icon, 0);
        }
        icon.recycle();

        // Every page learns the size rule and is told to refresh, since any textures it had in the
        // lost context are gone.
        for (SinglePage page : pages) {
            page.usePowerOfTwoTextures = powerOfTwo;
            page.markNeedsRefresh();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Pixels, with the origin at the page centre and y up; the depth leaves room for a page
        // standing up on its middle line.
        gl.glOrthof(-width / 2f, width / 2f, -height / 2f, height / 2f, -height, height);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Each page scales its unit quad by these sizes, so a page is exactly as wide as the
        // surface.
        for (SinglePage page : pages) {
            page.pageWidth = width;
            page.pageHeight = height;
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Both buffers are cleared, so nothing of the previous frame survives a redraw.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        for (SinglePage page : pages) {
            page.draw(gl);
        }
    }
}
