package app.sync

import a0.b.j0.h
import android.content.Context
import app.lansanix.ServiceBinding

/**
 * Mapper that converts a [ServiceBinding] instance to a [SyncServiceHelper.SyncServiceInfo]
 */
class SyncServiceInfoMapper(private val context: Context) :
    h<ServiceBinding, SyncServiceHelper.SyncServiceInfo> {

    /**
     * Each call wraps the binding with the same context given at construction.
     */
    override fun apply(connectionDescriptor: ServiceBinding) =
        SyncServiceHelper
            .SyncServiceInfo(
                connectionDescriptor,
                context
            )
}
