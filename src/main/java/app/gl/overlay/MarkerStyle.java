/*
 * Draws a filled polygon from the overlay's projected screen points and answers whether a screen
 * point falls inside it. createVertices flattens screenPoints into x,y pairs for vertexBuffer.
 * draw then runs two triangle-fan passes with the shared solid-colour program: the first writes
 * only to the stencil, and the second colours where the stencil bit is set. hitTest uses the same
 * points with an even-odd crossing count, the same rule the stencil fill applies.
 */
package app.gl.overlay;

import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES20;

import app.map.render.GlUtils;
import app.map.render.MapProjection;
import app.gl.shader.SolidColorProgram;

import com.synetec.datastructs.Position;

import java.util.List;

import app.core.AppContext;

/**
 * Fills the area a list of positions encloses with one colour. The outline may be concave: the
 * fan over the points is drawn into the stencil buffer (each cover inverts it), then the colour
 * goes where the stencil is odd.
 */
public class MarkerStyle extends AbstractPositionOverlay {

  public int color;

  public MarkerStyle(MapProjection projection, List<Position> positions, int color) {
    super(projection, positions);
    this.color = color;
  }

  @Override
  public float[] createVertices() {
    // Also runs from the BaseOverlay constructor, before this class's fields exist.
    if (screenPoints == null) {
      return new float[0];
    }
    // Two floats per point, x then y; three points give six floats, which matches the stride of 2
    // * 4 bytes in draw.
    float[] vertices = new float[screenPoints.size() * 2];
    for (int i = 0; i < screenPoints.size(); i++) {
      vertices[i * 2] = screenPoints.get(i).x;
      vertices[i * 2 + 1] = screenPoints.get(i).y;
    }
    return vertices;
  }

  /** True when the screen point (centered coordinates) lies inside the filled area. */
  public boolean hitTest(float x, float y) {
    boolean inside = false;
    int count = screenPoints.size();
    for (int i = 0, j = count - 1; i < count; j = i++) {
      PointF a = screenPoints.get(i);
      PointF b = screenPoints.get(j);
      // Toggles when a ray running right from the point crosses edge j-i. The first test makes a.y
      // and b.y differ, so the division never divides by zero. For the square
      // (0,0),(2,0),(2,2),(0,2) and the point (1,1), only the edge at x=2 lies to the right,
      // giving one toggle, so the point is inside.
      if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
        inside = !inside;
      }
    }
    return inside;
  }

  @Override
  public void draw() {
    // A fan needs at least three vertices to cover any area.
    if (!visible || getVertexCount() < 3 || viewport == null) {
      return;
    }
    SolidColorProgram program = AppContext.solidColorProgram;
    program.activate();
    int position = GLES20.glGetAttribLocation(program.programId, "a_position");
    int transformMatrix = GLES20.glGetUniformLocation(program.programId, "u_transform_matrix");
    int cameraMatrix = GLES20.glGetUniformLocation(program.programId, "u_camera_matrix");
    int colorUniform = GLES20.glGetUniformLocation(program.programId, "u_color");
    int alphaUniform = GLES20.glGetUniformLocation(program.programId, "u_alpha");
    GlUtils.checkGlError("glGetUniformLocation");

    GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
    GLES20.glUniformMatrix4fv(transformMatrix, 1, false, transform, 0);
    GLES20.glUniformMatrix4fv(cameraMatrix, 1, false, projection.projectionMatrix, 0);
    // Splits the ARGB int into 0..1 channels; 0x80FF0000 gives (1, 0, 0, about 0.5), and u_alpha
    // below carries the overlay's alpha separately.
    GLES20.glUniform4f(colorUniform, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
    GLES20.glUniform1f(alphaUniform, alpha);
    GLES20.glEnableVertexAttribArray(position);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    GLES20.glEnable(GLES20.GL_STENCIL_TEST);
    GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
    // First pass writes no colour; each fragment the fan covers inverts stencil bit 0, so pixels
    // covered an odd number of times, the inside of even a concave outline, end with the bit set.
    GLES20.glColorMask(false, false, false, false);
    GLES20.glStencilFunc(GLES20.GL_ALWAYS, 0, 1);
    GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_INVERT);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, getVertexCount());
    GLES20.glColorMask(true, true, true, true);
    // Second pass colours only where the bit is 1 and zeroes the stencil where it draws, leaving
    // it clear behind.
    GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 1);
    GLES20.glStencilOp(GLES20.GL_ZERO, GLES20.GL_ZERO, GLES20.GL_ZERO);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, getVertexCount());
    GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    GlUtils.checkGlError("glDrawArrays");

    GLES20.glDisableVertexAttribArray(position);
    program.deactivate();
  }
}
