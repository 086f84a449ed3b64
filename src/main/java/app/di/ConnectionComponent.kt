package app.di

import com.synetec.pluginparrot2.PluginParrot2Service
import com.synetec.pluginparrot2.ui.calibration.CalibrationActivity

/**
 * Injects the calibration activity and the plugin service, and gives the executor and take-off components
 */
interface ConnectionComponent {
	/**
	 * Both injection targets share this component, which also gives executor and take-off access.
	 */
	fun inject(activity: CalibrationActivity)
	fun inject(service: PluginParrot2Service)
	val executorComponent: ExecutorComponent
	val takeOffComponent: TakeOffComponent
}
