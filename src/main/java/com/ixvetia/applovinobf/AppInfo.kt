/*
 * Holds an app's name, version name, package name, version code and debuggable flag as a value
 * compared field by field.
 */
package com.ixvetia.applovinobf

class AppInfo(
    val appName: String,
    val versionName: String,
    val packageName: String,
    val versionCode: String,
    val isDebuggable: Boolean
){
    /**
     * Same reference wins at once; otherwise a non-AppInfo is unequal, and all five fields must
     * match for true.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is AppInfo) {
            return false
        }

        if (this.appName != other.appName) {
            return false
        }

        if (this.versionName != other.versionName) {
            return false
        }

        if (this.packageName != other.packageName) {
            return false
        }

        if (this.versionCode != other.versionCode) {
            return false
        }

        if (this.isDebuggable != other.isDebuggable) {
            return false
        }

        return true
    }
    override fun hashCode(): Int {
        // Folds the five field hashes in declaration order with multiplier 31, using the same
        // fields as equals, so equal instances always hash alike.
        var result = appName.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + versionCode.hashCode()
        result = 31 * result + isDebuggable.hashCode()
        return result
    }

    override fun toString(): String {
        // The text starts with AppInfoAppLovin rather than the class name, so anything reading
        // this output sees that prefix.
        return "AppInfoAppLovin(appName=$appName, versionName=$versionName, packageName=$packageName, versionCode=$versionCode, isDebuggable=$isDebuggable)"
    }

}
