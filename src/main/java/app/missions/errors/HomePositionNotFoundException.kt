/*
 * Exception with a fixed message, for when no home position is found.
 */
package app.missions.errors

class HomePositionNotFoundException : Exception("No home position has been found")
