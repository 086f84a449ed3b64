/*
 * Base for deferred operations: a sink must be assigned before execute2, or getChannel throws
 * RuntimeException.
 */
package app.drone.control.channel;

import app.drone.control.ResponseSink;

abstract public class Request2 {
  public ResponseSink channel;

  abstract public void execute2();

  public ResponseSink getChannel() {
    if(channel == null) {
      throw new RuntimeException("setReliableChannel must be call before!");
    }

    return channel;
  }
}
