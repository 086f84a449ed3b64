/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, Apache-2.0), class
 * com.tbruyelle.rxpermissions2.Permission: no registry reachable from this build serves the library
 * (it is published on JitPack only; `mvn dependency:get` reports com.github.tbruyelle:rxpermissions
 * and com.tbruyelle.rxpermissions2:rxpermissions missing).
 *
 * The result of one permission request, with the library's public fields (read by
 * app/permission/plugin and com/synetec/libplugins/ui/permissions).
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Permission that = (Permission) o;
        return granted == that.granted
                && shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
