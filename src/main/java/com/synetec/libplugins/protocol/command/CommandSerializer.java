package com.synetec.libplugins.protocol.command;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.synetec.datastructs.mission.ApproachSectorMissionItem;
import com.synetec.datastructs.mission.CircularWaypointMissionItem;
import com.synetec.datastructs.mission.GimbalPitchMissionItem;
import com.synetec.datastructs.mission.MissionItem;
import com.synetec.datastructs.mission.MissionItemType;
import com.synetec.datastructs.mission.ReturnToLaunchMissionItem;
import com.synetec.datastructs.mission.SpeedMissionItem;
import com.synetec.datastructs.mission.TakeoffMissionItem;
import com.synetec.datastructs.mission.WaypointMissionItem;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.MessageType;
import com.synetec.libplugins.protocol.command.livephotos.DownloadLivePhotosCommand;
import com.synetec.libplugins.protocol.command.livephotos.ListLivePhotosCommand;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The serializer/deserializer (SerDe) of the {@link Command}s and {@link MissionItem}s.
 * <p/>
 * This class is a single static instance providing a Gson instance configured for taking care
 * of the polymorphism in the serialization/deserialization of the {@link Command}s and
 * {@link MissionItem}.
 * <p>
 * The polymorphism is managed with type selectors choosing the concrete class from the
 * "type" field of the JSON object.
 * <p>
 * This Gson instance of this SerDe can be used as follows, for deserializing a {@link Command}:
 * <pre>{@code
 *  Gson gson = CommandSerializer.getInstance();
 *  String jsonData = ...;
 *  Command customCmd = gson.fromJson(jsonData, Command.class);
 * }</pre>
 * <pre>{@code
 *  Gson gson = CommandSerializer.getInstance();
 *  String jsonData = ...;
 *  Command customCmd = CommandSerializer.fromJson(jsonData);
 * }</pre>
 * </p>
 * for serializing a {@link Command}:
 * <pre>{@code
 *  BroadcastCommand cmd = new BroadcastCommand("text");
 *  Gson gson = CommandSerializer.getInstance();
 *  String jsonData = gson.toJson(cmd);
 * }</pre>
 * <pre>{@code
 *  BroadcastCommand cmd = new BroadcastCommand("text");
 *  String jsonData = CommandSerializer.toJson(cmd);
 * }</pre>
 * That can be deserialized like this:
 * <pre>{@code
 *  Gson gson = CommandSerializer.getInstance();
 *  Command customCmd = gson.fromJson(jsonData, Command.class);
 * }</pre>
 * <pre>{@code
 *  Command customCmd = CommandSerializer.fromJson(jsonData);
 * }</pre>
 * for deserializing a {@link MissionItem}:
 * <pre>{@code
 *  Gson gson = CommandSerializer.getInstance();
 *  String jsonData = ...;
 *  MissionItem item = gson.fromJson(jsonData, MissionItem.class);
 * }</pre>
 * for serializing a {@link MissionItem}:
 * <pre>{@code
 *  MissionItem item = new WaypointMissionItem(...);
 *  Gson gson = CommandSerializer.getInstance();
 *  String jsonData = gson.toJson(item);
 * }</pre>
 * That can be deserialized like this:
 * <pre>{@code
 *  Gson gson = CommandSerializer.getInstance();
 *  MissionItem customCmd = gson.fromJson(jsonData, MissionItem.class);
 * }</pre>
 */
public class CommandSerializer {
  public static final Logger log = LoggerFactory.getLogger(CommandSerializer.class);

  /**
   * Makes byte arrays travel as a single Base64 JSON string instead of Gson's default array of
   * numbers.
   */
  public static class ByteArrayToBase64TypeAdapter
      implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

