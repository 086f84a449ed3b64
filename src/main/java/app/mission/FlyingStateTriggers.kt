/*
 * Drives the drone's flying state from events. start() merges lifecycle, mission, waypoint,
 * mission-altitude and altitude-drop triggers, runs them through one FlyingStateMachine and
 * forwards each new public state. A second chain posts flying indicators, return home and manual
 * piloting as lifecycle events through eventPoster. flyingStates receives values only after start
 * has subscribed these chains.
 */
package app.mission

import app.device.monitor.PilotingItfStore
import app.drone.state.DroneEvent
import app.events.api.EventPoster
import app.events.api.EventSource
import app.flight.controllers.ControllerBase
import app.flight.mavlink.FlightPlanGenerator
import app.flight.state.FlyingStateMachine
import app.flight.state.FlyingTrigger
import app.flight.state.NoneTriggerFilter
import app.flight.state.StateMapper
import app.flight.state.TriggerTransitionMapper
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import com.jakewharton.rxrelay2.ReplayRelay
import app.device.connect.PeripheralForwarder
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.instrument.Instrument
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.synetec.datastructs.mission.Mission
import com.synetec.datastructs.mission.WaypointMissionItem
import com.synetec.datastructs.states.FlyingStateType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign
import org.slf4j.LoggerFactory
import unnamed.FlyingStateForwarder
import javax.inject.Inject

/** Altitude of a mission's waypoint, above the take-off point. */
typealias WaypointAltitude = Double

/**
 * Holds the drone's flying state ([flyingStates]); the triggers that move it (lifecycle, mission
 * and altitude events) feed it.
 */
