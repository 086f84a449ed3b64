/*
 * Marker type for everything carried by the event bus; it has no members.
 */
package app.events.api

interface Event
