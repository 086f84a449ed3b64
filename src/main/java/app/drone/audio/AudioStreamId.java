package app.drone.audio;

/**
 * Audio track allocation Id (AKA Stream ID)
 */
public class AudioStreamId {

    /**
     * Wraps an audio stream id used for both the track and the media players.
     */
    public AudioStreamId(int id) {
        streamId = id;
    }

    public int streamId;
}
