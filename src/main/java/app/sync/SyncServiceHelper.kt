package app.sync

import io.reactivex.Maybe
import android.content.Context
import app.lansanix.ServiceBinding
import com.synetec.pix4dmapper.sync.SyncService

/**
 * Helpers to reach the bound SyncService from its connection descriptor.
 */
object SyncServiceHelper {

    /**
     * Pairs the service binding with a context so both travel together through the stream.
     */
    data class SyncServiceInfo(val connectionDescriptor: ServiceBinding, val context: Context)

    // emits the info once the service has run the given callback
    @JvmStatic
    fun observeSyncService(syncServiceInfo: SyncServiceInfo): Maybe<SyncServiceInfo> =
        Maybe.create { emitter ->
            getSyncService(syncServiceInfo)
                .stopJobAndRunOnExit(Runnable { emitter.onSuccess(syncServiceInfo) })
        }

    /**
     * Assumes the binding's binder is a SyncService.SyncBinder; any other binder makes the cast throw.
     */
    @JvmStatic
    fun getSyncService(syncServiceInfo: SyncServiceInfo): SyncService =
        (syncServiceInfo.connectionDescriptor.binder as SyncService.SyncBinder).service
}
