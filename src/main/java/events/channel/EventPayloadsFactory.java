/*
 * Creates a new EventChannelImpl on each get() call and fills its cloud communicator, database
 * helper, gdprManager and result logger fields from the four injected providers. Each provider is
 * asked once per get(), so whether those collaborators are shared between channels depends on the
 * providers.
 */
package events.channel;

import app.cloud.CloudCommunicator;
import app.privacy.settings.PrivacySettingsSource;

import com.synetec.pix4dmapper.backend.storage.db.DbHelper;

import javax.inject.Provider;

public final class EventPayloadsFactory implements dagger.internal.Factory {
    public final Provider<CloudCommunicator> sinkProvider;
    public final Provider<DbHelper> databaseProvider;
    public final Provider<PrivacySettingsSource> repositoryProvider;
    public final Provider<EventResultListener> debugLogProvider;

    public EventPayloadsFactory(Provider<CloudCommunicator> sinkProvider, Provider<DbHelper> databaseProvider, Provider<PrivacySettingsSource> repositoryProvider, Provider<EventResultListener> debugLogProvider) {
        this.sinkProvider = sinkProvider;
        this.databaseProvider = databaseProvider;
        this.repositoryProvider = repositoryProvider;
        this.debugLogProvider = debugLogProvider;
    }

    @Override
    public Object get() {
        EventChannelImpl e = new EventChannelImpl();
        e.cloudCommunicator = this.sinkProvider.get();
        e.dbHelper = this.databaseProvider.get();
        e.gdprManager = this.repositoryProvider.get();
        e.resultLogger = this.debugLogProvider.get();
        return e;
    }
}
