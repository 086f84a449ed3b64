/*
 * Declares no members; AppModule is the class that implements it.
 */
package app.module;

public interface AppServices {
}
