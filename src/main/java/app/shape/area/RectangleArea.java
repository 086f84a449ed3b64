/*
 * Editable rectangle described by center, width, height and orientation, from which eight vertices
 * are rebuilt: corners at even indices and edge midpoints at odd ones, clockwise from NW. Every
 * fireChanged and fireMoved rebuilds them first, so listeners see vertices matching the fields.
 * Dragging a handle changes width, height and center, but the vertices follow only at the next
 * event. The size defaults to getMaxImageCount() of the settings' drone type, and onPersist writes
 * the fields back.
 */
package app.shape.area;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import app.geo.math.GeoUtils2;
import app.geo.math.Vector2;
import app.flight.expert.ProductExpert;
import app.common.log.AppPreferences;

import com.synetec.datastructs.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Used to draw a rectangle on the map. It can be moved and resized but not rotated. */
public class RectangleArea extends AreaShape {
  public double width;
  public double height;
  public double orientation;

  public RectangleArea(AppPreferences settings, ProductExpert productExpert) {
    super(settings, productExpert);
    // The default size comes from the expert for settings.getDroneType(), not from the
    // productExpert passed in.
    this.width =
        settings.getDouble(
            "rectangle_width",
            settings
                .mProductExpertDirectory
                .getExpert(settings.getDroneType())
                .getMaxImageCount());
    this.height =
        settings.getDouble(
            "rectangle_height",
            settings
                .mProductExpertDirectory
                .getExpert(settings.getDroneType())
                .getMaxImageCount());
    this.orientation = settings.getDouble("rectangle_orientation", 0);
    this.settings = settings;
    // Builds the eight vertices for the first time; the base constructor does not.
    fireChanged();
  }

  /** NW = 0, N = 1, NE = 2, E = 3, SE = 4, S = 5, SW = 6, W = 7 */
  @Override
  public List<Integer> getHandleIndices() {
    if (selectedIndex < 0) {
      return Collections.emptyList();
    }

    // The selected handle plus its two neighbours around the ring, e.g. 0 gives 0, 7, 1 and 3
    // gives 3, 2, 4.
    ArrayList<Integer> handles = new ArrayList<>();
    handles.add(selectedIndex);
    // Add 8 so the value stays positive before the modulo.
    handles.add((selectedIndex + 8 - 1) % 8);
    handles.add((selectedIndex + 8 + 1) % 8);
    return handles;
  }

  @Override
  public boolean isValid() {
    return this.width >= 10 && this.width <= 2000 && this.height >= 10 && this.height <= 2000;
  }

  @Override
  public void fireMoved() {
    // Corners are rebuilt before listeners run, so they never see vertices left from an earlier
    // center, width or height.
    updateCorners();
    super.fireMoved();
  }

  @Override
  public void fireChanged() {
    updateCorners();
    super.fireChanged();
  }

  /** Same as {@link #fireChanged()}: the corners follow the fields just set. */
  public void update() {
    fireChanged();
  }

  @Override
  public void onPersist() {
    this.settings.setRectangleCenterLat(this.center.getLatitude());
    this.settings.setRectangleCenterLon(this.center.getLongitude());
    // The (int) casts drop fractions, e.g. a width of 123.7 is stored as 123.
    this.settings
        .putDouble(this.settings.mPreferences.edit(), "rectangle_width", (int) this.width)
        .apply();
    this.settings
        .putDouble(this.settings.mPreferences.edit(), "rectangle_height", (int) this.height)
        .apply();
    this.settings
        .putDouble(
            this.settings.mPreferences.edit(), "rectangle_orientation", (int) this.orientation)
        .apply();
  }

  @Override
  public void setCenter(Position newCenter) {
    // Resets to a square of side getMaxImageCount() at orientation 0 before super.setCenter, whose
    // fireMoved builds the vertices from these fields before onPersist stores them.
    this.width = this.aircraft.getMaxImageCount();
    this.height = this.aircraft.getMaxImageCount();
    this.orientation = 0;
    super.setCenter(newCenter);
  }

