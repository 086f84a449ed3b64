/*
 * Turns one incoming protocol command into a drone request and runs it. run() switches on the
 * ordinal of the message's type and casts the message to the command class that case expects, to
 * read its arguments. It then asks commands.commands (a DroneCommands) for a Request2, binds the
 * router's sink with bindChannel and calls execute2 on the current thread. Two paths skip the
 * router and answer on this object's own channel: a reply carrying droneState's TCP port, and
 * NotImplementedMessage for any unlisted type. The public fields other than message are assigned
 * from outside and read without null checks.
 */
package app.drone.control;

import app.drone.control.channel.RequestRouter;

import app.telemetry.publish.TelemetryPublisher;

import com.synetec.datastructs.mission.Mission;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.command.BeginTakeoffItemListCommand;
import com.synetec.libplugins.protocol.command.Command;
import com.synetec.libplugins.protocol.command.ConnectCommand;
import com.synetec.libplugins.protocol.command.CustomCommand;
import com.synetec.libplugins.protocol.command.DownloadLogCommand;
import com.synetec.libplugins.protocol.command.EnableLivePreviewCommand;
import com.synetec.libplugins.protocol.command.EnableVendorLoggingCommand;
import com.synetec.libplugins.protocol.command.FetchMissionPicturesCommand;
import com.synetec.libplugins.protocol.command.GenerateMissionCommand;
import com.synetec.libplugins.protocol.command.ListMissionPicturesCommand;
import com.synetec.libplugins.protocol.command.NavigationVectorCommand;
import com.synetec.libplugins.protocol.command.SaveMissionArtifactsCommand;
import com.synetec.libplugins.protocol.command.SetApproachSectorCommand;
import com.synetec.libplugins.protocol.command.SetInternalCameraCommand;
import com.synetec.libplugins.protocol.command.SetLocaleCommand;
import com.synetec.libplugins.protocol.command.SetPhotoImageDistortionTypeCommand;
import com.synetec.libplugins.protocol.command.StartMissionCommand;
import com.synetec.libplugins.protocol.command.StartVideoStreamCommand;
import com.synetec.libplugins.protocol.command.livephotos.DownloadLivePhotosCommand;
import com.synetec.libplugins.protocol.command.livephotos.ListLivePhotosCommand;
import com.synetec.libplugins.protocol.message.response.NotImplementedMessage;
import com.synetec.libplugins.protocol.message.response.TelemetryTCPPort;

/**
 * Each instance dispatches the one message given to its constructor; being a Runnable, it runs on
 * whatever thread the caller chooses.
 */
public class CommandDispatcher implements Runnable {
  /**
   * Used only for direct replies; routed requests instead get commands.channel through
   * bindChannel, so the two sinks can differ.
   */
  public ResponseSink channel;
  /**
   * Read only by the state-report and TCP-port cases.
   */
  public TelemetryPublisher droneState;
  /**
   * Provides both the DroneCommands factory and the sink bound to every routed request.
   */
  public RequestRouter commands;
  /**
   * Kept as Message so run() can switch on getType(); each case casts it back to a concrete
   * command.
   */
  public Message message;

  /**
   * Only message is set here; channel, droneState and commands stay null until assigned.
   */
  public CommandDispatcher(Command command) {
    this.message = command;
  }

