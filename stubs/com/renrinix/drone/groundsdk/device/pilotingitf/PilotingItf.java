// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.Ref;

public interface PilotingItf {
    interface Provider {
        <I extends PilotingItf> I getPilotingItf(Class<I> type);

        <I extends PilotingItf> Ref<I> getPilotingItf(Class<I> type, Ref.Observer<? super I> observer);
    }
}