@Suppress("UNCHECKED_CAST")
class FlyingStateTriggers @Inject constructor(
    @JvmField val eventPoster: EventPoster,
    val eventSource: EventSource,
    val piloting: PilotingItfStore,
    val generator: FlightPlanGenerator
) : ControllerBase() {

    /**
     * The behavior relay keeps the latest state for new subscribers; toSerialized lets callers on
     * different threads push values without interleaving.
     */
    @JvmField
    val flyingStates: Relay<FlyingStateType> = BehaviorRelay.create<FlyingStateType>().toSerialized()

    /** One altitude reading, lower than the reading before it when [isDropping]. */
    class Altitude(val isDropping: Boolean)

    /**
     * Lifecycle, mission, waypoint and altitude triggers run through a new [FlyingStateMachine]; each change
     * of the public flying state is kept in [flyingStates] and posted as a
     * [DroneEvent.FlyingStateEvent.FlyingStateTypeChange].
     */
    override fun start() {
        // Called before anything is added, so subscriptions from an earlier start are not kept
        // alongside the new ones.
        dispose()
        // Built once but used twice below, once combined with mission altitudes and once paired
        // for drops, so each use is its own subscription to position updates.
        val altitudes = eventSource.eventsOfType(DroneEvent.DroneUpdate.PositionUpdate::class)
            .map { it.position }
            .map(AltitudeMapper2)
        val missionAltitudes = eventSource.eventsOfType(DroneEvent.MissionEvent.MissionExecution.Started::class)
            .filter(HasWaypointFilter)
            .map(MissionStatusMapper2(this))
        // combineLatest waits for both a mission start and a position, then re-evaluates on each
        // new one of either. Drop pairs slide by one reading: 10.00 then 9.90 counts as dropping,
        // since 9.90 < 10.00 - DROP_MARGIN = 9.95, while 10.00 then 9.97 does not. The size check
        // discards a short final buffer.
        val triggers = Flowable.merge(listOf(
            eventSource.eventsOfType(DroneEvent.DroneLifecycle::class).map(FlightStateMapper(this)),
            eventSource.eventsOfType(DroneEvent.MissionEvent::class).map(MissionStatusMapper(this)),
            eventSource.eventsOfType(DroneEvent.MissionEvent.MissionExecution.ItemExecuted::class).map { waypointTrigger(it) },
            Flowable.combineLatest(missionAltitudes, altitudes, MissionAltitudeCombiner(this)),
            altitudes.buffer(2, 1).filter { it.size == 2 }
                .map { Altitude(it[1] < it[0] - DROP_MARGIN) }
                .map(AltitudeModeMapper)
        ))
        // NONE triggers are dropped before the machine. One FlyingStateMachine per start keeps
        // state across triggers, and distinctUntilChanged passes only real state changes to the
        // two forwarders; errors go to FlyingStateErrorLogger.
        disposables += triggers
            .filter(NoneTriggerFilter)
            .map(TriggerTransitionMapper(FlyingStateMachine()))
            .map(StateMapper)
            .distinctUntilChanged()
            .doOnNext(FlyingStateForwarder<FlyingStateType>(0, this))
            .subscribe(FlyingStateForwarder<FlyingStateType>(1, this), FlyingStateErrorLogger)
        // The drone's flying indicators, a return home or the manual piloting interface becoming
        // active are posted as lifecycle events (their triggers: see FlightStateMapper), after the
        // subscription above, so the state of a drone already connected is not missed.
        val flyingIndicators = ReplayRelay.createWithSize<Instrument>(1)
        // Forwards the FlyingIndicators instrument into the size-1 replay relay, so the merge
        // subscribed below still sees the last one even if it arrived first.
        disposables += piloting.connectedDevices
            .subscribe(PeripheralForwarder(piloting, FlyingIndicators::class.java as Class<Instrument>, flyingIndicators))
        // Each source drops repeats, so a lasting state is posted once; return home and manual
        // piloting post only when they turn ACTIVE, as Disconnecting and Grounded.
        disposables += Observable.merge(
            flyingIndicators.map { lifecycle(it as FlyingIndicators) }.distinctUntilChanged(),
            piloting.returnToHomePiloting.map { it.state }.distinctUntilChanged()
                .filter { it == Activable.State.ACTIVE }.map { DroneEvent.DroneLifecycle.Disconnecting },
            piloting.manualCopterPiloting.map { it.state }.distinctUntilChanged()
                .filter { it == Activable.State.ACTIVE }.map { DroneEvent.DroneLifecycle.Grounded }
        ).subscribe({ eventPoster.post(it) }, FlyingStateErrorLogger)
    }

    /**
     * State checks come before flyingState, so EMERGENCY with LANDING gives Armed, not
     * Disconnected; anything unmatched falls to Disarmed.
     */
    private fun lifecycle(indicators: FlyingIndicators): DroneEvent.DroneLifecycle = when {
        indicators.state == FlyingIndicators.State.LANDED -> DroneEvent.DroneLifecycle.Linked
        indicators.state == FlyingIndicators.State.EMERGENCY -> DroneEvent.DroneLifecycle.Armed
        indicators.state == FlyingIndicators.State.EMERGENCY_LANDING -> DroneEvent.DroneLifecycle.Disconnected
        indicators.flyingState == FlyingIndicators.FlyingState.TAKING_OFF -> DroneEvent.DroneLifecycle.Connecting
        indicators.flyingState == FlyingIndicators.FlyingState.LANDING -> DroneEvent.DroneLifecycle.Disconnected
        indicators.flyingState == FlyingIndicators.FlyingState.WAITING -> DroneEvent.DroneLifecycle.Hovering
        else -> DroneEvent.DroneLifecycle.Disarmed
    }

    /** REACHED_ALTITUDE once the drone is up to the mission's altitude, less [ALTITUDE_MARGIN]. */
    fun altitudeTrigger(missionAltitude: Double, altitude: Double): FlyingTrigger =
        if (altitude >= missionAltitude - ALTITUDE_MARGIN) FlyingTrigger.REACHED_ALTITUDE else FlyingTrigger.NONE

    /** REACHED_FIRST_WAYPOINT when the mission's first waypoint is reached, REACHED_LAST_WAYPOINT on its last. */
    fun waypointTrigger(event: DroneEvent.MissionEvent.MissionExecution.ItemExecuted): FlyingTrigger = when (event.itemCount) {
        // Checked before the 1 branch, so in a one-waypoint mission the first item gives
        // REACHED_LAST_WAYPOINT, never REACHED_FIRST_WAYPOINT.
        event.mission.missionWaypoints().size -> FlyingTrigger.REACHED_LAST_WAYPOINT
        1 -> FlyingTrigger.REACHED_FIRST_WAYPOINT
        else -> FlyingTrigger.NONE
    }

    /** The altitude of the mission's last waypoint. */
    fun finalWaypointAltitude(mission: Mission): WaypointAltitude =
        mission.missionItems.filterIsInstance<WaypointMissionItem>().last().position.altitude

    /**
     * With ALTITUDE_MARGIN 1.0, a 50 m mission altitude counts as reached from 49 m, because
     * altitudeTrigger tests altitude >= missionAltitude - 1. finalWaypointAltitude throws
     * NoSuchElementException for a mission without waypoints, since last() needs one.
     */
    companion object {
        @JvmField
        val LOG = LoggerFactory.getLogger(FlyingStateTriggers::class.java)!!

        /** Metres below the mission altitude at which it counts as reached. */
        const val ALTITUDE_MARGIN = 1.0

        /** Metres between two readings that count as dropping, more than the altimeter's noise. */
        const val DROP_MARGIN = 0.05
    }
}
