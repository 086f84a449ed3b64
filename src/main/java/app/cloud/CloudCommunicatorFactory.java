/*
 * Returns a new CloudCommunicatorImpl on each call, so instances share no state.
 */
package app.cloud;

public class CloudCommunicatorFactory {

    public CloudCommunicator createCloudCommunicator() {
        return new CloudCommunicatorImpl();
    }

}
