package app.takeoff.items;

import android.content.res.Resources;

import app.galsavio.handlers.MessageListener;
import app.galsavio.handlers.MessageDispatcher;

import com.synetec.datastructs.ConnectionState;
import com.synetec.datastructs.takeoffItem.TakeOffItem;
import com.synetec.datastructs.takeoffItem.TakeOffItemState;
import com.synetec.libplugins.R;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;

import app.core.AppContext;

/**
 * take-off connection check step to monitor Protocol Connection between drone and Controller
 */
public class ConnectionTakeOffItem extends TakeOffItemStep {

    public MessageDispatcher connection;
    /**
     * Starts as UNKNOWN, so a list built before any connection message shows the unknown text.
     */
    public TakeOffItemState state = TakeOffItemState.STATE_UNKNOWN;

    /**
     * Only ConnectionStateMessage is handled, and all other messages are ignored. CONNECTED maps
     * to SUCCEEDED and every other connection state maps to FAILED; each change is reported at
     * once.
     */
    public MessageListener listener = message -> {
        if (message instanceof ConnectionStateMessage) {
            if (((ConnectionStateMessage) message).getConnectionState().getState() == ConnectionState.State.CONNECTED) {
                state = TakeOffItemState.STATE_SUCCEEDED;
            } else {
                state = TakeOffItemState.STATE_FAILED;
            }
            reportItem();
        }
    };

    public ConnectionTakeOffItem(MessageDispatcher connection) {
        this.connection = connection;
    }

    @Override
    public void start() {
        connection.removeListenerAsync(listener);
    }

    @Override
    public TakeOffItem buildItem() {
        // The localized strings come from the resources reached through AppContext.applicationContext.
        Resources resources = AppContext.applicationContext.getResources();
        // All three cases share the "SYNETEC-CONNECTION" key, so the receiver can match updates to
        // one entry. Any state other than SUCCEEDED or FAILED falls through to the unknown text.
        switch (state) {
            case STATE_SUCCEEDED:  //alert when Connection is Successful
                return new TakeOffItem(
                        "SYNETEC-CONNECTION",
                        state,
                        resources.getString(R.string.takeoffitem_connection_success));
            //alert when Connection is Failed
            case STATE_FAILED:
                return new TakeOffItem(
                        "SYNETEC-CONNECTION",
                        state,
                        resources.getString(R.string.takeoffitem_connection_failed));
            default:  //alert for unknown states
                return new TakeOffItem(
                        "SYNETEC-CONNECTION",
                        state,
                        resources.getString(R.string.takeoffitem_connection_unknown));
        }
    }

    @Override
    public void stop() {
        connection.addListener(listener);
    }
}
