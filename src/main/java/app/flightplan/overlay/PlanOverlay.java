/*
 * Builds and maintains the map overlays for one area-based mission plan (route polygon, vertex
 * markers, home marker, turn arrows and, for fixed-wing plans, two corner handles plus a rotate
 * handle) and turns touch gestures into edits of that plan. Overlay objects are created by
 * rebuildShapes, attached to a viewport by bindMapState, and repositioned by refreshMarkers
 * without being recreated. Moves of the plan trigger a full rebuild, and changes in the planner
 * session only flag a redraw. Touch handling runs as down, move, then up: onTouchDown picks one
 * target and sets a drag flag or the plan's selected index, onTouchMove edits the plan according
 * to that target, and onTouchUp clears the target and persists the plan. Each rebuild or refresh
 * pushes this overlay through the changes relay.
 */
package app.flightplan.overlay;

import android.content.Context;
import android.graphics.PointF;

import androidx.core.content.ContextCompat;

import app.geo.math.GeoUtils2;
import app.geo.math.Vector2;
import app.geo.math.MapViewport;
import app.mission.doublegrid.MissionPlanner;
import app.shape.area.AreaShape;
import app.map.render.MapProjection;
import app.gl.overlay.BaseOverlay;
import app.gl.overlay.MarkerStyle;
import app.gl.overlay.PolylineOverlay;
import app.gl.overlay.TexturedOverlay;
import b.a.a.a.w.t0.texture.LocationConverter;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import com.synetec.datastructs.Position;

import app.core.AppContext;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;

import java.util.ArrayList;
import java.util.List;

public class PlanOverlay implements Disposable {
    private static final float MAX_ARROW_ANGLE = 22.5f;
    private static final float ARROW_LENGTH = 150f;
    /*
     * Size ranges
     */
    public final float cornerSize;
    /**
     * Marker sizes in pixels, read from dimension resources in the constructor, so they follow the
     * device density.
     */
    public final float selectedSize;
    public final float normalSize;
    public final float strokeWidth;
    public final float labelSize;

    /*
     * Plan Colors
     */
    public final int arrowColor;
    public final int routeColor;
    public final int normalColor;
    public final int dimColor;
    /**
     * Colour used for the route line while planning; it starts as normalColor and is the only
     * colour field that is not final.
     */
    public int currentColor;

    public final MapProjection mapContext;

    public final AreaShape plan;
    /**
     * Set whenever the plan or session changes; nothing in this class clears it.
     */
    public boolean needsRedraw;
    public PolylineOverlay cursorCircle;
    public PolylineOverlay routeFill;
    public List<TexturedOverlay> waypointMarkers;
    public TexturedOverlay firstWaypoint;
    public TexturedOverlay lastWaypoint;

    public MarkerStyle routeLine;
    /**
     * Records where a drag started (anchor) and the screen center of the grabbed marker (offset);
     * move and up events pass finger positions through translate on this object.
     */
    public final DragOffset dragState = new DragOffset();
    public MarkerStyle arrowLine;
    public PolylineOverlay arrowFill;
    public TexturedOverlay cornerOne;
    public TexturedOverlay cornerTwo;
    public TexturedOverlay homeHeading;

    public TexturedOverlay rotateHandle;
    public TexturedOverlay homeMarker;
    /**
     * Drag flags for the non-waypoint handles; onTouchDown sets at most one per gesture and
     * onTouchUp clears the one that is set.
     */
    public boolean rotating;
    public boolean draggingCornerTwo;
    public boolean draggingCornerOne;
    public boolean draggingHome;

    public boolean highlighted;
    public SelectionState selectionState = SelectionState.UNSELECTED;
    public MapViewport mapState;
    /**
     * Turn-direction arrows, rebuilt on every rebuildWaypoints call; bindMapState reattaches them
     * when the viewport changes.
     */
    public List<TexturedOverlay> extraMarkers = new ArrayList<>();
    public final MissionPlanner session;
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * toSerialized lets accept be called from different threads without overlapping emissions to
     * subscribers.
     */
    public Relay<PlanOverlay> changes = PublishRelay.<PlanOverlay>create().toSerialized();

