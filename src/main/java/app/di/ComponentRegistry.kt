package app.di

import android.app.Application
import app.injection.platform.LazyValue

/**
 * Central application component registry
 */
object ComponentRegistry {
	/**
	 * Built on first use, so init must have set applicationComponent before any component is read;
	 * init drops it, so it comes from the graph init built.
	 */
	private var serviceComponent: ServiceComponent? by LazyValue { applicationComponent.serviceComponent() }
	lateinit var applicationComponent: ApplicationGraph
	/**
	 * Each dependent component needs the one above it, so connectionComponent must not be null
	 * when executor or take-off components are first read.
	 */
	var connectionComponent: ConnectionComponent? by LazyValue { serviceComponent!!.connectionComponent }
	var executorComponent: ExecutorComponent? by LazyValue { connectionComponent!!.executorComponent }
	var takeOffComponent: TakeOffComponent? by LazyValue { connectionComponent!!.takeOffComponent }

	fun init(app: Application) {
		applicationComponent = DaggerApplicationGraph.builder()
			.rxEventHolder(RxEventHolder(app))
			.build()
		serviceComponent = null
	}
}
