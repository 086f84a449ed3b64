/*
 * Builds, when injected, a lookup from each supported drone type to the plugin app that flies it,
 * and registers a product expert for each type with the injected registry. The init block calls
 * four vendor methods in turn. Each creates one or two PluginLaunchInfo values, shares them across
 * that vendor's types in pluginInfos, and registers experts. The three public queries read only
 * pluginInfos, so a type that no method registered yields null or false.
 */
package com.synetec.pix4dmapper

import app.flight.expert.CameraCapabilities
import app.flight.expert.DefaultDroneProfile
import app.flight.expert.DjiProductExpert
import app.flight.expert.ParrotProductExpert
import app.flight.expert.ProductExpertRegistry
import app.utils.PackageUtils
import app.plugin.client.PluginLaunchInfo
import com.synetec.pix4dmapper.common.data.drone.Drone
import app.core.AppContext
import javax.inject.Inject

/**
 * Register all implemented drones
 */
class Backend @Inject constructor(productExpertDirectory: ProductExpertRegistry) {

  /**
   * Several keys point at the same PluginLaunchInfo instance, and the queries below treat a type
   * with no entry here as unsupported.
   */
  val pluginInfos: MutableMap<Drone.Type, PluginLaunchInfo> = HashMap()

  /**
   * The four methods write disjoint sets of keys, so their order does not change the map's final
   * contents; all of them finish before any query can run.
   */
  init {
    registerDJI(productExpertDirectory)
    registerParrot(productExpertDirectory)
    registerYuneec(productExpertDirectory)
    registerSimulator(productExpertDirectory)
  }

  /**
   * All seventeen DJI types share one launch info, while each gets its own DjiProductExpert built
   * with that same type; both lists cover the same seventeen types.
   */
  private fun registerDJI(productExpertDirectory: ProductExpertRegistry) {
    val djiInfo = PluginLaunchInfo(
        "Ctrl+DJI",
        "com.synetec.plugindji",
        "PluginDJIService")

    pluginInfos[Drone.Type.DJI_P4_PRO] = djiInfo
    pluginInfos[Drone.Type.DJI_P4_PRO_V2] = djiInfo
    pluginInfos[Drone.Type.DJI_P4] = djiInfo
    pluginInfos[Drone.Type.DJI_MAVIC_2_PRO] = djiInfo
    pluginInfos[Drone.Type.DJI_MAVIC_PRO] = djiInfo
    pluginInfos[Drone.Type.DJI_MAVIC_AIR] = djiInfo
    pluginInfos[Drone.Type.DJI_SPARK] = djiInfo
    pluginInfos[Drone.Type.DJI_MATRICE_100] = djiInfo
    pluginInfos[Drone.Type.DJI_MATRICE_200] = djiInfo
    pluginInfos[Drone.Type.DJI_MATRICE_210] = djiInfo
    pluginInfos[Drone.Type.DJI_MATRICE_210_RTK] = djiInfo
    pluginInfos[Drone.Type.DJI_INSPIRE_2] = djiInfo
    pluginInfos[Drone.Type.DJI_INSPIRE_1] = djiInfo
    pluginInfos[Drone.Type.DJI_INSPIRE_1_FLIR] = djiInfo
    pluginInfos[Drone.Type.DJI_P3_PRO] = djiInfo
    pluginInfos[Drone.Type.DJI_P3_ADVANCED] = djiInfo
    pluginInfos[Drone.Type.DJI_P3_STANDARD] = djiInfo

    // register product experts
    productExpertDirectory.registerExpert(Drone.Type.DJI_P4_PRO, DjiProductExpert(Drone.Type.DJI_P4_PRO))
    productExpertDirectory.registerExpert(Drone.Type.DJI_P4_PRO_V2, DjiProductExpert(Drone.Type.DJI_P4_PRO_V2))
    productExpertDirectory.registerExpert(Drone.Type.DJI_P4, DjiProductExpert(Drone.Type.DJI_P4))
    productExpertDirectory.registerExpert(Drone.Type.DJI_MAVIC_2_PRO, DjiProductExpert(Drone.Type.DJI_MAVIC_2_PRO))
    productExpertDirectory.registerExpert(Drone.Type.DJI_MAVIC_PRO, DjiProductExpert(Drone.Type.DJI_MAVIC_PRO))
    productExpertDirectory.registerExpert(Drone.Type.DJI_MAVIC_AIR, DjiProductExpert(Drone.Type.DJI_MAVIC_AIR))
    productExpertDirectory.registerExpert(Drone.Type.DJI_SPARK, DjiProductExpert(Drone.Type.DJI_SPARK))
    productExpertDirectory.registerExpert(Drone.Type.DJI_MATRICE_210, DjiProductExpert(Drone.Type.DJI_MATRICE_210))
    productExpertDirectory.registerExpert(Drone.Type.DJI_MATRICE_210_RTK,
        DjiProductExpert(Drone.Type.DJI_MATRICE_210_RTK))
    productExpertDirectory.registerExpert(Drone.Type.DJI_MATRICE_200, DjiProductExpert(Drone.Type.DJI_MATRICE_200))
    productExpertDirectory.registerExpert(Drone.Type.DJI_MATRICE_100, DjiProductExpert(Drone.Type.DJI_MATRICE_100))
    productExpertDirectory.registerExpert(Drone.Type.DJI_INSPIRE_2, DjiProductExpert(Drone.Type.DJI_INSPIRE_2))
    productExpertDirectory.registerExpert(Drone.Type.DJI_INSPIRE_1, DjiProductExpert(Drone.Type.DJI_INSPIRE_1))
    productExpertDirectory.registerExpert(Drone.Type.DJI_INSPIRE_1_FLIR,
        DjiProductExpert(Drone.Type.DJI_INSPIRE_1_FLIR))
    productExpertDirectory.registerExpert(Drone.Type.DJI_P3_PRO, DjiProductExpert(Drone.Type.DJI_P3_PRO))
    productExpertDirectory.registerExpert(Drone.Type.DJI_P3_ADVANCED, DjiProductExpert(Drone.Type.DJI_P3_ADVANCED))
    productExpertDirectory.registerExpert(Drone.Type.DJI_P3_STANDARD, DjiProductExpert(Drone.Type.DJI_P3_STANDARD))
  }

