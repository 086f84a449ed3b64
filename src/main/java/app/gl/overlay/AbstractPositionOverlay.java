/*
 * Projects a list of map positions to centered screen points and caches their average as a center.
 * It then builds a transform that moves and scales the cached vertices as the view changes, so the
 * vertices need not be rebuilt. computeCenter fills screenPoints, center, centerPosition and
 * offsetPosition and sets valid. updateBuffer turns screenPoints into vertices. updateMatrix
 * derives the transform from where the stored center and offset project now, and each mutator runs
 * these steps in that order.
 */
package app.gl.overlay;

import android.graphics.PointF;
import android.opengl.Matrix;

import app.geo.math.MapViewport;
import app.map.render.MapProjection;

import com.synetec.datastructs.Position;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPositionOverlay extends BaseOverlay {

  public boolean valid;
  public final List<Position> positions = new ArrayList<>();
  public final List<PointF> screenPoints = new ArrayList<>();
  public PointF center;
  public Position centerPosition;
  public Position offsetPosition;

  public AbstractPositionOverlay(MapProjection projection) {
    super(projection);
  }

  @Override
  public void updateMatrix() {
    if (viewport == null) {
      return;
    }
    if (valid) {
      // Re-project the stored center and its unit offset to derive the current scale and shift
      PointF ptx = projection.positionToPoint(viewport, centerPosition);
      PointF pty = projection.positionToPoint(viewport, offsetPosition);

      Matrix.setIdentityM(transform, 0);

      float tx = ptx.x;
      float ty = ptx.y;
      float endX = pty.x;
      float endY = pty.y;

      float centerX = center.x;
      float centerY = center.y;

      // rx and ry are the current screen distance of a one-unit step taken when the center was
      // computed; right after computeCenter they are close to 1, so the transform is close to
      // identity.
      float rx = endX - tx;
      float ry = endY - ty;
      translate(-centerX, -centerY);
      scale(rx, ry);
      translate(centerX, centerY);
      // The four steps are premultiplied, so a cached vertex v maps to (v - center) * r + t and
      // the cached center lands on its current projection t; zooming in 2x gives rx = ry = 2 and
      // doubles every distance from the center.
      translate(tx - centerX, ty - centerY);
    } else {
      computeCenter();
    }
  }

  @Override
  public void setViewport(MapViewport viewport) {
    this.viewport = viewport;
    updateMatrix();
    computeCenter();
    updateBuffer();
    updateMatrix();
  }

  public void computeCenter() {
    if (viewport == null || positions.isEmpty()) {
      return;
    }
    screenPoints.clear();
    center = new PointF();
    for (Position position : positions) {
      PointF pointF = projection.positionToPoint(viewport, position);
      screenPoints.add(pointF);
      center.x += pointF.x;
      center.y += pointF.y;
    }
    // Plain average of the projected points: (0, 0) and (10, 20) give center (5, 10) and an offset
    // point of (6, 11); the empty-list return above keeps the divisor nonzero.
    center.x /= positions.size();
    center.y /= positions.size();
    centerPosition = projection.pointToPosition(viewport, center);
    offsetPosition = projection.pointToPosition(viewport, new PointF(center.x + 1, center.y + 1));
    valid = true;
  }

  public void addPositions(List<Position> positions) {
    this.positions.addAll(positions);
    computeCenter();
    updateBuffer();
    updateMatrix();
  }

  public void setPositions(List<Position> positions) {
    this.positions.clear();
    // Cleared first so that, when computeCenter returns early for a null viewport or empty list,
    // updateMatrix does not build a transform from the previous center.
    valid = false;
    this.positions.addAll(positions);
    computeCenter();
    updateBuffer();
    updateMatrix();
  }

  public AbstractPositionOverlay(MapProjection projection, List<Position> positions) {
    super(projection);
    setPositions(positions);
  }
}
