/*
 * Draws a polyline of map positions as two triangles per segment for a dashed-line shader.
 * updateBuffer derives per-vertex attributes from the projected screenPoints: the current, next
 * and previous point, a -1/+1 orientation, the segment angle and a dash flag. Each attribute goes
 * in its own direct buffer, in the same vertex order as vertexBuffer. draw binds them with the
 * transform, camera matrix, size, color and alpha uniforms and issues one GL_TRIANGLES call.
 */
package app.gl.overlay;

import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES20;

import app.geo.math.GeoUtils2;
import app.geo.math.Vector2;
import app.map.render.GlUtils;
import app.map.render.MapProjection;
import app.gl.shader.DashedLineProgram;

import com.synetec.datastructs.Position;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AppContext;

public class PolylineOverlay extends AbstractPositionOverlay {

  public final int color;
  public final float thickness;

  /**
   * Shared program taken from AppContext when the instance is created; draw activates and
   * deactivates it around each call.
   */
  public final DashedLineProgram program = AppContext.dashedLineProgram;

  public PolylineOverlay(MapProjection projection, int color, float thickness) {
    super(projection);
    this.color = color;
    this.thickness = thickness;
  }

  public FloatBuffer nextPositionBuffer;
  public FloatBuffer previousPositionBuffer;
  public FloatBuffer orientationBuffer;
  public FloatBuffer angleBuffer;
  public FloatBuffer dashedBuffer;

  public final List<PointF> rotatedLeft = new ArrayList<>();
  public final List<PointF> rotatedRight = new ArrayList<>();

  /**
   * Filled only by setDashedPositions and emptied by reset; setPositions and addPositions leave it
   * as it is.
   */
  public final List<Boolean> dashFlags = new ArrayList<>();

  // Two triangles (six vertices) per segment between consecutive points
  public static float[] buildQuadVertices(List<PointF> ponits) {
    // Segment i writes 12 floats: point i twice, point i+1 three times, then point i again; three
    // points give 24 floats (12 vertices), and one point gives an empty array.
    int count = ponits.size();
    float[] vertices = new float[(count - 1) * 6 * 2];
    for (int i = 0; i < count - 1; ++i) {
      int index = i * 6 * 2;
      vertices[index + 0] = ponits.get(i).x;
      vertices[index + 1] = ponits.get(i).y;
      vertices[index + 2] = ponits.get(i).x;
      vertices[index + 3] = ponits.get(i).y;
      vertices[index + 4] = ponits.get(i + 1).x;
      vertices[index + 5] = ponits.get(i + 1).y;
      vertices[index + 6] = ponits.get(i + 1).x;
      vertices[index + 7] = ponits.get(i + 1).y;
      vertices[index + 8] = ponits.get(i + 1).x;
      vertices[index + 9] = ponits.get(i + 1).y;
      vertices[index + 10] = ponits.get(i).x;
      vertices[index + 11] = ponits.get(i).y;
    }
    return vertices;
  }

  // Rotates the list and overwrites the wrapped-around entries with the nearest end point
  public static void shiftPoints(List<PointF> list, int offset) {
    // With [a, b, c, d], offset -1 rotates to [b, c, d, a] and sets the last entry to d, giving
    // [b, c, d, d]; offset 1 gives [d, a, b, c] and then [a, a, b, c].
    if (list.size() <= 1) {
      return;
    }
    Collections.rotate(list, offset);
    for (int i = 0; i < Math.abs(offset); ++i) {
      if (offset > 0) {
        list.set(i, list.get(offset));
      } else {
        int index = list.size() - 1 - i;
        list.set(index, list.get(list.size() - 1 - Math.abs(offset)));
      }
    }
  }

