/*
 * Plain exception that carries only a caller-supplied message.
 */
package app.missions.errors

class MessageException(message: String) : Exception(message)
