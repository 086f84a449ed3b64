/*
 * Answers its bound sink with NotImplementedMessage; throws if no sink was bound.
 */
package app.drone.control.channel;

import com.synetec.libplugins.protocol.message.response.NotImplementedMessage;

public class NotImplementedRequest extends Request2 {
  @Override
  public void execute2() {
    getChannel().onResponseMessage(new NotImplementedMessage());
  }
}
