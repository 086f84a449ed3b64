/*
 * Exception with no message and no cause.
 */
package app.missions.errors

class MissionException : Exception()
