/*
 * Receives the response sink after a chained request has executed.
 */
package app.drone.control.channel;

import app.drone.control.ResponseSink;

public interface ChannelCallback {
  public void onChannel(ResponseSink reliableChannel);
}
