/*
 * IllegalStateException subtype with a caller-supplied message, so it can be caught as either
 * type.
 */
package app.missions.errors

class IllegalMissionStateException(message: String) : IllegalStateException(message)
