/*
 * Interface that declares no methods, so implementing it only adds a type that other code can
 * check for.
 */
package app.common.log;

public interface Tagged {
}
