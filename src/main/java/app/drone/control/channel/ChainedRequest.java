/*
 * Runs a second request on this request's bound sink, then hands that same sink to a callback;
 * execute2 throws if no sink was bound.
 */
package app.drone.control.channel;

import app.drone.control.ResponseSink;

public class ChainedRequest extends Request2 {
  public final Request2 chained;
  public final ChannelCallback route;

  public ChainedRequest(Request2 head, Request2 chained, ChannelCallback route) {
    this.chained = chained;
    this.route = route;
  }

  @Override
  public void execute2() {
    ResponseSink channel = getChannel();

    chained.channel = channel;
    chained.execute2();

    route.onChannel(channel);
  }
}
