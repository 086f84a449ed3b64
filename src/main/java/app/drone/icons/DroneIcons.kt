/*
 * Maps drones to icon drawable resource ids through two tables, one keyed by brand and one by
 * drone type, both filled once in the object's initializer. A lookup tries the type table first
 * and falls back to the brand table through the type's brand, so an unlisted type still shows its
 * maker's icon.
 */
package app.drone.icons

import com.synetec.pix4dmapper.R
import com.synetec.pix4dmapper.common.data.drone.Drone

object DroneIcons {

    /**
     * The fallback reads this map with getValue, which throws NoSuchElementException if a brand
     * has no row, so each new brand needs an entry here.
     */
    val brandIcons: MutableMap<Drone.Brand, Int> = HashMap()
    /**
     * Public and mutable like the brand map, so entries changed after initialization alter later
     * lookups.
     */
    val typeIcons: MutableMap<Drone.Type, Int> = HashMap()

    init {
        brandIcons[Drone.Brand.DJI] = R.drawable.ll6_dji_posterior
        brandIcons[Drone.Brand.PARROT] = R.drawable.ll6_parrot
        brandIcons[Drone.Brand.YUNEEC] = R.drawable.ll6_yuneec
        brandIcons[Drone.Brand.SYNETEC] = R.drawable.ll6_synetec

        typeIcons[Drone.Type.DJI_P4_PRO_V2] = R.drawable.ll6_dji_p4p2
        typeIcons[Drone.Type.DJI_P4_PRO] = R.drawable.ll6_dji_p4p
        typeIcons[Drone.Type.DJI_P4] = R.drawable.ll6_dji_p4
        typeIcons[Drone.Type.DJI_MAVIC_2_PRO] = R.drawable.ll6_dji_m2p
        typeIcons[Drone.Type.DJI_MAVIC_PRO] = R.drawable.ll6_dji_mp
        typeIcons[Drone.Type.DJI_MAVIC_AIR] = R.drawable.ll6_dji_ma
        typeIcons[Drone.Type.DJI_SPARK] = R.drawable.ll6_dji_spark
        typeIcons[Drone.Type.DJI_MATRICE_210] = R.drawable.ll6_dji_m210
        // Three Matrice 200-series types share the m210 drawable.
        typeIcons[Drone.Type.DJI_MATRICE_210_RTK] = R.drawable.ll6_dji_m210
        typeIcons[Drone.Type.DJI_MATRICE_200] = R.drawable.ll6_dji_m210
        typeIcons[Drone.Type.DJI_MATRICE_100] = R.drawable.ll6_dji_m100
        typeIcons[Drone.Type.DJI_INSPIRE_2] = R.drawable.ll6_dji_i2
        typeIcons[Drone.Type.DJI_INSPIRE_1] = R.drawable.ll6_dji_i1
        typeIcons[Drone.Type.DJI_INSPIRE_1_FLIR] = R.drawable.ll6_dji_i1_flir
        typeIcons[Drone.Type.DJI_P3_PRO] = R.drawable.ll6_dji_p3p
        typeIcons[Drone.Type.DJI_P3_ADVANCED] = R.drawable.ll6_dji_p3a
        typeIcons[Drone.Type.DJI_P3_STANDARD] = R.drawable.ll6_dji_p3s

        typeIcons[Drone.Type.PARROT_ANAFI] = R.drawable.ll6_parrot_a1
        // Anafi variants other than MKIII reuse the base Anafi drawable.
        typeIcons[Drone.Type.PARROT_ANAFI_THERMAL] = R.drawable.ll6_parrot_a1
        typeIcons[Drone.Type.PARROT_ANAFI_THERMAL_RGB] = R.drawable.ll6_parrot_a1
        typeIcons[Drone.Type.PARROT_ANAFI_MKIII] = R.drawable.ll6_parrot_a3
        typeIcons[Drone.Type.PARROT_BEBOP2] = R.drawable.ll6_parrot_b2
        typeIcons[Drone.Type.PARROT_BLUEGRASS] = R.drawable.ll6_parrot_bg
        typeIcons[Drone.Type.PARROT_DISCO_SEQUOIA] = R.drawable.ll6_parrot_disco

        typeIcons[Drone.Type.YUNEEC_H520] = R.drawable.ll6_yuneec_h520

        // Both simulator types share one drawable.
        typeIcons[Drone.Type.PLUGIN_SIMULATOR] = R.drawable.ll6_sim
        typeIcons[Drone.Type.PLUGIN_SIMULATOR_P4PV2] = R.drawable.ll6_sim
    }

    /** The drone type's own icon, else its brand's (every brand has one). */
    fun getIconResourceId(type: Drone.Type): Int = typeIcons[type] ?: brandIcons.getValue(type.brand)
}
