/*
 * Checks the GL error flag after a call and logs the label, code and a stack trace; on the main
 * thread it also logs a message but still proceeds.
 */
package app.map.render;

import android.opengl.GLES20;
import android.os.Looper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlUtils {

  public static final Logger logger = LoggerFactory.getLogger(GlUtils.class);

  public static void checkGlError(String op) {
    if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
      logger.error("Cannot be run on main thread");
    }
    int error = GLES20.glGetError();
    if(error != GLES20.GL_NO_ERROR) {
      logger.error("glError(" + op + "): " + error);
      Thread.dumpStack();
    }
  }
}
