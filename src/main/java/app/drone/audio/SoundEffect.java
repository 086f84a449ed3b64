package app.drone.audio;

/**
 * A sound effect played for discrete drone events.
 */
public interface SoundEffect {
}