  @Override
  public void updateBuffer() {
    // The viewport is tested first because during BaseOverlay's constructor this runs before
    // positions is initialized, and the null viewport stops the check there.
    if (viewport == null || positions.isEmpty()) {
      return;
    }

    rotatedLeft.clear();
    rotatedLeft.addAll(screenPoints);
    // Entry k becomes point k+1, with the last point repeated, so each vertex's next attribute is
    // the point after its own; rotatedRight likewise gives point k-1, with the first repeated.
    shiftPoints(rotatedLeft, -1);

    rotatedRight.clear();
    rotatedRight.addAll(screenPoints);
    shiftPoints(rotatedRight, 1);

    // Rebuilds vertexBuffer from screenPoints via createVertices; every buffer below is sized to
    // match its (count - 1) * 6 vertices.
    super.updateBuffer();

    float[] next = buildQuadVertices(rotatedLeft);
    float[] previous = buildQuadVertices(rotatedRight);

    int count = screenPoints.size();
    float[] orientation = new float[(count - 1) * 6];

    for (int i = 0; i < count - 1; ++i) {
      // Point i is vertex 0 (-1) and vertices 1 and 5 (+1), and point i+1 is vertices 2 and 3 (-1)
      // and vertex 4 (+1), so each end of a segment carries both signs.
      int index = i * 6;
      orientation[index] = -1;
      orientation[index + 1] = 1;
      orientation[index + 2] = -1;
      orientation[index + 3] = -1;
      orientation[index + 4] = 1;
      orientation[index + 5] = 1;
    }

    float[] angles = new float[(count - 1) * 6];

    for (int i = 0; i < count - 1; ++i) {
      PointF vector = new PointF(screenPoints.get(i + 1).x - screenPoints.get(i).x, screenPoints.get(i + 1).y - screenPoints.get(i).y);
      float angle = (float) GeoUtils2.angleBetweenVectors(new Vector2(vector), new Vector2(new PointF(1, 0)));
      int index = i * 6;
      // The segment's angle against the x axis, from GeoUtils2, is copied to all six of its
      // vertices.
      Arrays.fill(angles, index, index + 6, angle);
    }

    float[] dashed = new float[(count - 1) * 6];

    for (int i = 0; i < dashFlags.size() - 1; ++i) {
      int index = i * 6;
      // Segment i takes flag i as 1 or 0; segments with no flag keep the array's default 0.
      Arrays.fill(dashed, index, index + 6, dashFlags.get(i) ? 1 : 0);
    }

    nextPositionBuffer = ByteBuffer.allocateDirect(next.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    nextPositionBuffer.put(next).position(0);

    previousPositionBuffer = ByteBuffer.allocateDirect(previous.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    previousPositionBuffer.put(previous).position(0);

    orientationBuffer = ByteBuffer.allocateDirect(orientation.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    orientationBuffer.put(orientation).position(0);

    angleBuffer = ByteBuffer.allocateDirect(angles.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    angleBuffer.put(angles).position(0);

    dashedBuffer = ByteBuffer.allocateDirect(angles.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    dashedBuffer.put(dashed).position(0);
  }

  @Override
  public float[] createVertices() {
    return buildQuadVertices(screenPoints);
  }

  @Override
  public void draw() {
    // Returns before any GL call when the overlay is hidden, when vertices have not been built
    // (null, as before the first viewport), or when positions or the viewport are missing.
    if (!visible || getVertexCount() == 0 || positions.isEmpty() || viewport == null) {
      return;
    }
    program.activate();
    GlUtils.checkGlError("GLProgram.activate");

    // Locations are looked up by name on every draw, so these strings must match the shader's
    // declarations.
    int currentPositionAttributeLocation = GLES20.glGetAttribLocation(program.programId, "a_current_position");
    GlUtils.checkGlError("glGetAttribLocation");

    int nextPositionAttributeLocation = GLES20.glGetAttribLocation(program.programId, "a_next_position");
    GlUtils.checkGlError("glGetAttribLocation");

    int previousPositionAttributeLocation = GLES20.glGetAttribLocation(program.programId, "a_previous_position");
    GlUtils.checkGlError("glGetAttribLocation");

    int orientationAttributeLocation = GLES20.glGetAttribLocation(program.programId, "a_orientation");
    GlUtils.checkGlError("glGetAttribLocation");

    int angleAttributeLocation = GLES20.glGetAttribLocation(program.programId, "a_angle");
    GlUtils.checkGlError("glGetAttribLocation");

    int dashedAttributeLocation = GLES20.glGetAttribLocation(program.programId, "a_is_dashed");
    GlUtils.checkGlError("glGetAttribLocation");

    int transformMatrixUniformLocation = GLES20.glGetUniformLocation(program.programId, "u_transform_matrix");
    GlUtils.checkGlError("glGetUniformLocation");

    int cameraMatrixUniformLocation = GLES20.glGetUniformLocation(program.programId, "u_camera_matrix");
    GlUtils.checkGlError("glGetUniformLocation");

    int aspectUniformLocation = GLES20.glGetUniformLocation(program.programId, "u_aspect");
    GlUtils.checkGlError("glGetUniformLocation");

    int thicknessUniformLocation = GLES20.glGetUniformLocation(program.programId, "u_thickness");
    GlUtils.checkGlError("glGetUniformLocation");

    int colorUniformLocation = GLES20.glGetUniformLocation(program.programId, "u_color");
    GlUtils.checkGlError("glGetUniformLocation");

    int alphaUniformLocation = GLES20.glGetUniformLocation(program.programId, "u_alpha");
    GlUtils.checkGlError("glGetUniformLocation");

    int referencePositionUniformLocation = GLES20.glGetUniformLocation(program.programId, "u_reference_position");
    GlUtils.checkGlError("glGetUniformLocation");

    // Two floats per vertex, tightly packed with an 8-byte stride; these are the cached screen
    // points, which transform moves into the current view.
    GLES20.glVertexAttribPointer(currentPositionAttributeLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
    GlUtils.checkGlError("glVertexAttribPointer");

    GLES20.glVertexAttribPointer(nextPositionAttributeLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, nextPositionBuffer);
    GlUtils.checkGlError("glVertexAttribPointer");

    GLES20.glVertexAttribPointer(previousPositionAttributeLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, previousPositionBuffer);
    GlUtils.checkGlError("glVertexAttribPointer");

    GLES20.glVertexAttribPointer(orientationAttributeLocation, 2, GLES20.GL_FLOAT, false, 4, orientationBuffer);
    GlUtils.checkGlError("glVertexAttribPointer");

    GLES20.glVertexAttribPointer(angleAttributeLocation, 2, GLES20.GL_FLOAT, false, 4, angleBuffer);
    GlUtils.checkGlError("glVertexAttribPointer");

    GLES20.glVertexAttribPointer(dashedAttributeLocation, 2, GLES20.GL_FLOAT, false, 4, dashedBuffer);
    GlUtils.checkGlError("glVertexAttribPointer");

    GLES20.glUniformMatrix4fv(transformMatrixUniformLocation, 1, false, transform, 0);
    GlUtils.checkGlError("glUniformMatrix4fv");

    GLES20.glUniformMatrix4fv(cameraMatrixUniformLocation, 1, false, projection.projectionMatrix, 0);
    GlUtils.checkGlError("glUniformMatrix4fv");

    GLES20.glUniform1f(aspectUniformLocation, (float) projection.width / projection.height);
    GlUtils.checkGlError("glUniform1f");

    // The orthographic matrix maps the height in pixels onto 2 units, so thickness 4 at height 800
    // becomes 0.01.
    GLES20.glUniform1f(thicknessUniformLocation, thickness * 2 / this.projection.height);
    GlUtils.checkGlError("glUniform1f");

    // Unpacks the ARGB int into 0..1 channels, so 0xFF3366CC gives 0.2, 0.4, 0.8 and 1; the alpha
    // field is sent separately below.
    GLES20.glUniform4f(colorUniformLocation, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
    GlUtils.checkGlError("glUniform4f");

    GLES20.glUniform1f(alphaUniformLocation, alpha);
    GlUtils.checkGlError("glUniform1f");

    // The first position is projected again for the current viewport rather than read from
    // screenPoints, so it follows the view between buffer rebuilds.
    PointF position = this.projection.positionToPoint(viewport, positions.get(0));
    GLES20.glUniform2f(referencePositionUniformLocation, position.x, position.y);
    GlUtils.checkGlError("glUniform1f");

    GLES20.glEnableVertexAttribArray(currentPositionAttributeLocation);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    GLES20.glEnableVertexAttribArray(nextPositionAttributeLocation);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    GLES20.glEnableVertexAttribArray(previousPositionAttributeLocation);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    GLES20.glEnableVertexAttribArray(orientationAttributeLocation);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    GLES20.glEnableVertexAttribArray(angleAttributeLocation);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    GLES20.glEnableVertexAttribArray(dashedAttributeLocation);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getVertexCount());
    GlUtils.checkGlError("glDrawArrays");

    // Turning the arrays off keeps them from staying enabled for later draws with other programs.
    GLES20.glDisableVertexAttribArray(currentPositionAttributeLocation);
    GlUtils.checkGlError("glDisableVertexAttribArray");

    GLES20.glDisableVertexAttribArray(nextPositionAttributeLocation);
    GlUtils.checkGlError("glDisableVertexAttribArray");

    GLES20.glDisableVertexAttribArray(previousPositionAttributeLocation);
    GlUtils.checkGlError("glDisableVertexAttribArray");

    GLES20.glDisableVertexAttribArray(orientationAttributeLocation);
    GlUtils.checkGlError("glDisableVertexAttribArray");

    GLES20.glDisableVertexAttribArray(angleAttributeLocation);
    GlUtils.checkGlError("glDisableVertexAttribArray");

    GLES20.glDisableVertexAttribArray(dashedAttributeLocation);
    GlUtils.checkGlError("glEnableVertexAttribArray");

    program.deactivate();
    GlUtils.checkGlError("GLProgram.deactivate");
  }

  public void reset() {
    // After clearing, computeCenter and updateBuffer return early, so the old buffers remain, but
    // draw stops at its empty-positions check.
    dashFlags.clear();
    positions.clear();
    valid = false;
    computeCenter();
    updateBuffer();
    updateMatrix();
  }

  public void setDashedPositions(List<Position> positions, List<Boolean> flags) {
    dashFlags.clear();
    // Flags are stored before setPositions so the updateBuffer it triggers builds the dashed
    // buffer from them.
    dashFlags.addAll(flags);
    super.setPositions(positions);
  }

  public PolylineOverlay(MapProjection projection, List<Position> positions, int color, float thickness) {
    // The super constructor calls setPositions before rotatedLeft, dashFlags and the other fields
    // here are initialized; updateBuffer returns at its viewport check, so none of them is read
    // yet.
    super(projection, positions);
    this.color = color;
    this.thickness = thickness;
  }
}