  /**
   * Parrot types are split across two plugin apps: the four Anafi variants go to captureInfo, and
   * PARROT_BEBOP2, PARROT_BLUEGRASS and PARROT_DISCO_SEQUOIA go to ctrlInfo.
   */
  private fun registerParrot(productExpertDirectory: ProductExpertRegistry) {
    val captureInfo = PluginLaunchInfo(
        "Capture",
        "com.synetec.pluginparrot2",
        "PluginParrot2Service")

    val ctrlInfo = PluginLaunchInfo(
        "Ctrl+Parrot",
        "com.synetec.pluginparrot",
        "PluginParrotService")

    pluginInfos[Drone.Type.PARROT_ANAFI] = captureInfo
    pluginInfos[Drone.Type.PARROT_ANAFI_THERMAL] = captureInfo
    pluginInfos[Drone.Type.PARROT_ANAFI_THERMAL_RGB] = captureInfo
    pluginInfos[Drone.Type.PARROT_ANAFI_MKIII] = captureInfo
    pluginInfos[Drone.Type.PARROT_BEBOP2] = ctrlInfo
    pluginInfos[Drone.Type.PARROT_BLUEGRASS] = ctrlInfo
    pluginInfos[Drone.Type.PARROT_DISCO_SEQUOIA] = ctrlInfo

    // register product experts
    productExpertDirectory.registerExpert(Drone.Type.PARROT_ANAFI, ParrotProductExpert(Drone.Type.PARROT_ANAFI))
    productExpertDirectory.registerExpert(Drone.Type.PARROT_ANAFI_THERMAL,
        ParrotProductExpert(Drone.Type.PARROT_ANAFI_THERMAL))
    // This expert is keyed by PARROT_ANAFI_THERMAL_RGB but constructed with PARROT_ANAFI, so it
    // receives the base Anafi type rather than its own key.
    productExpertDirectory.registerExpert(Drone.Type.PARROT_ANAFI_THERMAL_RGB, ParrotProductExpert(
        Drone.Type.PARROT_ANAFI))
    // PARROT_ANAFI_MKIII is likewise registered with an expert built for PARROT_ANAFI, whereas
    // PARROT_ANAFI_THERMAL above passes its own type.
    productExpertDirectory.registerExpert(Drone.Type.PARROT_ANAFI_MKIII, ParrotProductExpert(Drone.Type.PARROT_ANAFI))
    productExpertDirectory.registerExpert(Drone.Type.PARROT_BEBOP2, ParrotProductExpert(Drone.Type.PARROT_BEBOP2))
    productExpertDirectory.registerExpert(Drone.Type.PARROT_BLUEGRASS, ParrotProductExpert(Drone.Type.PARROT_BLUEGRASS))
    productExpertDirectory.registerExpert(Drone.Type.PARROT_DISCO_SEQUOIA,
        ParrotProductExpert(Drone.Type.PARROT_DISCO_SEQUOIA))
  }

