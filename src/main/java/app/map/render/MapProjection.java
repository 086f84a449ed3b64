/*
 * Converts between geographic positions and screen points centered on the view, with x to the
 * right and y upward. It also builds the matching orthographic matrix, whose bounds are half the
 * width and height.
 */
package app.map.render;

import android.graphics.PointF;
import android.opengl.Matrix;

import app.geo.math.MapViewport;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.synetec.datastructs.Position;

public class MapProjection {
  public float[] projectionMatrix = new float[16];
  public int width, height;


  public MapProjection(int width, int height) {
    this.width = width;
    this.height = height;

    // Integer halves: width 1080 and height 1920 give x from -540 to 540 and y from -960 to 960.
    Matrix.orthoM(projectionMatrix, 0,
        -width / 2, width / 2,
        -height / 2, height / 2,
        1, -1
    );
  }

  public float toCenteredX(float x) {
    return x - width / 2;
  }

  public float toCenteredY(float y) {
    // Flips y so that pixel row 0 maps to +height/2; with height 1920, row 100 becomes 860.
    return height / 2 - y;
  }

  public PointF positionToPoint(MapViewport viewport, Position position) {
    PointF pointF;
    if (viewport.projection.getZoomLevel() > 14) {
      // At high zoom, interpolate linearly between the coordinates at the viewport edges
      double top = viewport.projection
              .fromPixels(viewport.width / 2, viewport.height)
              .getLatitude();
      double bottom = viewport.projection
              .fromPixels(viewport.width / 2, 0)
              .getLatitude();
      double left = viewport.projection
              .fromPixels(0, viewport.height / 2)
              .getLongitude();
      double right = viewport.projection
              .fromPixels(viewport.width, viewport.height / 2)
              .getLongitude();
      // x runs from 0 at the longitude of the left edge to 1 at the right edge. y is 0 at the
      // latitude of pixel row height and 1 at row 0, so (1 - y) * height puts row 0 back at the
      // top.
      float x = (float) ((position.getLongitude() - left) / (right - left));
      float y = (float) ((position.getLatitude() - top) / (bottom - top));
      pointF = new PointF((x) * viewport.width, (1 - y) * viewport.height);
    } else {
      pointF = viewport.projection
              .toPixels(new LatLng(position.getLatitude(), position.getLongitude()), null);
    }
    pointF.x = toCenteredX(pointF.x);
    pointF.y = toCenteredY(pointF.y);

    return pointF;
  }

  public Position pointToPosition(MapViewport viewport, PointF point) {
    PointF p = new PointF();
    // Undoes toCenteredX and toCenteredY before asking the map projection for the coordinate, so
    // (0, 0) becomes the pixel at the view's center.
    p.x = point.x + width / 2;
    p.y = height / 2 - point.y;
    ILatLng latLng = viewport.projection.fromPixels(p.x, p.y);
    Position position = new Position(latLng.getLatitude(), latLng.getLongitude());
    return position;
  }

  /** Same as {@link #positionToPoint}: the position's point on the screen, in centered coordinates. */
  public PointF toScreen(MapViewport viewport, Position position) {
    return positionToPoint(viewport, position);
  }
}
