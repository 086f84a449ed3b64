package com.synetec.libplugins.protocol.message

/**
 * Interface that all consumable messages implement.
 */
interface Consumable
