package app.galsavio;

import java.io.Closeable;

/**
 * A Closeable source of GalsaVio records.
 */
public interface DataSource extends Closeable {

}
