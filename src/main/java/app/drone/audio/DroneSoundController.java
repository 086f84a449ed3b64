package app.drone.audio;

import a0.b.g0.CompositeDisposable;

import app.capture.rx.DroneAlertListener;
import app.mission.control.MissionHost;
import app.plugin.PluginClient;

import com.synetec.datastructs.ConnectionState;
import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage;
import com.synetec.pix4dmapper.common.data.Location6DoF;
import com.synetec.pix4dmapper.common.data.drone.DroneLocation;

import java.util.Date;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays audio cues for drone events: media player sound effects for discrete events,
 * and generated tones from {@link DroneAudioPlayer} while flying.
 */
public class DroneSoundController {

    public static final Logger LOG = LoggerFactory.getLogger(DroneSoundController.class);
    public final DroneAudioPlayer audioPlayer;

    public SoundEffect ambientSound;
    public SoundEffect takeOffSound;
    public SoundEffect landingSound;
    public SoundEffect hoverSound;
    public SoundEffect reconnectSound;

    public final PluginClient messageBus;
    public final MissionHost locationStream;
    public final DroneAlertListener captureErrors;
    public final int streamType;
    public DroneLocation lastLocation;
    public Date connectedAt;


    @Inject
    public DroneSoundController(
            PluginClient messageBus,
            MissionHost locationStream,
            DroneAlertListener captureErrors,
            AudioStreamId audioStreamId,
            SoundEffectFactory soundEffectFactory,
            DroneAudioPlayer audioPlayer) {
        this.messageBus = messageBus;
        this.locationStream = locationStream;
        this.captureErrors = captureErrors;
        // Every effect and the generated track share this stream type.
        this.streamType = audioStreamId.streamId;
        this.audioPlayer = audioPlayer;

        ambientSound  = soundEffectFactory.createSoundEffect(R.raw.micro_drone_ambient, streamType);
        takeOffSound  = soundEffectFactory.createSoundEffect(R.raw.disco_maniac_takeoff, streamType);
        landingSound  = soundEffectFactory.createSoundEffect(R.raw.disco_maniac_landing, streamType);
        ((MediaPlayerSoundEffect)landingSound).mediaPlayer.setVolume(0.4f, 0.4f);
        hoverSound    = soundEffectFactory.createSoundEffect(R.raw.disco_maniac_hovering, streamType);
        reconnectSound = soundEffectFactory.createSoundEffect(R.raw.drone_reconnect_long, streamType);
        ((MediaPlayerSoundEffect)reconnectSound).mediaPlayer.setVolume(0f, 0f);
        ((MediaPlayerSoundEffect)takeOffSound).mediaPlayer.setVolume(0.4f, 0.4f);

        a0.b.k0.e.b.y_2 onSubscribe = a0.b.k0.e.b.y_2.INSTANCE;

        subscriptions.b(
                // play take off sound when state is TAKING_OFF
                messageBus.messagesOfType(FlyingStateMessage.class)
                        .t(FlyingStateMessage::getFlyingStateType)
                        .v(a0.b.f0.b.a.a())
                        .A(this::onFlyingState,
                                e -> LOG.error("Error in Rx sub", e),
                                a0.b.k0.b.a.c,
                                onSubscribe)
        );

        // Reconnect sounds
        subscriptions.b(
                messageBus.messagesOfType(ConnectionStateMessage.class)
                        .t(ConnectionStateMessage::getConnectionState)
                        .v(a0.b.f0.b.a.a())
                        .A(this::onConnectionState,
                                e -> LOG.error("Error in Rx sub", e),
                                a0.b.k0.b.a.c,
                                onSubscribe)
        );

        // Capture errors
        subscriptions.b(
                this.captureErrors.mRxCaptureErrorBus
                .P(a0.b.a.DROP)
                .v(a0.b.f0.b.a.a())
                .A((v)-> this.playHoverSound(),
                        e -> LOG.error("Error in Rx sub", e),
                        a0.b.k0.b.a.c,
                        onSubscribe));

        subscriptions.b(
                locationStream.observeDroneLocation()
                .v(a0.b.f0.b.a.a())
                .A(this::onLocation,
                        e -> LOG.error("Error in Rx sub", e),
                        a0.b.k0.b.a.c,
                        onSubscribe)
        );

        // No main-thread scheduling here; each image index plays the ambient cue, limited to once
        // per 500 ms.
        subscriptions.b(
                locationStream.observeImages()
                .t(Location6DoF::getIndex)
                .A(this::playAmbientSound,
                    e -> LOG.error("Error in Rx sub", e),
                    a0.b.k0.b.a.c,
                    onSubscribe)
        );
    }

    public CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Stops the tone player before releasing this controller's own subscriptions.
     */
    public void destroy() {
        this.audioPlayer.destroy();
        this.subscriptions.d();
    }

    public void playAmbientSound(Integer index) {
        ((MediaPlayerSoundEffect)ambientSound).playWithCooldown(500);
    }

    public final void onConnectionState(ConnectionState s) {
        if (s.getState() != ConnectionState.State.CONNECTED) {
            lastLocation = null;
        } else {
            // set date on connected
            connectedAt = new Date();
        }
    }

    /**
     * Plays the reconnect sound on the first location after a connection lasting over 2 s. Only a
     * disconnect clears lastLocation.
     */
    public final void onLocation(DroneLocation droneLocation) {
        Date now = new Date();
        if (lastLocation == null && connectedAt != null
                && (now.getTime() - connectedAt.getTime() > 2000)) {
            // we had a connected at date
            ((MediaPlayerSoundEffect)reconnectSound).playWithCooldown(1000);
        }
        lastLocation = droneLocation;
    }


    public final void onFlyingState(FlyingStateType fs) {
        if (FlyingStateType.TAKING_OFF == fs) {
            ((MediaPlayerSoundEffect)takeOffSound).playWithCooldown(1000);
        }
    }

    public void playHoverSound() {
        ((MediaPlayerSoundEffect)hoverSound).playWithCooldown(500);
    }

    public void playLandingSound() {
        ((MediaPlayerSoundEffect)landingSound).playWithCooldown(500);
    }
}
