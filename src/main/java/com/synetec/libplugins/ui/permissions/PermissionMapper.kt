/*
 * Converts each rxpermissions Permission into a PermissionHolder, copying its name, granted flag
 * and rationale flag, so it can serve as an Rx map step.
 */
package com.synetec.libplugins.ui.permissions

import app.permission.plugin.PermissionHolder
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Function

/**
 * Maps from [Permission] to [PermissionHolder].
 */
internal object PermissionMapper : Function<Permission, PermissionHolder> {

  override fun apply(permission: Permission): PermissionHolder =
      PermissionHolder(permission.name, permission.granted, permission.shouldShowRequestPermissionRationale)

}