  @Override
  public void moveHandle(Position newLocation) {

    if (selectedIndex < 0) {
      return;
    }
    // Corners (even indices) change both sizes; E (3) and W (7) change only width; N (1) and S (5)
    // change only height.
    boolean modifiesWidth = selectedIndex % 2 == 0 || selectedIndex == 3 || selectedIndex == 7;
    boolean modifiesHeight = selectedIndex % 2 == 0 || selectedIndex == 1 || selectedIndex == 5;

    // newDistance and newAngle describe the drag starting from the handle's vertex; oldAngle is
    // the bearing from the center out to that vertex.
    double newDistance = GeoUtils2.positionDistance(vertices.get(selectedIndex), newLocation);
    double newAngle = GeoUtils2.positionBearing(vertices.get(selectedIndex), newLocation);
    double oldAngle = GeoUtils2.positionBearing(center, vertices.get(selectedIndex));

    double widthDelta = 0f;
    double heightDelta = 0f;
    // selectedIndex / 2 pairs handles 0-1, 2-3, 4-5 and 6-7, and each pair turns the drag into the
    // rectangle's own axes. Example: E (3) at orientation 0 dragged 20 along bearing 90 gives
    // widthDelta = sin(90°)·20 = 20 and heightDelta = cos(90°)·20 = 0.
    switch (selectedIndex / 2) {
      case 0:
        widthDelta = cos(toRadians(newAngle - this.orientation + 90)) * newDistance;
        heightDelta = sin(toRadians(newAngle - this.orientation + 90)) * newDistance;
        break;
      case 1:
        widthDelta = sin(toRadians(newAngle - this.orientation)) * newDistance;
        heightDelta = cos(toRadians(newAngle - this.orientation)) * newDistance;
        break;
      case 2:
        widthDelta = cos(toRadians(newAngle - this.orientation - 90)) * newDistance;
        heightDelta = sin(toRadians(newAngle - this.orientation - 90)) * newDistance;
        break;
      case 3:
        widthDelta = sin(toRadians(newAngle - this.orientation - 180)) * newDistance;
        heightDelta = cos(toRadians(newAngle - this.orientation - 180)) * newDistance;
        break;
      default:
        break;
    }

    // The center moves by half the growth so the opposite side stays put: in the example it moves
    // 10 along bearing 90 while width grows by 20, leaving W where it was. A corner moves it half
    // the drag along the drag bearing.
    Position oppositePointUnmodified = null;
    if (selectedIndex % 2 == 0) {
      oppositePointUnmodified =
          GeoUtils2.destinationPoint(center, newDistance * 0.5f, newAngle);
    } else if (modifiesWidth) {
      oppositePointUnmodified =
          GeoUtils2.destinationPoint(center, widthDelta * 0.5f, oldAngle);
    } else if (modifiesHeight) {
      oppositePointUnmodified =
          GeoUtils2.destinationPoint(center, heightDelta * 0.5f, oldAngle);
    }

    // Reject changes that make the rectangle too small or too big.
    if (width + widthDelta < 10 || width + widthDelta > 2000) {
      return;
    } else if (height + heightDelta < 10 || height + heightDelta > 2000) {
      return;
    }

    // For indices 0 to 7 one branch above always matches, so null is not reached for them.
    if (oppositePointUnmodified != null) {
      center = oppositePointUnmodified;
    }
    if (modifiesWidth) {
      width += widthDelta;
    }
    if (modifiesHeight) {
      height += heightDelta;
    }
  }

  /** Updates vertices from current center, width, height and orientation. */
  public final void updateCorners() {
    double halfWidth = this.width / 2f;
    double halfHeight = this.height / 2f;

    // Corners lie at the half diagonal along their offset's bearing plus orientation; edge
    // midpoints lie at half height or half width along orientation, +90, +180 or +270.
    double halfDiagonal = GeoUtils2.length(new Vector2(halfWidth, halfHeight));
    Position nw =
        GeoUtils2.destinationPoint(
            center,
            halfDiagonal,
            this.orientation + GeoUtils2.bearingOf(halfHeight, -halfWidth));
    Position n = GeoUtils2.destinationPoint(center, halfHeight, this.orientation);
    Position ne =
        GeoUtils2.destinationPoint(
            center,
            halfDiagonal,
            this.orientation + GeoUtils2.bearingOf(halfHeight, halfWidth));
    Position e = GeoUtils2.destinationPoint(center, halfWidth, this.orientation + 90);
    Position se =
        GeoUtils2.destinationPoint(
            center,
            halfDiagonal,
            this.orientation + GeoUtils2.bearingOf(-halfHeight, halfWidth));
    Position s = GeoUtils2.destinationPoint(center, halfHeight, this.orientation + 180);
    Position sw =
        GeoUtils2.destinationPoint(
            center,
            halfDiagonal,
            this.orientation + GeoUtils2.bearingOf(-halfHeight, -halfWidth));
    Position w = GeoUtils2.destinationPoint(center, halfWidth, this.orientation + 270);

    // This order fixes the index meaning that getHandleIndices and moveHandle rely on.
    this.vertices.clear();
    this.vertices.add(nw);
    this.vertices.add(n);
    this.vertices.add(ne);
    this.vertices.add(e);
    this.vertices.add(se);
    this.vertices.add(s);
    this.vertices.add(sw);
    this.vertices.add(w);
  }
}