  @Override
  public void run() {
    // Cases are the ordinals of the message type.
    switch (message.getType().ordinal()) {
      // Cases use raw ordinals, so reordering or inserting constants in the message type enum
      // sends messages to the wrong branch, and the compiler cannot catch it.
      case 97: {
        // A message whose class does not match the case's cast throws ClassCastException here, out
        // of run().
        DownloadLogCommand command = (DownloadLogCommand) message;
        // The pattern for every routed case: build the request, bind the router's sink, execute
        // synchronously; bindChannel replaces a null request with a NotImplementedRequest.
        commands.bindChannel(commands.commands.downloadLog(command.getLocalPath())).execute2();
        break;
      }
      case 94:
        commands.bindChannel(commands.commands.getLogs()).execute2();
        break;
      case 91:
        commands.bindChannel(commands.commands.clearLogs()).execute2();
        break;
      case 67:
        commands.bindChannel(commands.commands.reboot()).execute2();
        break;
      case 95:
        commands.bindChannel(commands.commands.resetAll()).execute2();
        break;
      // Builds the same resetAll request as the case above, so both ordinals act alike.
      case 96:
        commands.bindChannel(commands.commands.resetAll()).execute2();
        break;
      case 85:
        commands.bindChannel(commands.commands.reset()).execute2();
        break;
      case 44:
        commands.bindChannel(commands.commands.calibrate()).execute2();
        break;
      case 39:
        commands.bindChannel(commands.commands.hover()).execute2();
        break;
      case 36:
        commands.bindChannel(commands.commands.takeOffNow()).execute2();
        break;
      case 45:
        commands.bindChannel(commands.commands.takePhoto()).execute2();
        break;
      case 43:
        commands.bindChannel(commands.commands.getStatus()).execute2();
        break;
      case 42:
        commands.bindChannel(commands.commands.getVersion()).execute2();
        break;
      case 37:
        commands.bindChannel(commands.commands.land()).execute2();
        break;
      case 38:
        commands.bindChannel(commands.commands.returnToHome()).execute2();
        break;
      case 65:
        commands.bindChannel(commands.commands.getSettings()).execute2();
        break;
      case 66:
        commands.bindChannel(commands.commands.getDroneInfo()).execute2();
        break;
      case 53:
        commands.bindChannel(commands.commands.generateMissionPreview()).execute2();
        break;
      case 54: {
        Mission mission = ((GenerateMissionCommand) message).getMission();
        commands.bindChannel(commands.commands.generateMission(mission)).execute2();
        break;
      }
      case 56: {
        SaveMissionArtifactsCommand command = (SaveMissionArtifactsCommand) message;
        // The directory comes from the command unchecked; nothing here verifies that it exists.
        commands.bindChannel(commands.commands.saveMissionArtifacts(command.getDirectory())).execute2();
        break;
      }
      case 57: {
        StartMissionCommand command = (StartMissionCommand) message;
        commands.bindChannel(commands.commands.startMission(command.getMissionDir(),
                                                   command.getMissionMode())).execute2();
        break;
      }
      case 58:
        commands.bindChannel(commands.commands.stopMission()).execute2();
        break;
      case 62:
        commands.bindChannel(commands.commands.cancelMission()).execute2();
        break;
      case 60:
        commands.bindChannel(commands.commands.pauseMission()).execute2();
        break;
      case 61:
        commands.bindChannel(commands.commands.resumeMission()).execute2();
        break;
      case 63: {
        SetApproachSectorCommand command = (SetApproachSectorCommand) message;
        commands.bindChannel(commands.commands.setApproachSector(command.getApproachSector()))
            .execute2();
        break;
      }
      case 24: {
        SetInternalCameraCommand command = (SetInternalCameraCommand) message;
        commands.bindChannel(commands.commands.setInternalCamera(command.getCameraName())).execute2();
        break;
      }
      case 64: {
        NavigationVectorCommand command = (NavigationVectorCommand) message;
        commands.bindChannel(commands.commands.setNavigationVector(command.getNavigationVector()))
            .execute2();
        break;
      }
      case 23: {
        SetLocaleCommand command = (SetLocaleCommand) message;
        commands.bindChannel(commands.commands.setLocale(command.getLocale())).execute2();
        break;
      }
      case 90: {
        EnableVendorLoggingCommand command = (EnableVendorLoggingCommand) message;
        commands.bindChannel(commands.commands.enableVendorLogging(command.getUserId())).execute2();
        break;
      }
      case 46: {
        SetPhotoImageDistortionTypeCommand command = (SetPhotoImageDistortionTypeCommand) message;

        // Preset and custom type are forwarded together; nothing here chooses between them.
        commands.bindChannel(commands.commands.setPhotoImageDistortionType(
            command.getPreset(),
            command.getCustomType())).execute2();
        break;
      }
      case 81: {
        StartVideoStreamCommand command = (StartVideoStreamCommand) message;
        commands.bindChannel(commands.commands.startVideoStream(command.getSurface())).execute2();
        break;
      }
      case 82:
        commands.bindChannel(commands.commands.stopVideoStream()).execute2();
        break;
      case 83: {
        EnableLivePreviewCommand command = (EnableLivePreviewCommand) message;
        commands.bindChannel(commands.commands.enableLivePreview(command.getWorkDir())).execute2();
        break;
      }
      case 79:
        commands.bindChannel(commands.commands.stopLivePreview()).execute2();
        break;
      case 50: {
        BeginTakeoffItemListCommand command = (BeginTakeoffItemListCommand) message;
        commands.bindChannel(commands.commands.beginTakeoffItemList(command.getMissionMode())).execute2();
        break;
      }
      case 31:
        commands.bindChannel(commands.commands.startTelemetry()).execute2();
        break;
      case 32:
        commands.bindChannel(commands.commands.stopTelemetry()).execute2();
        break;
      case 33:
        commands.bindChannel(commands.commands.requestTelemetry()).execute2();
        break;
      case 17:
        // Passes this object's droneState rather than anything from the message; the
        // DroneCommandsBase default then pushes cached state to the reporter's sink instead of
        // replying on the bound channel.
        commands.bindChannel(commands.commands.reportDroneState(droneState)).execute2();
        break;
      case 71:
        commands.bindChannel(commands.commands.getMissionState()).execute2();
        break;
      case 68:
        // Unbraced cases declare locals in the switch's shared scope, so these names must stay
        // distinct from those in the other unbraced cases.
        ListMissionPicturesCommand listMissionPicturesCommand = (ListMissionPicturesCommand)
            message;
        commands.bindChannel(commands.commands.listMissionPictures(listMissionPicturesCommand
                                                              .getMissionDir())
        ).execute2();
        break;
      case 70:
        FetchMissionPicturesCommand fetchMissionPicturesCommand = (FetchMissionPicturesCommand)
            message;
        commands.bindChannel(commands.commands.fetchMissionPictures(fetchMissionPicturesCommand
                                                               .getMissionDir())
        ).execute2();
        break;

      case 22:
        commands.bindChannel(commands.commands.disconnect()).execute2();
        break;

      case 21: {
        // Ids go in as connect(selectDroneId, selectCameraId); swapping them still compiles
        // because both are String.
        ConnectCommand connect = (ConnectCommand) message;
        commands.bindChannel(commands.commands.connect(connect.getSelectDroneId(),
                                              connect.getSelectCameraId())).execute2();
        break;
      }
      case 18:
        // Answered directly with the port held by droneState, with no Request2 involved, so both
        // channel and droneState must be set for this case.
        channel.onResponseMessage(new TelemetryTCPPort(droneState.port));
        break;
      case 78:
        ListLivePhotosCommand listPhotos = (ListLivePhotosCommand) message;
        commands.bindChannel(commands.commands.listLivePhotos(listPhotos.getRemotePath())).execute2();
        break;
      case 77:
        DownloadLivePhotosCommand downloadPhotos = (DownloadLivePhotosCommand) message;
        // Three arguments, two of them String paths: the remote path comes first, then the local
        // path, then the file names.
        commands.bindChannel(commands.commands.downloadLivePhotos(downloadPhotos.getRemotePath(),
                                                         downloadPhotos.getLocalPath(),
                                                         downloadPhotos.getFileNames())).execute2();
        break;
      case 87: {
        CustomCommand command = (CustomCommand) message;

        // The payload string is passed on as is; interpreting it is left to sendCustomCommand.
        commands.bindChannel(commands.commands.sendCustomCommand(command.getPayload())).execute2();
      }
      // This break sits outside the block's braces but still ends the case.
      break;
      default:
        // Any ordinal without a case, including constants added to the enum later, gets
        // NotImplementedMessage on this object's channel, so channel must be set even when no
        // router is used.
        channel.onResponseMessage(new NotImplementedMessage());
    }
  }
}
