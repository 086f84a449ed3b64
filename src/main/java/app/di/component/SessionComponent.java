/*
 * Creates a new drone sound controller for one audio session.
 */
package app.di.component;

import app.drone.audio.DroneSoundController;

public interface SessionComponent {
    DroneSoundController createSession();
}
