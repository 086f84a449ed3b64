package app.drone.audio;

/**
 * Responsible for generation and rendering of tones.
 */
public interface ToneRenderer {
    /**
     * True once the renderer will add nothing more; the player then removes it.
     */
    boolean isFinished();
    /**
     * Mixes into the buffer by adding to existing samples, so it must not clear it.
     */
    void render(short [] shortBuffer);
}
