package app.galsavio;

/**
 * Marker type for lines read from a GalsaVio text log.
 */
public interface FlashRecord { }