    private ByteArrayToBase64TypeAdapter() {}

    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // NO_WRAP must match serialize so that encoded values carry no line breaks and decode back
      // to the same bytes.
      return Base64.decode(json.getAsString(), Base64.NO_WRAP);
    }

    @Override
    public JsonElement serialize(byte[] b, Type typeOfT, JsonSerializationContext context) {
      // A three-byte array encodes to a four-character string with no trailing newline.
      return new JsonPrimitive(Base64.encodeToString(b, Base64.NO_WRAP));
    }
  }

  public static CommandSerializer mInstance;
  public static Gson mGson;

  /**
   * Each construction rebuilds the shared Gson and overwrites the static mGson, so callers should
   * go through getInstance.
   */
  public CommandSerializer() {
    final GsonFireBuilder mediaController = new GsonFireBuilder();
    final TypeSelector<Message> messageSelector = generateMessageTypeSelector();
    // Messages and mission items each get their own selector keyed on the JSON "type" field, which
    // picks the concrete class during deserialization.
    mediaController.registerTypeSelector(Message.class, messageSelector);

    final TypeSelector<MissionItem> missionSelector = generateMissionItemTypeSelector();
    mediaController.registerTypeSelector(MissionItem.class, missionSelector);

    final GsonBuilder gsonBuilder = mediaController.createGsonBuilder();
    // Without this, Gson throws when serializing NaN or infinite float and double values, which
    // telemetry-like fields may hold.
    gsonBuilder.serializeSpecialFloatingPointValues();
    // Registered as a hierarchy adapter on byte[] so every byte array field uses Base64.
    gsonBuilder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());
    mGson = gsonBuilder.create();
  }

  /**
   * Lazy creation with no synchronization: two threads arriving together may each build an
   * instance, and the last one written to mGson wins.
   */
  public static Gson getInstance() {
    if (null == mInstance) {
      mInstance = new CommandSerializer();
    }
    return mGson;
  }

  /**
   * A helper method that shortens the deserialization of a {@link Command}.
   *
   * @param json the json value to convert to {@link Command}
   * @return the instance of the {@link Command}, or {@code null} if {@code json} is
   * empty or whitespace
   * @throws com.google.gson.JsonSyntaxException if {@code json} is not a valid representation
   *                                             for an object of type {@link Command}
   */
  public static Command fromJson(final String json) {
    // Deserializing as Command relies on the Message selector to choose the subclass from "type".
    return getInstance().fromJson(json, Command.class);
  }

  /**
   * A helper method that serializes an {@link Object} to a JSON string.
   *
   * <p>It is very similar to {@link Gson#toJson(Object)} method
   * but it is convenient when using a {@link Command}.</p>
   */
  public static String toJson(final Object srcObj) {
    return getInstance().toJson(srcObj);
  }

  /**
   * Maps each MessageType name in the "type" field to its Command class. An unknown name makes
   * valueOf throw IllegalArgumentException, and a missing "type" field fails before valueOf is
   * reached.
   */
  public static TypeSelector<Message> generateMessageTypeSelector() {
    return json -> {
      MessageType type = MessageType.valueOf(json.getAsJsonObject().get("type").getAsString());
      switch (type) {
        case ENABLE_LIVE_PREVIEW:
          return EnableLivePreviewCommand.class;
        case DISABLE_LIVE_PREVIEW:
          return DisableLivePreviewCommand.class;
        case DISABLE_VIDEO:
          return DisableVideoCommand.class;
        case BROADCAST:
          return BroadcastCommand.class;
        case CUSTOM_COMMAND:
          return CustomCommand.class;
        case ENABLE_VIDEO:
          return EnableVideoCommand.class;
        case LIST_MISSION_PICTURES:
          return ListMissionPicturesCommand.class;
        case TELEMETRY_TCP_PORT:
          return TelemetryTCPPortCommand.class;
        case SET_INTERNAL_CAMERA:
          return SetInternalCameraCommand.class;
        case SET_PHOTO_IMAGE_DISTORTION_TYPE:
          return SetPhotoImageDistortionTypeCommand.class;
        case SET_APPROACH_SECTOR:
          return SetApproachSectorCommand.class;
        case BEGIN_TAKEOFF_ITEM_LIST:
          return BeginTakeoffItemListCommand.class;
        case END_TAKEOFF_ITEM_LIST:
          return EndTakeoffItemListCommand.class;
        case GENERATE_MISSION:
          return GenerateMissionCommand.class;
        case START_MISSION:
          return StartMissionCommand.class;
        case TAKE_PICTURE:
          return TakePictureCommand.class;
        case RETURN_TO_LAUNCH:
          return ReturnToLaunchCommand.class;
        case ABORT_RETURN_TO_LAUNCH:
          return AbortReturnToLaunchCommand.class;
        case ABORT_MISSION:
          return AbortMissionCommand.class;
        case FETCH_MISSION_PICTURES:
          return FetchMissionPicturesCommand.class;
        case ABORT_FETCH_MISSION_PICTURES:
          return AbortFetchMissionPicturesCommand.class;
        case SAVE_MISSION_ARTIFACTS:
          return SaveMissionArtifactsCommand.class;
        case CONNECT:
          return ConnectCommand.class;
        case DISCONNECT:
          return DisconnectCommand.class;
        case NAVIGATION_TAKEOFF:
          return NavigationTakeoffCommand.class;
        case NAVIGATION_EMERGENCY:
          return NavigationEmergencyCommand.class;
        case NAVIGATION_LANDING:
          return NavigationLandCommand.class;
        case NAVIGATION_VECTOR:
          return NavigationVectorCommand.class;
        case DOWNLOAD_LOG:
          return DownloadLogCommand.class;
        case SET_LOCALE:
          return SetLocaleCommand.class;
        case DOWNLOAD_LIVE_PHOTOS:
          return DownloadLivePhotosCommand.class;
        case LIST_LIVE_PHOTOS:
          return ListLivePhotosCommand.class;
        case PLUGIN_EVENT:
          return PluginEventCommand.class;
        case ENABLE_VENDOR_LOGGING:
          return EnableVendorLoggingCommand.class;
        case DISABLE_VENDOR_LOGGING:
          return DisableVendorLoggingCommand.class;
        default:
          // A type that is a valid enum constant but has no Command class here returns null and
          // falls back to Gson's default handling. A new command type must be added to this switch
          // to deserialize as its own class.
          log.warn(type + " not treated. Using Gson default behavior...");
          return null;
      }
    };
  }

  /**
   * Same scheme as the message selector, using the MissionItemType names. An unknown name throws,
   * and an unmapped constant returns null.
   */
  public static TypeSelector<MissionItem> generateMissionItemTypeSelector() {
    return json -> {
      MissionItemType type =
          MissionItemType.valueOf(json.getAsJsonObject().get("type").getAsString());
      switch (type) {
        case MISSION_ITEM_WAYPOINT:
          return WaypointMissionItem.class;
        case MISSION_ITEM_TAKEOFF:
          return TakeoffMissionItem.class;
        case MISSION_ITEM_CIRCULAR_WAYPOINT:
          return CircularWaypointMissionItem.class;
        case MISSION_ITEM_GIMBAL_PITCH:
          return GimbalPitchMissionItem.class;
        case MISSION_ITEM_SPEED:
          return SpeedMissionItem.class;
        case MISSION_ITEM_RETURN_TO_LAUNCH:
          return ReturnToLaunchMissionItem.class;
        case MISSION_ITEM_APPROACH_SECTOR:
          return ApproachSectorMissionItem.class;
        default:
          return null;
      }
    };
  }

}