    public PlanOverlay(MapProjection mapContext, MissionPlanner session) {
        this.mapContext = mapContext;
        this.session = session;
        // The plan's geometry is owned by the session, so edits made through this overlay change
        // the shape the session uses.
        this.plan = session.generator;

        this.needsRedraw = true;

        /* Sizes */
        Context context = AppContext.context;
        cornerSize = context.getResources().getDimension(2131165355);
        selectedSize = context.getResources().getDimension(2131165542);
        normalSize = context.getResources().getDimension(2131165566);
        strokeWidth = context.getResources().getDimension(2131165540);
        labelSize = context.getResources().getDimension(2131165543);
        /* Colors */
        routeColor = ContextCompat.getColor(context, 2131099850);
        arrowColor = context.getColor(2131099871);
        normalColor = context.getColor(2131099865);
        dimColor = context.getColor(2131099864);
        currentColor = normalColor;

        // Overlays must exist before the subscriptions below, because onPlanChanged rebinds and
        // refreshes them.
        rebuildShapes();

        // RequestMax requests an unbounded number of items, so every shape move reaches
        // onPlanChanged, which recreates all overlays.
        disposables.add(plan.onMoved.toFlowable(BackpressureStrategy.DROP)
                .subscribe(this::onPlanChanged, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE));

        // Session changes only flag a redraw and notify listeners, because the route preview is
        // refreshed through refreshMarkers.
        disposables.add(session.changeNotifier.toFlowable(BackpressureStrategy.DROP)
                .subscribe(this::onSessionChanged, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE));
    }

    /**
     * Route colour by selection: UNSELECTED gives dimColor, SELECTED_PLANNING gives currentColor,
     * SELECTED_PLANNED gives normalColor, and any other value falls back to dimColor.
     */
    public final int stateColor() {
        switch (selectionState) {
            case UNSELECTED:
                return dimColor;
            case SELECTED_PLANNING:
                return currentColor;
            case SELECTED_PLANNED:
                return normalColor;
            default:
                return dimColor;
        }
    }

    // Chevron with its tip at the south handle, opening along the handle angle
    public final List<Position> arrowPoints() {
        // The tip sits at handleSouth and a base point lies a distance of 200 along handleAngle;
        // the two wing points are offset ovr to each side of that base, at angle minus 90 and
        // angle plus 90.
        Position south = plan.handleSouth;
        double angle = plan.handleAngle;
        double ovr = Math.sin(MAX_ARROW_ANGLE) / Math.cos(MAX_ARROW_ANGLE) * 200.0;
        Position corner = GeoUtils2.destinationPoint(south, 200.0, angle);
        Position first = GeoUtils2.destinationPoint(corner, ovr, angle - 90);
        Position last = GeoUtils2.destinationPoint(corner, ovr, angle + 90);
        // The order is wing, tip, wing, so index 1 is always the tip; cornerTwo relies on this
        // index.
        List<Position> positions = new ArrayList<>();
        positions.add(first);
        positions.add(south);
        positions.add(last);
        return positions;
    }

    /**
     * Size of the rotate handle: the width is the sin/cos ratio of MAX_ARROW_ANGLE times
     * ARROW_LENGTH, and the height is a third of that width.
     */
    public final PointF arrowOffset() {
        float ovrs = (float) (Math.sin(MAX_ARROW_ANGLE) / Math.cos(MAX_ARROW_ANGLE) * ARROW_LENGTH);
        return new PointF(ovrs, ovrs/3);
    }

    public PointF cornerSizePoint() {
        return new PointF(cornerSize, cornerSize);
    }

    /**
     * One and a half times the corner size; for example a cornerSize of 40 gives a 60 by 60 point,
     * which the heading marker uses so it shows behind the home marker.
     */
    public final PointF scaledSizePoint() {
        PointF scaledPt = cornerSizePoint();
        return new PointF(3*scaledPt.x/2, 3*scaledPt.y/2);
    }

