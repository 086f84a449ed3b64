/*
 * Exception that carries only a message supplied by the caller.
 */
package app.missions.errors

class ErrorMessageException(message: String) : Exception(message)
