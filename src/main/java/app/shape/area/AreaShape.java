/*
 * Keeps an editable map area as a vertex list with a center and two handle positions, and reports
 * edits through two relays: onChanged for edits in place and onMoved when setCenter relocates the
 * shape. The constructor reads the center from stored settings before placing the handles around
 * it. Subclasses supply validity and handle dragging, and may override setCenter to rebuild their
 * vertices before calling this one, which resets the handles, emits onMoved and then calls
 * onPersist.
 */
package app.shape.area;

import io.reactivex.Observable;
import io.reactivex.Single;

import app.geo.math.GeoUtils2;
import app.mission.flight.BoundingBox2;
import app.flight.expert.ProductExpert;
import app.common.log.AppPreferences;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import com.synetec.datastructs.Position;

import java.util.ArrayList;
import java.util.List;

/** A shape defines the editable parts of an area, e.g. source of handles, validation and movement. */
public abstract class AreaShape {

  /**
   * The field is final, so subclasses replace its contents in place rather than reassigning it.
   */
  public final List<Position> vertices = new ArrayList<>();

  /** The currently selected vertex index. */
  public int selectedIndex = -1;
  public boolean fixedWing = false;
  /**
   * toSerialized lets accept be called from several threads while subscribers still receive one
   * event at a time.
   */
  public final Relay<AreaShape> onChanged = PublishRelay.<AreaShape>create().toSerialized();
  public final Relay<AreaShape> onMoved = PublishRelay.<AreaShape>create().toSerialized();
  /** Center position of the shape. */
  public Position center;
  public AppPreferences settings;
  public ProductExpert aircraft;
  public Position handleNorth;
  public Position handleSouth;
  public double handleAngle;

  public AreaShape(AppPreferences settings, ProductExpert aircraft) {
    this.settings = settings;
    this.aircraft = aircraft;
    double lat = settings.getDouble("rectangle_center_lat", 0d);
    double lon = settings.getDouble("rectangle_center_lon", 0d);
    this.center = new Position(lat, lon);
    this.fixedWing = aircraft.supportsAll(ProductExpert.Capability.IS_FIXED_WING);
    ensureHandles();
  }

  public abstract boolean isValid();

  public abstract List<Integer> getHandleIndices();

  public abstract void moveHandle(Position newLocation);

  public Position getPreviewPosition() {
    // The preview sits 200 from handleSouth along handleAngle and gets 50 as its third coordinate.
    Position hSouth = GeoUtils2.destinationPoint(handleSouth, 200f, handleAngle);
    return new Position(hSouth.getLatitude(), hSouth.getLongitude(), 50);
  }

  /**
   * Example: vertices A, B, C give A, B, C, A; an empty shape gives an empty list.
   */
  public List<Position> getVerticesWithClosing() {
    List<Position> vertices = new ArrayList<>(this.vertices);
    if (!this.vertices.isEmpty()) {
      vertices.add(this.vertices.get(0)); // Add the first point again to close the polygon.
    }
    return vertices;
  }

  public void clearSelection() {
    selectedIndex = -1;
    fireChanged();
  }

  public List<Position> getVertices() {
    return new ArrayList<>(this.vertices);
  }

  public int getVertexCount() {
    return this.vertices.size();
  }

  public void ensureHandles() {
    // A handle is kept if it lies within 2000 of the center and is rebuilt otherwise, with
    // getMaxImageCount() as its distance from center; rebuilding the south handle also resets
    // handleAngle to 90.
    if (handleNorth == null || !isWithinRange(handleNorth)) {
      handleNorth = GeoUtils2.destinationPoint(center, aircraft.getMaxImageCount(), 0f);
    }
    if (handleSouth == null || !isWithinRange(handleSouth)) {
      handleSouth = GeoUtils2.destinationPoint(center, aircraft.getMaxImageCount(), 180f);
      handleAngle = 90;
    }
  }

  public final boolean isWithinRange(Position handleNorth) {
    return GeoUtils2.positionDistance(handleNorth, center) <= 2000;
  }

  public void fireMoved() {
    onMoved.accept(this);
  }

  public void fireChanged() {
    onChanged.accept(this);
  }

  /** Same as {@link #fireChanged()}. */
  public void notifyChanged() {
    fireChanged();
  }

  /** Rebuilds what the shape derives from its vertices after one was moved. */
  public void recomputeGeometry() {
  }

  public void onPersist() {}

  public void setCenter(Position newCenter) {
    this.center = newCenter;
    // Nulling both handles makes ensureHandles rebuild them around the new center even when the
    // old ones are still in range.
    this.handleNorth = null;
    this.handleSouth = null;
    ensureHandles();

    // Listeners get onMoved before onPersist writes the new state.
    fireMoved();
    onPersist();
  }

  /**
   * Unlike setCenter, this leaves the handles in place, emits onChanged instead of onMoved and
   * persists nothing.
   */
  public void moveCenter(Position newCenter) {
    this.center = newCenter;
    fireChanged();
  }

  public void updateCenterFromVertices() {
    BoundingBox2 area = new BoundingBox2();
    // Runs synchronously: doOnNext grows the bounding box one vertex at a time, toList waits until
    // every vertex has been seen, and only then is the box center read and given 0 as its third
    // coordinate.
    this.center =
        Observable.fromIterable(vertices)
            .doOnNext(
                (Position position) ->
                    area.includeCoordinates(position.getLatitude(), position.getLongitude()))
            .toList()
            .flatMap((List<Position> positions) -> Single.just(area.getCenter()))
            .map(point -> new Position(point.getLatitude(), point.getLongitude(), 0))
            .blockingGet();
  }
}