    @Override
    public void dispose() {
        // Disposing also disposes the planner session, so the session can't be reused once this
        // overlay is gone.
        disposables.dispose();
        session.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    public Flowable<PlanOverlay> observeChanges() {
        // BUFFER keeps every change for slow subscribers instead of dropping any.
        return changes.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Tests whether the screen polygon stays free of crossing edges once the vertex at
     * plan.selectedIndex is replaced by newPoint. The replacement is applied to each segment
     * endpoint separately, so the original position of the dragged vertex is never tested.
     */
    public boolean isSimplePolygon(List<PointF> points, PointF newPoint) {
        for (int i = 0; i < points.size() - 1; i++) {
            int nextI = i + 1;
            if (nextI == points.size()) {
                nextI = 0;
            }

            PointF line1pt1 = points.get(i);
            // Use the candidate drop point wherever the dragged vertex is an endpoint of this
            // segment.
            if (i == plan.selectedIndex) {
                line1pt1 = newPoint;
            }

            PointF line1pt2 = points.get(nextI);
            if (nextI == plan.selectedIndex) {
                line1pt2 = newPoint;
            }

            // The inner loop begins at the segment that starts at nextI and wraps back to index 0
            // on the last step, so it pairs segment i with the segments that follow it.
            for (int j = nextI; j <= points.size() - 1; j++) {
                int nextJ = j + 1;
                if (nextJ == points.size()) {
                    nextJ = 0;
                }

                PointF line2pt1 = points.get(j);
                if (j == plan.selectedIndex) {
                    line2pt1 = newPoint;
                }

                PointF line2pt2 = points.get(nextJ);
                if (nextJ == plan.selectedIndex) {
                    line2pt2 = newPoint;
                }

                Vector2 intersection = GeoUtils2.segmentIntersection(line1pt1, line1pt2, line2pt1, line2pt2, false);
                // Any intersection that segmentIntersection reports rejects the candidate
                // position.
                if (intersection != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public void onPlanChanged(AreaShape next) {
        // Rebuilding replaces every overlay object, so the viewport has to be bound again before
        // markers can be placed on screen.
        rebuildShapes();
        bindMapState(mapState);
        // On the first bind, bindMapState already calls refreshMarkers; this call covers later
        // changes, once a viewport is known.
        if (mapState != null) {
            refreshMarkers();
        }
        needsRedraw = true;
        changes.accept(this);
    }

    public void onSessionChanged(MissionPlanner next) {
        needsRedraw = true;
        changes.accept(this);
    }

    /**
     * Creates new overlay objects for the current plan state and leaves them without a viewport;
     * bindMapState has to follow before they can draw. Any reference to the earlier overlays
     * becomes stale.
     */
    public synchronized void rebuildShapes() {
        /*
         * Update drawing shapes
         */
        routeLine = new MarkerStyle(mapContext, plan.getVertices(), stateColor());
        routeFill = new PolylineOverlay(mapContext, plan.getVerticesWithClosing(), routeColor, strokeWidth);
        waypointMarkers = new ArrayList<>();
        for (int i = 0; i < plan.getVertices().size(); i++) {
            // One marker per plan vertex, in vertex order; updateRouteLines and the touch handlers
            // use the same index for marker and vertex.
            waypointMarkers.add(new TexturedOverlay(mapContext,  LocationConverter.waypointTexture, plan.getVertices().get(i), 0, new PointF(normalSize, normalSize), false, labelSize));
            // New markers keep the current highlight, so a rebuild doesn't undo setHighlighted.
            waypointMarkers.get(waypointMarkers.size() - 1).setAlternateProgram(highlighted);
        }

        Position center = plan.center;
        homeMarker = new TexturedOverlay(mapContext, LocationConverter.homeTexture, center, 0, cornerSizePoint(), isLabelVisible(), labelSize);
        homeHeading = new TexturedOverlay(mapContext, LocationConverter.headingTexture, center, 0, scaledSizePoint(), isLabelVisible(), labelSize);

        cursorCircle = new PolylineOverlay(mapContext, arrowColor, strokeWidth);
        float width = cornerSize * 1.25f;
        // Keeps the texture's aspect ratio; for example a cornerSize of 40 gives a width of 50,
        // and a 100 by 60 texture then gives a height of 30.
        float height = width / LocationConverter.firstTexture.width * LocationConverter.firstTexture.height;
        PointF size = new PointF(width, height);
        // Placed at (0,0) until rebuildWaypoints moves it to the first point of the session path.
        firstWaypoint = new TexturedOverlay(mapContext, LocationConverter.firstTexture, new Position(0,0), 0, size, false, 0);
        firstWaypoint.alpha = 0.85f;
        width = cornerSize * 1.25f;
        height = width / LocationConverter.firstTexture.width * LocationConverter.firstTexture.height;
        size = new PointF(width, height);
        lastWaypoint = new TexturedOverlay(mapContext, LocationConverter.lastTexture, new Position(0,0), 0, size, false, 0);
        lastWaypoint.alpha = 0.85f;

        cornerOne = new TexturedOverlay(mapContext, LocationConverter.waypointTexture, plan.handleNorth, 0, new PointF(normalSize, normalSize), false, labelSize);

        List<Position> point = arrowPoints();
        arrowLine = new MarkerStyle(mapContext, point, currentColor);
        arrowFill = new PolylineOverlay(mapContext, point, routeColor, strokeWidth);

        // The second corner handle sits on the arrow tip, which is handleSouth.
        cornerTwo = new TexturedOverlay(mapContext, LocationConverter.waypointTexture, point.get(1), 0, new PointF(normalSize, normalSize), false, labelSize);
        // The rotate handle lies ARROW_LENGTH along handleAngle from handleSouth, and its texture
        // is rotated by the same angle.
        rotateHandle = new TexturedOverlay(mapContext, LocationConverter.rotateTexture, GeoUtils2.destinationPoint(plan.handleSouth, ARROW_LENGTH, plan.handleAngle), (float) plan.handleAngle, arrowOffset(), true, labelSize);

        /* Update dim-ness */
        homeMarker.alpha = 0.3f;
        homeHeading.alpha = 0.3f;
        rotateHandle.alpha = 0.3f;
    }

    public void addWaypoint(Position nextWaypoint) {
        // Points are accepted only while the plan is being edited; in any other state the call is
        // ignored.
        if (selectionState == SelectionState.SELECTED_PLANNING) {
            session.setPoi(nextWaypoint);
        }
    }

    /**
     * Returns whether the touch hit something to drag. Targets are tried in priority order:
     * waypoint markers, then home, then, for fixed-wing plans only, corner one, corner two and the
     * rotate handle.
     */
    public boolean onTouchDown(float x, float y) {
        if (selectionState == SelectionState.SELECTED_PLANNING) {
            boolean consumed = false;
            PointF touchPoint = new PointF(x, y);
            /* Check for dragging a waypoint */
            for (TexturedOverlay marker : waypointMarkers) {
                if (marker.canPlaceAt(x, y)) {
                    dragState.anchor = touchPoint;
                    dragState.offset = marker.center;
                    int index = waypointMarkers.indexOf(marker);
                    // The index check guards against a marker list that is longer than the plan's
                    // current vertex list.
                    if (index >= 0 && index < plan.vertices.size()) {
                        plan.selectedIndex = index;
                        plan.notifyChanged();
                    }
                    // The markers named by the plan's handle indices are enlarged to selectedSize;
                    // onTouchUp resets every marker to normalSize.
                    for (Integer nextIndex : plan.getHandleIndices()) {
                        TexturedOverlay handleMarker = waypointMarkers.get(nextIndex);
                        handleMarker.size = new PointF(selectedSize, selectedSize);
                        handleMarker.updateMatrix();
                    }
                    consumed = true;
                    // Only the first marker that accepts the touch is taken.
                    break;
                }
            }

            if (!consumed) {
                if (homeMarker.canPlaceAt(x, y)) {
                    draggingHome = true;
                    homeMarker.alpha = 1;
                    dragState.anchor = touchPoint;
                    dragState.offset = homeMarker.center;
                    consumed = true;
                }

                if (plan.fixedWing) {
                    if (!consumed) {
                        if (cornerOne.canPlaceAt(x, y)) {
                            draggingCornerOne = true;
                            cornerOne.size = new PointF(selectedSize, selectedSize);
                            cornerOne.updateMatrix();
                            dragState.anchor = touchPoint;
                            dragState.offset = cornerOne.center;
                            consumed = true;
                        } else if (cornerTwo.canPlaceAt(x, y)) {
                            draggingCornerTwo = true;
                            cornerTwo.size = new PointF(selectedSize, selectedSize);
                            cornerTwo.updateMatrix();
                            dragState.anchor = touchPoint;
                            dragState.offset = cornerTwo.center;
                            consumed = true;
                        } else if (rotateHandle.canPlaceAt(x, y)) {
                            rotating = true;
                            rotateHandle.alpha = 1;
                            dragState.anchor = touchPoint;
                            dragState.offset = rotateHandle.center;
                            consumed = true;
                        }
                    }
                }
            }

            return consumed;
        }

        return false;
    }

    /**
     * The branch order matches onTouchDown; a non-negative selectedIndex is treated as an active
     * waypoint drag and takes precedence over the drag flags.
     */
    public boolean onTouchMove(float x, float y) {
        PointF newValue = dragState.translate(new PointF(x, y));
        if (plan.selectedIndex >= 0) {
            Position target = mapContext.pointToPosition(mapState, newValue);
            if (plan.selectedIndex >= 0) {
                plan.moveHandle(target);
                plan.notifyChanged();
                plan.recomputeGeometry();
            }
            return true;
        } else if (draggingHome) {
            Position target = mapContext.pointToPosition(mapState, newValue);
            plan.moveCenter(target);
            return true;
        } else if (draggingCornerOne) {
            Position target = mapContext.pointToPosition(mapState, newValue);
            // Positions outside the plan's range are ignored, but the event is still reported as
            // consumed so the map doesn't pan.
            if (plan.isWithinRange(target)) {
                plan.handleNorth = target;
                plan.notifyChanged();
            }
            return true;
        } else if (draggingCornerTwo) {
            Position target = mapContext.pointToPosition(mapState, newValue);
            if (plan.isWithinRange(target)) {
                plan.handleSouth = target;
                plan.notifyChanged();
            }
            return true;
        } else if (rotating) {
            // Rotation is measured around the arrow tip on screen: the angle between tip-to-finger
            // and tip-to-rotate-handle is added to the heading.
            PointF centerScreen = cornerTwo.center;
            float angle = GeoUtils2.angleBetweenSegments(centerScreen, newValue, centerScreen, rotateHandle.center);
            // The modulo keeps the sign of its left operand; for example 350 + 20 gives 10, while
            // -10 stays -10.
            plan.handleAngle = (plan.handleAngle + angle) % 360;
            plan.notifyChanged();
            return true;
        }
        return false;
    }


    public boolean onTouchUp(float x, float y) {

        boolean consumed = false;
        // A drop that would make the polygon edges cross is replaced by the drag's start point, so
        // the vertex returns where the drag began.
        if (plan.selectedIndex >= 0) { // We're dragging a waypoint, but check if drop point is simple poly
            PointF dropPt = dragState.translate(new PointF(x, y));
            // The list is copied so the check reads a snapshot of the route line's screen points.
            if (!isSimplePolygon(new ArrayList<>(routeLine.screenPoints), dropPt)) {
                dropPt = dragState.anchor;
            }

            Position target = mapContext.pointToPosition(mapState, dropPt);
            if (plan.selectedIndex >= 0) {
                plan.moveHandle(target);
                plan.notifyChanged();
                plan.recomputeGeometry();
            }
            // Every waypoint marker returns to normal size, including the ones enlarged as handles
            // in onTouchDown.
            for (TexturedOverlay marker : waypointMarkers) {
                marker.size = new PointF(normalSize, normalSize);
                marker.updateMatrix();
            }

            // Clearing the selection ends the waypoint drag; later moves then fall through to the
            // other branches.
            plan.clearSelection();

            consumed = true;
        } else if (draggingHome) {
            draggingHome = false;
            /* Update dim-ness */
            homeMarker.alpha = 0.3f;
            consumed = true;
        } else if (draggingCornerOne) {
            draggingCornerOne = false;
            cornerOne.size = new PointF(normalSize, normalSize);
            cornerOne.updateMatrix();
            consumed = true;
        } else if (draggingCornerTwo) {
            draggingCornerTwo = false;
            cornerTwo.size = new PointF(normalSize, normalSize);
            cornerTwo.updateMatrix();
            consumed = true;
        } else if (rotating) {
            rotating = false;
            rotateHandle.alpha = 0.3f;
            consumed = true;
        }

        /* Persist whatever changes were made */
        plan.onPersist();
        return consumed;
    }

    /**
     * Handles are drawn only while planning, and the corner and rotate handles only for fixed-wing
     * plans. Waypoint markers are drawn last so they appear above the handles.
     */
    public void updateSelectionVisuals() {
        if (selectionState == SelectionState.SELECTED_PLANNING) {
            homeHeading.draw();
            homeMarker.draw();
            if (plan.fixedWing) {
                cornerOne.draw();
                cornerTwo.draw();
                rotateHandle.draw();
            }
        }

        if (selectionState == SelectionState.SELECTED_PLANNING) {
            for (BaseOverlay nextMarker : waypointMarkers) {
                nextMarker.draw();
            }
        }
    }

    public void setHighlighted(boolean highlight) {
        this.highlighted = highlight;
        for (TexturedOverlay nextMarker : waypointMarkers) {
            // Swaps the shader program on the existing markers; markers built later take the same
            // choice in rebuildShapes.
            nextMarker.program = highlighted ? AppContext.alternateTextureProgram : AppContext.textureProgram;
        }
    }

    public void setSelectionState(SelectionState selectionState) {
        this.selectionState = selectionState;
        // The route colour changes at once, but the arrow line keeps the colour it was built with
        // until the next rebuild.
        routeLine.color = stateColor();

        /* Subscribe for updates from planner for this plan */
        if (this.selectionState == SelectionState.SELECTED_PLANNING) {
            // Only a plan in planning state listens to planner updates.
            session.subscribe();
        } else {
            // Any other state clears the session's subscriptions; clear, unlike dispose, leaves
            // the container usable for a later subscribe.
            CompositeDisposable sessionDisposables = session.disposables;
            if (sessionDisposables != null) {
                sessionDisposables.clear();
            }
        }
    }

    public synchronized void bindMapState(MapViewport mapState) {
        // Captured before the assignment so that only the first bind places the markers.
        boolean isFirstTime = this.mapState == null;
        this.mapState = mapState;
        routeLine.setViewport(mapState);
        routeFill.setViewport(mapState);
        for (BaseOverlay nextMarker : waypointMarkers) {
            nextMarker.setViewport(mapState);
        }
        homeHeading.setViewport(mapState);

        /* Home marker */
        homeMarker.setViewport(mapState);

        /* Route markers */
        cursorCircle.setViewport(mapState);
        firstWaypoint.setViewport(mapState);
        lastWaypoint.setViewport(mapState);
        for (BaseOverlay nextMarker : extraMarkers) {
            nextMarker.setViewport(mapState);
        }

        if (isFirstTime) {
            // mapState is already set here, which the turn arrows created in rebuildWaypoints need
            // for their viewport.
            refreshMarkers();
        }

        /* Compound drawing */
        cornerOne.setViewport(mapState);
        arrowLine.setViewport(mapState);
        arrowFill.setViewport(mapState);
        cornerTwo.setViewport(mapState);
        rotateHandle.setViewport(mapState);
    }

    /**
     * Moves the start and end markers to the session path's ends and places a direction arrow
     * midway along each turn. Tangent indices are read in pairs of start and end; an unpaired last
     * index ends its turn at the last path point. For example, indices [2, 5, 9] give the turns 2
     * to 5 and 9 to the end.
     */
    public final void rebuildWaypoints() {
        List<Position> path = session.getPositions();
        // Copies of the session lists are used, so the session can update its own lists while the
        // markers are built.
        List<Integer> tangentIndices = new ArrayList<>(session.tangentIndices);
        cursorCircle.setDashedPositions(path, new ArrayList<>(session.captureFlags));

        /* Clear out extras and add arrow markers at the turn segments */
        extraMarkers.clear();

        // For an empty path the start and end markers keep their last positions and no arrows are
        // added.
        if (!path.isEmpty()) {
            firstWaypoint.position = path.get(0);
            firstWaypoint.updateMatrix();
            lastWaypoint.position = path.get(path.size() - 1);
            lastWaypoint.updateMatrix();
            /* Place arrows at segments of turns */
            for (int i = 0; i < tangentIndices.size(); i += 2) {
                Position turnStart = path.get(tangentIndices.get(i));
                /* If there isn't another tangent index, last waypoint is the end of the turn */
                Position turnEnd;
                if (i + 1 < tangentIndices.size()) {
                    turnEnd = path.get(tangentIndices.get(i + 1));
                } else {
                    turnEnd = path.get(path.size() - 1);
                }
                Position turnSpot = GeoUtils2.pointAlongPath(turnStart, turnEnd, .5d);

                // The arrow texture is rotated to the bearing from the turn's start to its end.
                float turnLabel = (float) GeoUtils2.positionBearing(turnStart, turnEnd);
                TexturedOverlay marker = new TexturedOverlay(mapContext, LocationConverter.arrowTexture, turnSpot, turnLabel, new PointF(normalSize, normalSize), false, labelSize);
                marker.setViewport(mapState);
                extraMarkers.add(marker);
            }
        }
    }


    /**
     * Repositions the existing overlays from the current plan and session without creating new
     * ones, then notifies listeners. The overlays built by the last rebuildShapes must still match
     * the plan's vertex count.
     */
    public synchronized void refreshMarkers() {
        updateRouteLines();
        rebuildWaypoints();
        updateHandles();

        /* Compound drawing */
        cornerOne.position = plan.handleNorth;
        cornerOne.updateMatrix();
        // The arrow is recomputed so the chevron, corner two and the rotate handle follow
        // handleSouth and handleAngle.
        List<Position> arrows = arrowPoints();
        arrowLine.setPositions(arrows);
        arrowFill.setPositions(arrows);
        cornerTwo.position = arrows.get(1);
        cornerTwo.updateMatrix();
        rotateHandle.position = GeoUtils2.destinationPoint(plan.handleSouth, ARROW_LENGTH, plan.handleAngle);
        rotateHandle.updateMatrix();
        rotateHandle.rotation = (float) plan.handleAngle;
        // updateMatrix runs after each property change so the transform always reflects the latest
        // position, rotation and size.
        rotateHandle.updateMatrix();
        rotateHandle.size = arrowOffset();
        rotateHandle.updateMatrix();

        changes.accept(this);
    }

    /**
     * Markers are matched to vertices by index. If the plan gains vertices without a rebuildShapes
     * call, waypointMarkers.get throws IndexOutOfBoundsException.
     */
    public final void updateRouteLines() {
        routeLine.setPositions(plan.getVertices());
        routeFill.setPositions(plan.getVerticesWithClosing());
        for (int i = 0; i < plan.getVertices().size(); i++) {
            TexturedOverlay marker = waypointMarkers.get(i);
            marker.position = plan.getVertices().get(i);
            marker.updateMatrix();
        }
    }

    /**
     * Home and heading markers both sit on the plan center; the heading marker uses the larger
     * scaled size.
     */
    public final void updateHandles() {
        homeMarker.position = plan.center;
        homeMarker.updateMatrix();
        homeMarker.rotation = defaultRotation();
        homeMarker.updateMatrix();
        homeMarker.size = cornerSizePoint();
        homeMarker.updateMatrix();

        homeHeading.position = plan.center;
        homeHeading.updateMatrix();
        homeHeading.size = scaledSizePoint();
        homeHeading.updateMatrix();
    }

    /**
     * Hook for the home marker's rotation, used by rebuildShapes and updateHandles; here it is
     * always 0.
     */
    public float defaultRotation() {
        return 0;
    }

    /**
     * Hook for whether the home and heading markers show labels; here it is always true.
     */
    public boolean isLabelVisible() {
        return true;
    }

    public enum FlowState {
        UNFLOWN,
        FLOWN
    }

    /**
     * Drives stateColor, touch editing, handle drawing and the session subscription; editing and
     * handle drawing happen only in SELECTED_PLANNING.
     */
    public enum SelectionState {
        UNSELECTED,
        SELECTED_PLANNING,
        SELECTED_PLANNED
    }
}
