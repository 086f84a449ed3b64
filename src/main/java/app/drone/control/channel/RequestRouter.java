/*
 * Pairs a DroneCommands factory with a sink, binding that sink to each request and substituting a
 * NotImplementedRequest for null ones.
 */
package app.drone.control.channel;

import app.drone.control.ResponseSink;

public class RequestRouter  {
  public DroneCommands commands;
  public ResponseSink channel;

  public final Request2 bindChannel(Request2 request) {
    if(request == null) {
      return bindChannel(new NotImplementedRequest()); // Default to a not-implemented request
    }

    request.channel = channel;
    return request;
  }
}
