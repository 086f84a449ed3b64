/*
 * Editable polygon whose vertices are kept in preferences as JSON and restored on construction,
 * falling back to a default square around the stored center when none are saved. Dragging changes
 * one selected vertex and is refused when the resulting bounding box leaves the 10 to 2000 range
 * that isValid also checks; recomputeGeometry then moves the center to the middle of the vertices'
 * bounds. Moving the center shifts every vertex together.
 */
package app.shape.area;

import app.geo.math.GeoUtils2;
import app.geo.math.Vector2;
import app.mission.flight.BoundingBox2;
import app.flight.expert.ProductExpert;
import app.common.log.AppPreferences;
import app.common.log.PositionListType;

import com.google.gson.Gson;
import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.projectdetails.dto.Size;

import java.util.Collections;
import java.util.List;

/** Used to draw a polygon on the map. Its vertices can be dragged individually. */
public class PolygonArea extends AreaShape {

  /**
   * Stored under polygon_lines_orientation; setCenter resets it to 0.
   */
  public double orientation;

  public PolygonArea(AppPreferences settings, ProductExpert productExpert) {
    super(settings, productExpert);

    String polygonJson = this.settings.mPreferences.getString("polygon_handle_list", "[]");
    List<Position> verticesRead =
        new Gson().fromJson(polygonJson, new PositionListType(this.settings).getType());
    // Empty list: setCenter builds the default square and persists it. Otherwise the stored
    // vertices replace the current ones and the center is derived from their bounds.
    if (verticesRead.isEmpty()) {
      setCenter(center);
    } else {
      clearSelection();
      vertices.clear();
      vertices.addAll(verticesRead);
      updateCenterFromVertices();
      // onMoved is accepted directly rather than through setCenter, so no onPersist follows for
      // vertices just read from storage.
      onMoved.accept(this);
    }

    // Read after the branch because setCenter in the empty case sets orientation to 0.
    orientation = this.settings.getDouble("polygon_lines_orientation", 0.0);
    onChanged.accept(this);
  }

  @Override
  public List<Integer> getHandleIndices() {
    // With nothing selected no handle is shown; otherwise only the selected vertex is.
    if (selectedIndex < 0) {
      return Collections.emptyList();
    }

    return Collections.singletonList(selectedIndex);
  }

  @Override
  public boolean isValid() {
    // Example: vertices whose bounds are 5 wide fail, as both width and height must lie from 10 to
    // 2000.
    BoundingBox2 bounds = new BoundingBox2();
    for (Position vertex : vertices) {
      bounds.includePoint(new Location2D(vertex.getLatitude(), vertex.getLongitude()));
    }

    Size size = bounds.getSize();
    return size.getWidth() >= 10
        && size.getWidth() <= 2000
        && size.getHeight() >= 10
        && size.getHeight() <= 2000;
  }

  @Override
  public void onPersist() {
    // Two separate editor commits: the vertices as a JSON array, then the orientation.
    this.settings
        .mPreferences
        .edit()
        .putString("polygon_handle_list", new Gson().toJson(vertices))
        .apply();
    this.settings
        .putDouble(this.settings.mPreferences.edit(), "polygon_lines_orientation", orientation)
        .apply();
  }

  @Override
  public void setCenter(Position newCenter) {
    // Builds a square of side getMaxImageCount() centered on newCenter, in the order NW, NE, SE,
    // SW; e.g. 100 gives halves of 50 and corners about 70.7 from the center.
    double halfWidth = aircraft.getMaxImageCount() / 2;
    double halfHeight = aircraft.getMaxImageCount() / 2;
    double halfDiagonal = GeoUtils2.length(new Vector2(halfWidth, halfHeight));
    Position nw =
        GeoUtils2.destinationPoint(
            newCenter, halfDiagonal, GeoUtils2.bearingOf(halfHeight, -halfWidth));
    Position ne =
        GeoUtils2.destinationPoint(
            newCenter, halfDiagonal, GeoUtils2.bearingOf(halfHeight, halfWidth));
    Position se =
        GeoUtils2.destinationPoint(
            newCenter, halfDiagonal, GeoUtils2.bearingOf(-halfHeight, halfWidth));
    Position sw =
        GeoUtils2.destinationPoint(
            newCenter, halfDiagonal, GeoUtils2.bearingOf(-halfHeight, -halfWidth));
    this.vertices.clear();
    this.vertices.add(nw);
    this.vertices.add(ne);
    this.vertices.add(se);
    this.vertices.add(sw);
    this.orientation = 0;
    // The vertices must be in place before this call, because it emits onMoved and persists them.
    super.setCenter(newCenter);
  }

  /** A moved vertex moves the center of the polygon's bounds. */
  @Override
  public void recomputeGeometry() {
    updateCenterFromVertices();
  }

  @Override
  public void moveCenter(Position newCenter) {

    double bearing = GeoUtils2.positionBearing(center, newCenter);
    double distance = GeoUtils2.positionDistance(center, newCenter);
    // The bearing and distance from the old center to the new one are applied to every vertex so
    // the shape keeps its form; results are copied back index by index, and nothing is persisted
    // here.
    List<Position> moved = GeoUtils2.projectAroundCentroid(this.vertices, distance, bearing);
    for (int i = 0; i < this.vertices.size(); i++) {
      vertices.set(i, moved.get(i));
    }
    this.center = newCenter;
    onChanged.accept(this);
  }

  /** Moves the selected vertex if the resulting bounds stay within the allowed size. */
  @Override
  public void moveHandle(Position newLocation) {
    BoundingBox2 bounds = new BoundingBox2();
    // The candidate bounds hold the new location plus every vertex other than the selected one it
    // replaces; selectedIndex must name an existing vertex.
    bounds.includePoint(new Location2D(newLocation.getLatitude(), newLocation.getLongitude()));
    for (Position vertex : this.vertices) {
      if (this.vertices.indexOf(vertex) != selectedIndex) {
        bounds.includePoint(new Location2D(vertex.getLatitude(), vertex.getLongitude()));
      }
    }

    Size size = bounds.getSize();
    boolean inBounds =
        size.getWidth() >= 10
            && size.getWidth() <= 2000
            && size.getHeight() >= 10
            && size.getHeight() <= 2000;
    // A refused move leaves the vertex where it was; either way no event is emitted and the center
    // is not recomputed.
    if (inBounds) {
      this.vertices.set(selectedIndex, newLocation);
    }
  }
}
