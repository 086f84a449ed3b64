package app.drone.audio;

import android.content.Context;

import javax.inject.Inject;

/**
 * Holds a reference to context object needed to create Media Players nicely
 */
public class ContextHolder {

    // context needed to create MediaPlayer
    public Context context;


    /**
     * The injected context is kept for creating media players.
     */
    @Inject
    public ContextHolder(Context context) {
        this.context = context;
    }
}
