/*
 * One lazily built Gson instance works in both directions: fromJson lets the type selector pick
 * the concrete class from the object's "type" field, and toJson writes whatever message it is
 * given. The selector maps each MessageType constant to its class in a switch. A missing or
 * unmatched name, or a constant without a case, yields UnknownMessage. A new message therefore
 * needs both a MessageType constant and a case here, or it arrives as UnknownMessage.
 */
package com.synetec.libplugins.protocol.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.MessageType;
import com.synetec.libplugins.protocol.message.dronestate.AttitudeMessage;
import com.synetec.libplugins.protocol.message.dronestate.BatteryMessage;
import com.synetec.libplugins.protocol.message.dronestate.CameraAttitudeMessage;
import com.synetec.libplugins.protocol.message.dronestate.CameraFirmwareMessage;
import com.synetec.libplugins.protocol.message.dronestate.ConnectedDroneMessage;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.ControllerFirmwareMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneFirmwareMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageLocationMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageMessage;
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.GeofenceMessage;
import com.synetec.libplugins.protocol.message.dronestate.HomePointMessage;
import com.synetec.libplugins.protocol.message.dronestate.InMissionMessage;
import com.synetec.libplugins.protocol.message.dronestate.MagnetometerCalibrationMessage;
import com.synetec.libplugins.protocol.message.dronestate.NativeFlyingStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.NetworkMessage;
import com.synetec.libplugins.protocol.message.dronestate.PitotCalibrationMessage;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;
import com.synetec.libplugins.protocol.message.dronestate.RCBatteryMessage;
import com.synetec.libplugins.protocol.message.dronestate.RadiometricCalibrationMessage;
import com.synetec.libplugins.protocol.message.dronestate.SatellitesMessage;
import com.synetec.libplugins.protocol.message.dronestate.VelocityMessage;
import com.synetec.libplugins.protocol.message.dronestate.VendorLoggingStatusUpdatedMessage;
import com.synetec.libplugins.protocol.message.plugin.LogMessage;
import com.synetec.libplugins.protocol.message.response.CustomMessage;
import com.synetec.libplugins.protocol.message.response.DroneAlertMessage;
import com.synetec.libplugins.protocol.message.response.LivePreviewCapturedMessage;
import com.synetec.libplugins.protocol.message.response.LogDownloadedMessage;
import com.synetec.libplugins.protocol.message.response.MagnetometerCalibrationPresenterMessage;
import com.synetec.libplugins.protocol.message.response.MissionPicturesFetchedMessage;
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage;
import com.synetec.libplugins.protocol.message.response.MissionUploadedMessage;
import com.synetec.libplugins.protocol.message.response.NotImplementedMessage;
import com.synetec.libplugins.protocol.message.response.NotSubscribedMessage;
import com.synetec.libplugins.protocol.message.response.PhotoImageDistortionTypeChangedMessage;
import com.synetec.libplugins.protocol.message.response.PictureFetchedMessage;
import com.synetec.libplugins.protocol.message.response.PictureTakenMessage;
import com.synetec.libplugins.protocol.message.response.PluginEventMessage;
import com.synetec.libplugins.protocol.message.response.RadiometricCalibrationPresenterMessage;
import com.synetec.libplugins.protocol.message.response.ShowFirmwareTableDataPresenterMessage;
import com.synetec.libplugins.protocol.message.response.TakeOffItemMessage;
import com.synetec.libplugins.protocol.message.response.TakeoffItemListMessage;
import com.synetec.libplugins.protocol.message.response.TelemetryTCPPort;
import com.synetec.libplugins.protocol.message.response.UnknownMessage;
import com.synetec.libplugins.protocol.message.response.UpdateFirmwareTableElementPresenterMessage;
import com.synetec.libplugins.protocol.message.response.VideoParametersMessage;
import com.synetec.libplugins.protocol.message.response.WaypointMissionStateMessage;
import com.synetec.libplugins.protocol.message.response.livephotos.ListLivePhotosMessage;
import com.synetec.libplugins.protocol.message.response.livephotos.LivePhotoDownloadedMessage;
import com.synetec.libplugins.protocol.message.response.livephotos.LivePhotoSessionStatusMessage;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

/**
 * The serializer/deserializer of the {@link Message}s that a plugin sends to the app.
 * <p>
 * Same set-up as the command serializer: the concrete class is chosen from the "type" field of
 * the JSON object and special floating point values are allowed. A type that this app does not know, or that has no message class, is read as an
 * {@link UnknownMessage}.
 */
public class MessageSerializer {

  /**
   * Shared by every caller once built; getInstance fills it on first use.
   */
  public static Gson mGson;

  public static Gson getInstance() {
    if (null == mGson) {
      // GsonFire wraps Gson so the selector runs whenever Message is the requested type.
      final GsonFireBuilder fireBuilder = new GsonFireBuilder();
      // Registered on Message, the base type that every fromJson call here asks for.
      fireBuilder.registerTypeSelector(Message.class, generateMessageTypeSelector());
      final GsonBuilder gsonBuilder = fireBuilder.createGsonBuilder();
      // Without this, Gson throws when a message holds NaN or an infinity; with it, they are
      // written as NaN and Infinity.
      gsonBuilder.serializeSpecialFloatingPointValues();
      // create() fixes the configuration, so later builder changes would not reach mGson.
      mGson = gsonBuilder.create();
    }
    return mGson;
  }

  public static Message fromJson(final String json) {
    // Reads the string as one message; the selector decides its class before any field is filled.
    return getInstance().fromJson(json, Message.class);
  }

  public static String toJson(final Message message) {
    // Gson serializes by the object's runtime class, so the concrete message's fields are written,
    // not only those of Message.
    return getInstance().toJson(message);
  }

