/*
 * Loads a drawable resource into an OpenGL ES 2.0 texture with trilinear mipmaps, and rejects
 * bitmaps whose sides are not powers of two. The constructor must run on a thread with a current
 * GL context, and each GL call is followed by GlUtils.checkGlError. unbind binds texture 0 on the
 * unit recorded in unit and resets it.
 */
package b.a.a.a.w.t0.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.map.render.GlUtils;

import java.util.Locale;

import app.core.AppContext;

public class GlTexture
{
    /**
     * Holds the handle from glGenTextures. A zero handle throws, so 0 remains here only if
     * construction fails.
     */
    public int textureId = 0;
    public int unit = 0;
    public int width;
    public int height;

    public GlTexture(int resource)
    {
        int textureHandle[] = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        GlUtils.checkGlError("glGenTextures");

        if (textureHandle[0] == 0)
            throw new GlTextureException("Impossible to generate GLTexture");

        textureId = textureHandle[0];

        // Decode the bitmap resource
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, the resource would be scaled for screen density and could lose its
        // power-of-two size.
        options.inScaled = false;   // No pre-scaling
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), resource, options);

        // Check if bitmap is a power of 2
        double xLog = Math.log(bitmap.getWidth())/Math.log(2);
        double yLog = Math.log(bitmap.getHeight())/Math.log(2);
        // Each side is rounded to the nearest power of two and compared. A width of 256 gives log2
        // 8 and passes, while 300 gives about 8.23, rounds to 256 and throws.
        float x2 = (int)Math.pow(2,(int)Math.round(xLog));
        float y2 = (int)Math.pow(2,(int)Math.round(yLog));

        if( Math.abs(bitmap.getWidth() - x2) > .0000000000001f || Math.abs(bitmap.getHeight() - y2) > .0000000000001f)
        {
			throw new GlTextureException( String.format(Locale.getDefault(),"Creating texture from %dx%d bitmap (needs to be a power of 2)", bitmap.getWidth(), bitmap.getHeight()) );
        }

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtils.checkGlError("glBindTexture");

        /* Min filtering, i.e. the filter used when scaling the texture down.
        Trilinear filtering over the mipmap levels (GL_LINEAR_MIPMAP_LINEAR)*/
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GlUtils.checkGlError("glTexParameteri:GL_TEXTURE_MIN_FILTER");

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GlUtils.checkGlError("glTexParameteri:GL_TEXTURE_MAG_FILTER");

        // This uploads mip level 0. GL keeps its own copy, so the bitmap can be recycled right
        // after.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GlUtils.checkGlError("texImage2D");

        bitmap.recycle();

        // Generate Mip Map
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GlUtils.checkGlError("glGenerateMipmap");
    }

    public void unbind()
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+unit);
        GlUtils.checkGlError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtils.checkGlError("glBindTexture");

        // The recorded unit is reset after unbinding. The texture handle itself is not deleted.
        unit = 0;
    }
}
