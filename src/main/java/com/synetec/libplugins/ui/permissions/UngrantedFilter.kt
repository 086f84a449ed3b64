/*
 * Rx predicate that keeps only the permissions the user has not granted.
 */
package com.synetec.libplugins.ui.permissions

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

internal object UngrantedFilter : Predicate<Permission> {

  override fun test(permission: Permission): Boolean = !permission.granted

}