  /**
   * Returns a fresh selector on each call; getInstance calls it once, when it builds the instance.
   */
  public static TypeSelector<Message> generateMessageTypeSelector() {
    // The selector receives the raw JSON element before any field is read.
    return json -> {
      // Only the top-level type field matters; nothing else in the object affects the choice.
      final JsonElement typeElement = json.getAsJsonObject().get("type");
      final MessageType type;
      // valueOf needs the exact constant name: a missing field gives a NullPointerException and
      // "battery" an IllegalArgumentException, and both are read as UnknownMessage.
      try {
        type = MessageType.valueOf(typeElement.getAsString());
      } catch (IllegalArgumentException | NullPointerException e) {
        return UnknownMessage.class;
      }
      // Each case returns the class that Gson then fills from the same JSON object; most class
      // names follow their constants.
      switch (type) {
        case ATTITUDE:
          return AttitudeMessage.class;
        case BATTERY:
          return BatteryMessage.class;
        case CAMERA_ATTITUDE:
          return CameraAttitudeMessage.class;
        case CAMERA_FIRMWARE:
          return CameraFirmwareMessage.class;
        case CONNECTED_DRONE:
          return ConnectedDroneMessage.class;
        case CONNECTION_STATE:
          return ConnectionStateMessage.class;
        case CONTROLLER_FIRMWARE:
          return ControllerFirmwareMessage.class;
        case CUSTOM_MESSAGE:
          return CustomMessage.class;
        case DRONE_ALERT:
          return DroneAlertMessage.class;
        case DRONE_FIRMWARE:
          return DroneFirmwareMessage.class;
        case DRONE_STORAGE:
          return DroneStorageMessage.class;
        case DRONE_STORAGE_LOCATION:
          return DroneStorageLocationMessage.class;
        case FLYING_STATE:
          return FlyingStateMessage.class;
        case GEOFENCE:
          return GeofenceMessage.class;
        case HOME_POINT:
          return HomePointMessage.class;
        case IN_MISSION:
          return InMissionMessage.class;
        // Here, at MISSION_PICTURE_FETCHED and at TELEMETRY_TCP_PORT, the class name differs from
        // the constant's, so search by constant rather than by class name.
        case LIVE_PHOTOS_LIST:
          return ListLivePhotosMessage.class;
        case LIVE_PHOTO_DOWNLOADED:
          return LivePhotoDownloadedMessage.class;
        case LIVE_PHOTO_SESSION_STATUS:
          return LivePhotoSessionStatusMessage.class;
        case LIVE_PREVIEW_CAPTURED:
          return LivePreviewCapturedMessage.class;
        case LOG:
          return LogMessage.class;
        case LOG_DOWNLOADED:
          return LogDownloadedMessage.class;
        case MAGNETOMETER_CALIBRATION:
          return MagnetometerCalibrationMessage.class;
        case MAGNETOMETER_CALIBRATION_PRESENTER:
          return MagnetometerCalibrationPresenterMessage.class;
        case MISSION_PICTURES_FETCHED:
          return MissionPicturesFetchedMessage.class;
        case MISSION_PICTURES_LIST:
          return MissionPicturesListMessage.class;
        case MISSION_PICTURE_FETCHED:
          return PictureFetchedMessage.class;
        case MISSION_UPLOADED:
          return MissionUploadedMessage.class;
        case NATIVE_FLYING_STATE:
          return NativeFlyingStateMessage.class;
        case NETWORK:
          return NetworkMessage.class;
        case NOT_IMPLEMENTED:
          return NotImplementedMessage.class;
        case NOT_SUBSCRIBED:
          return NotSubscribedMessage.class;
        case PHOTO_IMAGE_DISTORTION_TYPE_CHANGED:
          return PhotoImageDistortionTypeChangedMessage.class;
        case PICTURE_TAKEN:
          return PictureTakenMessage.class;
        case PITOT_CALIBRATION:
          return PitotCalibrationMessage.class;
        case PLUGIN_EVENT:
          return PluginEventMessage.class;
        // PluginStateMessage sits in this package, so it needs no import.
        case PLUGIN_STATE:
          return PluginStateMessage.class;
        case POSITION:
          return PositionMessage.class;
        case RADIOMETRIC_CALIBRATION:
          return RadiometricCalibrationMessage.class;
        case RADIOMETRIC_CALIBRATION_PRESENTER:
          return RadiometricCalibrationPresenterMessage.class;
        case RC_BATTERY:
          return RCBatteryMessage.class;
        case SATELLITES:
          return SatellitesMessage.class;
        case SHOW_FIRMWARE_TABLE_DATA_PRESENTER:
          return ShowFirmwareTableDataPresenterMessage.class;
        case TAKEOFF_ITEM:
          return TakeOffItemMessage.class;
        case TAKEOFF_ITEM_LIST:
          return TakeoffItemListMessage.class;
        case TELEMETRY_TCP_PORT:
          return TelemetryTCPPort.class;
        // Names the UNKNOWN constant explicitly, giving the same class as the fallbacks.
        case UNKNOWN:
          return UnknownMessage.class;
        case UPDATE_FIRMWARE_TABLE_ELEMENT_PRESENTER:
          return UpdateFirmwareTableElementPresenterMessage.class;
        case VELOCITY:
          return VelocityMessage.class;
        case VENDOR_LOGGING_STATUS_UPDATED:
          return VendorLoggingStatusUpdatedMessage.class;
        case VIDEO_PARAMETERS:
          return VideoParametersMessage.class;
        case WAYPOINT_MISSION_STATE:
          return WaypointMissionStateMessage.class;
        // Reached by any MessageType constant with no case above, so such a message deserializes
        // as UnknownMessage, and Gson drops every key that class does not declare.
        default:
          return UnknownMessage.class;
      }
    };
  }
}
