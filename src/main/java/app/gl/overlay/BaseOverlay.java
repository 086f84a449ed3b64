/*
 * Base for map overlays: holds the vertex array a subclass builds, a direct float buffer of it for
 * OpenGL, and a 4x4 transform built up by translate and scale calls.
 */
package app.gl.overlay;

import android.opengl.Matrix;

import app.geo.math.MapViewport;
import app.map.render.MapProjection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class BaseOverlay {

  public FloatBuffer vertexBuffer;
  public float[] vertices;
  public MapViewport viewport;
  public final float[] transform = new float[16];
  public boolean visible = true;
  public float alpha = 1;
  public final MapProjection projection;

  public BaseOverlay(MapProjection projection) {
    this.projection = projection;
    // This runs the overridden updateBuffer and createVertices before subclass constructors and
    // field initializers, so overrides see default-valued subclass fields and a null viewport.
    updateBuffer();
  }

  public void updateBuffer() {
    vertices = createVertices();
    vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    // Four bytes per float in native byte order; the position goes back to 0 so GL reads from the
    // first vertex.
    vertexBuffer.put(vertices).position(0);
  }

  public int getVertexCount() {
    return vertices == null ? 0 : vertices.length / 2;
  }

  public void scale(float x, float y) {
    float[] scaleMatrix = new float[16];
    Matrix.setIdentityM(scaleMatrix, 0);
    Matrix.scaleM(scaleMatrix, 0, x, y, 0);
    // Premultiplying applies each new scale or translate after the operations already in
    // transform.
    Matrix.multiplyMM(transform, 0, scaleMatrix, 0, transform, 0);
  }

  public void setViewport(MapViewport viewport) {
    this.viewport = viewport;
    updateMatrix();
  }

  public void translate(float x, float y) {
    float[] scaleMatrix = new float[16];
    Matrix.setIdentityM(scaleMatrix, 0);
    Matrix.translateM(scaleMatrix, 0, x, y, 0);
    Matrix.multiplyMM(transform, 0, scaleMatrix, 0, transform, 0);
  }

  public abstract float[] createVertices();

  public abstract void updateMatrix();

  public abstract void draw();
}
