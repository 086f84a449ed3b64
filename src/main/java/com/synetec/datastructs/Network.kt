/*
 * Network settings: a pending flag, a country string and whether the country is set automatically.
 */
package com.synetec.datastructs

data class Network(
        val isNetworkPending: Boolean,
        val country: String,
        val isCountryAutomatic: Boolean
)
