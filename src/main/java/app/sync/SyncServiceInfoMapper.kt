/*
 * Pairs each ServiceBinding with the Context given at construction into a SyncServiceInfo, as an
 * Rx Function suited to a map step.
 */
package app.sync

import io.reactivex.functions.Function
import android.content.Context
import app.lansanix.ServiceBinding

/**
 * Mapper that converts a [ServiceBinding] instance to a [SyncServiceHelper.SyncServiceInfo]
 */
class SyncServiceInfoMapper(private val context: Context) :
    Function<ServiceBinding, SyncServiceHelper.SyncServiceInfo> {

    override fun apply(connectionDescriptor: ServiceBinding) =
        SyncServiceHelper
            .SyncServiceInfo(
                connectionDescriptor,
                context
            )
}
