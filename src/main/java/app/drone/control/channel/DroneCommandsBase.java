/*
 * Base for DroneCommands implementations: every method it defines except reportDroneState returns
 * a new NotImplementedRequest, which answers the bound sink with NotImplementedMessage, so a
 * subclass overrides only what its drone supports. reportDroneState instead builds a request that
 * walks the reporter's cached drone state and emits one drone-state message per known field.
 * Interface methods not defined here remain abstract, and every concrete subclass must supply
 * them.
 */
package app.drone.control.channel;

import app.plugin.service.DroneStateReporter;

import app.telemetry.publish.TelemetryPublisher;

import com.synetec.datastructs.PhotoImageDistortionFixedType;
import com.synetec.libplugins.protocol.message.dronestate.AttitudeMessage;
import com.synetec.libplugins.protocol.message.dronestate.BatteryMessage;
import com.synetec.libplugins.protocol.message.dronestate.ConnectedDroneMessage;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageLocationMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageMessage;
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.HomePointMessage;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;
import com.synetec.libplugins.protocol.message.dronestate.RCBatteryMessage;
import com.synetec.libplugins.protocol.message.dronestate.SatellitesMessage;
import com.synetec.libplugins.protocol.message.dronestate.VelocityMessage;
import com.synetec.libplugins.protocol.message.response.WaypointMissionStateMessage;

import java.io.File;
import java.util.List;

public abstract class DroneCommandsBase implements DroneCommands {
  @Override
  public Request2 downloadLog(final String localPath) {
    // A new instance on each call matters: bindChannel writes the sink into the request, so a
    // shared instance would carry whichever sink was bound last.
    return new NotImplementedRequest();
  }

  @Override
  public Request2 getVersion() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 startTelemetry() {
    return new NotImplementedRequest();
  }

  /**
   * The one default that does real work; CommandDispatcher calls it with its own droneState field.
   */
  @Override
  public Request2 reportDroneState(TelemetryPublisher publisher) {
    // Copy used by the anonymous class; the publisher is fixed now, but its owner and state are
    // read only when execute2 runs, so they reflect the state at that moment.
    final TelemetryPublisher publisherFinal = publisher;
    // This request never calls getChannel, so it runs without a bound sink and sends nothing on
    // it; all output goes to the reporter's droneStateSink.
    return new Request2() {
      @Override
      public void execute2() {
        // A null publisher, owner or owner droneState throws NullPointerException here, at
        // execution rather than when the request was built.
        final DroneStateReporter reporter = publisherFinal.owner;

        // Each field becomes a message only when non-null, so a partly filled state sends just
        // what is known, one onDroneStateMessage call per field in this fixed order.
        if (reporter.droneState.getAttitude() != null) {
          reporter.droneStateSink.onDroneStateMessage(new AttitudeMessage(reporter.droneState.getAttitude()));
        }
        if (reporter.droneState.getBattery() != null){
          reporter.droneStateSink.onDroneStateMessage(new BatteryMessage(reporter.droneState.getBattery()));
        }
        if (reporter.droneState.getRcBattery() != null){
          reporter.droneStateSink.onDroneStateMessage(new RCBatteryMessage(reporter.droneState.getRcBattery()));
        }
        if (reporter.droneState.getPosition() != null){
          reporter.droneStateSink.onDroneStateMessage(new PositionMessage(reporter.droneState.getPosition()));
        }
        if (reporter.droneState.getSatellites() != null){
          reporter.droneStateSink.onDroneStateMessage(new SatellitesMessage(reporter.droneState.getSatellites()));
        }
        if (reporter.droneState.getVelocity() != null){
          reporter.droneStateSink.onDroneStateMessage(new VelocityMessage(reporter.droneState.getVelocity()));
        }
        if (reporter.droneState.getConnectedDrone() != null) {
          reporter.droneStateSink.onDroneStateMessage(new ConnectedDroneMessage(reporter.droneState.getConnectedDrone()));
        }
        if (reporter.droneState.getConnectionState() != null) {
          reporter.droneStateSink.onDroneStateMessage(new ConnectionStateMessage(reporter.droneState.getConnectionState()));
        }
        if (reporter.droneState.getHome() != null) {
          reporter.droneStateSink.onDroneStateMessage(new HomePointMessage(reporter.droneState.getHome()));
        }
        // Storage data also needs isDroneReady(); if it is present but the drone is not ready,
        // neither storage message is sent.
        if (reporter.droneState.getDroneStorage() != null && reporter.isDroneReady()) {
          reporter.droneStateSink.onDroneStateMessage(new DroneStorageMessage(reporter.droneState.getDroneStorage()));
        }
        if (reporter.droneState.getDroneStorageLocation() != null && reporter.isDroneReady()) {
          reporter.droneStateSink.onDroneStateMessage(new DroneStorageLocationMessage(reporter.droneState.getDroneStorageLocation()));
        }
        if(reporter.droneState.getFlyingStateType() != null){
          reporter.droneStateSink.onDroneStateMessage(new FlyingStateMessage(reporter.droneState.getFlyingStateType()));
        }
        // Last in the sequence; if every field is null, the whole request sends nothing.
        if (reporter.droneState.getWaypointMissionState() != null) {
          reporter.droneStateSink.onDroneStateMessage(new WaypointMissionStateMessage(reporter.droneState.getWaypointMissionState()));
        }
      }
    };
  }

  @Override
  public Request2 requestTelemetry() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 getStatus() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 enableLivePreview(File workDir) {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 calibrate() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 stopTelemetry() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 getLogs() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 takePhoto() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 land() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 setInternalCamera(String cameraName) {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 takeOffNow() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 returnToHome() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 downloadLivePhotos(String remotePath, String localPath, List<String> fileNames) {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 hover() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 reset() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 resetAll() {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 listLivePhotos(String remotePath) {
    return new NotImplementedRequest();
  }

  @Override
  public Request2 setPhotoImageDistortionType(PhotoImageDistortionFixedType preset, String customType) {
    return new NotImplementedRequest();
  }
}
