/*
 * Bundles a reply sink, a telemetry publisher and a RequestRouter created with each instance.
 */
package app.drone.control;

import app.drone.control.channel.RequestRouter;

import app.telemetry.publish.TelemetryPublisher;

public class SessionState {
    public ResponseSink channel;
    public TelemetryPublisher droneState;
    public RequestRouter commands = new RequestRouter();
}