  /**
   * Both simulator types launch the same plugin, but only PLUGIN_SIMULATOR gets an expert here,
   * and it is a plain CameraCapabilities rather than a vendor expert.
   */
  private fun registerSimulator(productExpertDirectory: ProductExpertRegistry) {
    val simulatorInfo = PluginLaunchInfo(
        "Ctrl+Simulator",
        "com.synetec.pluginsimulator",
        "PluginSimulatorService")

    pluginInfos[Drone.Type.PLUGIN_SIMULATOR] = simulatorInfo
    pluginInfos[Drone.Type.PLUGIN_SIMULATOR_P4PV2] = simulatorInfo

    productExpertDirectory.registerExpert(Drone.Type.PLUGIN_SIMULATOR, CameraCapabilities())
  }

  /**
   * Yuneec has a single type, which is registered with a generic DefaultDroneProfile instead of a
   * type-specific expert.
   */
  private fun registerYuneec(productExpertDirectory: ProductExpertRegistry) {
    val yuneecInfo = PluginLaunchInfo(
        "Ctrl+Yuneec",
        "com.synetec.pluginyuneec",
        "PluginYuneecService")

    pluginInfos[Drone.Type.YUNEEC_H520] = yuneecInfo
    productExpertDirectory.registerExpert(Drone.Type.YUNEEC_H520, DefaultDroneProfile())
  }

  /**
   * Returns the human-readable name for a plugin of the given drone type.
   * @param droneType the type of the drone
   * @return the name, or null if the drone type is not supported
   */
  fun getPluginName(droneType: Drone.Type): String? {
    // Reads the shared launch info for the type, so every DJI type yields the name Ctrl+DJI; the
    // ?. turns a missing key into null.
    return pluginInfos[droneType]?.pluginName
  }

  /**
   * Returns the package name for the plugin of a given drone type.
   * @param droneType the type of the drone
   * @return the package name, or null if the drone type is not supported
   */
  fun getPluginPackageName(droneType: Drone.Type): String? {
    // Works the same way as getPluginName: PARROT_BEBOP2 gives com.synetec.pluginparrot, while
    // PARROT_ANAFI gives com.synetec.pluginparrot2.
    return pluginInfos[droneType]?.packageName
  }

  /**
   * Checks whether the plugin of a given drone type is installed.
   * @param droneType the type of the drone
   * @return true if the plugin is installed, false otherwise
   */
  fun isPluginInstalled(droneType: Drone.Type): Boolean {
    // An unregistered type falls through the elvis operator to false without querying installed
    // packages; a registered type is checked by its package name.
    return pluginInfos[droneType]?.let {
      // Types that share one package all report the same installed state; for example, every DJI
      // type checks com.synetec.plugindji.
      PackageUtils.isPackageInstalled(AppContext.context, it.packageName)
    } ?: false
  }
}
