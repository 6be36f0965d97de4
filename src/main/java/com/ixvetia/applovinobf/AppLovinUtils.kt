/*
 * Collects app metadata and placement settings for the adapter, and holds a fixed country table
 * grouped by continent and region. getAppInfo reads from the package manager and returns
 * placeholder values on any exception instead of throwing. getPlacementInfo takes a placement name
 * from the extra parameters, checking two key spellings before falling back to the caller's
 * default. It pairs the name with a flag that says whether a name was supplied. The object's state
 * is constants plus an immutable map built when the object is first used.
 */
package com.ixvetia.applovinobf

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle

/**
 * Holds no mutable state, so its functions need no setup or call order.
 */
object AppLovinUtils {

/**
 * These are the flag values that getPlacementInfo returns: 1 when the extras named a placement,
 * and 4 when the default name was used.
 */
private const val FLAG_PLACEMENT_ID_OR_NAME = 1
private const val FLAG_DEFAULT = 4

/**
 * Any exception, such as the package manager not finding the package, is caught and yields AppInfo
 * with placeholder strings and isDebuggable false, so callers never see a failure.
 */
fun getAppInfo(context: Context): AppInfo {
    return try {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // The label is the resolved application label, converted to a plain String.
        val appName = packageManager.getApplicationLabel(context.applicationInfo).toString()
        // This is true only when the FLAG_DEBUGGABLE bit is set in the application's flags; all
        // other bits are masked out.
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        // longVersionCode exists only from API 28 (P). Older devices use the Int versionCode
        // widened to Long, and both paths end up as a decimal string in AppInfo.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            // The suppression is needed because versionCode is deprecated from API 28, and this
            // branch runs only below that level.
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }

        // A null versionName becomes "unknown". The catch branch also uses "unknown" for it, but
        // uses "Unknown" for the other text fields.
        AppInfo(
            appName = appName,
            versionName = packageInfo.versionName ?: "unknown",
            packageName = packageName,
            versionCode = versionCode.toString(),
            isDebuggable = isDebuggable
        )
    } catch (e: Exception) {
        AppInfo(
            appName = "Unknown",
            versionName = "unknown",
            packageName = "Unknown",
            versionCode = "Unknown",
            isDebuggable = false
        )
    }
}

/**
 * takeIf filters out empty strings, so an empty value counts as missing. For example, extras
 * {placementName="", placementname="home"} give PlacementInfo("home", 1). Null extras with default
 * "main" give PlacementInfo("main", 4).
 */
fun getPlacementInfo(extraParams: Bundle?, defaultPlacementName: String): PlacementInfo {
    // Try to get placement name from both formats
    var placementName: String? = null

    // Check camelCase version first
    placementName = extraParams?.getString("placementName")?.takeIf { it.isNotEmpty() }

    // If not found, check lowercase version
    if (placementName.isNullOrEmpty()) {
        // This line runs only when the camelCase key is absent or empty; if both keys are set, the
        // camelCase value wins.
        placementName = extraParams?.getString("placementname")?.takeIf { it.isNotEmpty() }
    }

    // Use the found placement name or default
    val finalPlacementName = placementName ?: defaultPlacementName

    // Set flag based on whether placement name was found
    val placementFlag = if (placementName.isNullOrEmpty()) {
        // The default name always gets FLAG_DEFAULT, even if defaultPlacementName is itself empty.
        FLAG_DEFAULT
    } else {
        FLAG_PLACEMENT_ID_OR_NAME
    }

    // The name is never null, because the default fills it when neither key yields a non-empty
    // value.
    return PlacementInfo(finalPlacementName, placementFlag)
}

/**
 * Public value 0, separate from FLAG_DEFAULT (4).
 */
val defaultFlag = 0

/**
 * The map is built once, eagerly, when the object is initialized. Its entries are the pairs that
 * GeoEntry.of returns for each continent, region and two-letter country code. With mapOf, a
 * repeated key keeps its last value, and iteration follows the insertion order shown.
 */
private val countryRegions = mapOf(
    // Asia
    GeoEntry.of("Asia", "Southern Asia", "IN"),
    GeoEntry.of("Asia", "Southern Asia", "PK"),
    GeoEntry.of("Asia", "Southern Asia", "BD"),
    GeoEntry.of("Asia", "Southern Asia", "NP"),
    GeoEntry.of("Asia", "Southern Asia", "LK"),
    GeoEntry.of("Asia", "Southern Asia", "AF"),
    GeoEntry.of("Asia", "Eastern Asia", "CN"),
    GeoEntry.of("Asia", "Eastern Asia", "JP"),
    GeoEntry.of("Asia", "Eastern Asia", "KR"),
    GeoEntry.of("Asia", "Eastern Asia", "KP"),
    GeoEntry.of("Asia", "Eastern Asia", "MN"),
    GeoEntry.of("Asia", "Eastern Asia", "TW"),
    GeoEntry.of("Asia", "Eastern Asia", "HK"),
    GeoEntry.of("Asia", "Eastern Asia", "MO"),
    GeoEntry.of("Asia", "South-Eastern Asia", "ID"),
    GeoEntry.of("Asia", "South-Eastern Asia", "SG"),
    GeoEntry.of("Asia", "South-Eastern Asia", "MY"),
    GeoEntry.of("Asia", "South-Eastern Asia", "TH"),
    GeoEntry.of("Asia", "South-Eastern Asia", "VN"),
    GeoEntry.of("Asia", "South-Eastern Asia", "PH"),
    GeoEntry.of("Asia", "South-Eastern Asia", "MM"),
    GeoEntry.of("Asia", "South-Eastern Asia", "KH"),
    GeoEntry.of("Asia", "South-Eastern Asia", "LA"),
    GeoEntry.of("Asia", "South-Eastern Asia", "BN"),
    GeoEntry.of("Asia", "South-Eastern Asia", "TL"),
    GeoEntry.of("Asia", "Western Asia", "AE"),
    GeoEntry.of("Asia", "Western Asia", "SA"),
    GeoEntry.of("Asia", "Western Asia", "IL"),
    GeoEntry.of("Asia", "Western Asia", "TR"),
    GeoEntry.of("Asia", "Western Asia", "IR"),
    GeoEntry.of("Asia", "Western Asia", "IQ"),
    GeoEntry.of("Asia", "Western Asia", "QA"),
    GeoEntry.of("Asia", "Western Asia", "KW"),
    GeoEntry.of("Asia", "Western Asia", "OM"),
    GeoEntry.of("Asia", "Western Asia", "JO"),
    GeoEntry.of("Asia", "Western Asia", "LB"),
    GeoEntry.of("Asia", "Western Asia", "YE"),
    GeoEntry.of("Asia", "Western Asia", "SY"),
    GeoEntry.of("Asia", "Western Asia", "BH"),
    GeoEntry.of("Asia", "Central Asia", "KZ"),
    GeoEntry.of("Asia", "Central Asia", "UZ"),
    GeoEntry.of("Asia", "Central Asia", "TM"),
    GeoEntry.of("Asia", "Central Asia", "TJ"),
    GeoEntry.of("Asia", "Central Asia", "KG"),
    // Europe
    GeoEntry.of("Europe", "Western Europe", "DE"),
    GeoEntry.of("Europe", "Western Europe", "FR"),
    GeoEntry.of("Europe", "Western Europe", "NL"),
    GeoEntry.of("Europe", "Western Europe", "BE"),
    GeoEntry.of("Europe", "Western Europe", "CH"),
    GeoEntry.of("Europe", "Western Europe", "AT"),
    GeoEntry.of("Europe", "Western Europe", "LU"),
    GeoEntry.of("Europe", "Northern Europe", "GB"),
    GeoEntry.of("Europe", "Northern Europe", "IE"),
    GeoEntry.of("Europe", "Northern Europe", "SE"),
    GeoEntry.of("Europe", "Northern Europe", "NO"),
    GeoEntry.of("Europe", "Northern Europe", "DK"),
    GeoEntry.of("Europe", "Northern Europe", "FI"),
    GeoEntry.of("Europe", "Northern Europe", "IS"),
    GeoEntry.of("Europe", "Southern Europe", "IT"),
    GeoEntry.of("Europe", "Southern Europe", "ES"),
    GeoEntry.of("Europe", "Southern Europe", "PT"),
    GeoEntry.of("Europe", "Southern Europe", "GR"),
    GeoEntry.of("Europe", "Southern Europe", "RS"),
    GeoEntry.of("Europe", "Southern Europe", "HR"),
    GeoEntry.of("Europe", "Southern Europe", "SI"),
    GeoEntry.of("Europe", "Southern Europe", "BA"),
    GeoEntry.of("Europe", "Southern Europe", "ME"),
    GeoEntry.of("Europe", "Southern Europe", "MK"),
    GeoEntry.of("Europe", "Southern Europe", "AL"),
    GeoEntry.of("Europe", "Eastern Europe", "PL"),
    GeoEntry.of("Europe", "Eastern Europe", "CZ"),
    GeoEntry.of("Europe", "Eastern Europe", "HU"),
    GeoEntry.of("Europe", "Eastern Europe", "RO"),
    GeoEntry.of("Europe", "Eastern Europe", "UA"),
    GeoEntry.of("Europe", "Eastern Europe", "BY"),
    GeoEntry.of("Europe", "Eastern Europe", "BG"),
    GeoEntry.of("Europe", "Eastern Europe", "SK"),
    GeoEntry.of("Europe", "Eastern Europe", "MD"),
    GeoEntry.of("Europe", "Eastern Europe", "RU"),
    // Africa
    GeoEntry.of("Africa", "Western Africa", "NG"),
    GeoEntry.of("Africa", "Western Africa", "GH"),
    GeoEntry.of("Africa", "Western Africa", "SN"),
    GeoEntry.of("Africa", "Western Africa", "CI"),
    GeoEntry.of("Africa", "Middle Africa", "CM"),
    GeoEntry.of("Africa", "Middle Africa", "TD"),
    GeoEntry.of("Africa", "Middle Africa", "CG"),
    GeoEntry.of("Africa", "Middle Africa", "CD"),
    GeoEntry.of("Africa", "Middle Africa", "GA"),
    GeoEntry.of("Africa", "Middle Africa", "GQ"),
    GeoEntry.of("Africa", "Eastern Africa", "KE"),
    GeoEntry.of("Africa", "Eastern Africa", "UG"),
    GeoEntry.of("Africa", "Eastern Africa", "TZ"),
    GeoEntry.of("Africa", "Eastern Africa", "ET"),
    GeoEntry.of("Africa", "Eastern Africa", "SO"),
    GeoEntry.of("Africa", "Eastern Africa", "RW"),
    GeoEntry.of("Africa", "Eastern Africa", "BI"),
    GeoEntry.of("Africa", "Southern Africa", "ZA"),
    GeoEntry.of("Africa", "Southern Africa", "BW"),
    GeoEntry.of("Africa", "Southern Africa", "ZW"),
    GeoEntry.of("Africa", "Southern Africa", "ZM"),
    GeoEntry.of("Africa", "Southern Africa", "NA"),
    GeoEntry.of("Africa", "Southern Africa", "LS"),
    GeoEntry.of("Africa", "Southern Africa", "SZ"),
    GeoEntry.of("Africa", "Eastern Africa", "MZ"),
    GeoEntry.of("Africa", "Northern Africa", "EG"),
    GeoEntry.of("Africa", "Northern Africa", "MA"),
    GeoEntry.of("Africa", "Northern Africa", "DZ"),
    GeoEntry.of("Africa", "Northern Africa", "TN"),
    GeoEntry.of("Africa", "Northern Africa", "LY"),
    GeoEntry.of("Africa", "Northern Africa", "SD"),
    // América do Norte
    GeoEntry.of("America", "Northern America", "US"),
    GeoEntry.of("America", "Northern America", "CA"),
    GeoEntry.of("America", "Central America", "MX"),
    GeoEntry.of("America", "Central America", "GT"),
    GeoEntry.of("America", "Caribbean", "CU"),
    GeoEntry.of("America", "Caribbean", "DO"),
    GeoEntry.of("America", "Caribbean", "JM"),
    GeoEntry.of("America", "Caribbean", "HT"),
    // América do Sul
    GeoEntry.of("America", "South America", "BR"),
    GeoEntry.of("America", "South America", "AR"),
    GeoEntry.of("America", "South America", "CL"),
    GeoEntry.of("America", "South America", "CO"),
    GeoEntry.of("America", "South America", "PE"),
    GeoEntry.of("America", "South America", "VE"),
    GeoEntry.of("America", "South America", "EC"),
    GeoEntry.of("America", "South America", "BO"),
    GeoEntry.of("America", "South America", "PY"),
    GeoEntry.of("America", "South America", "UY"),
    // Oceania
    GeoEntry.of("Oceania", "Australia & New Zealand", "AU"),
    GeoEntry.of("Oceania", "Australia & New Zealand", "NZ"),
    GeoEntry.of("Oceania", "Melanesia", "PG"),
    GeoEntry.of("Oceania", "Melanesia", "FJ"),
    GeoEntry.of("Oceania", "Melanesia", "SB"),
    GeoEntry.of("Oceania", "Melanesia", "VU"),
    GeoEntry.of("Oceania", "Melanesia", "NC"),
    GeoEntry.of("Oceania", "Micronesia", "FM"),
    GeoEntry.of("Oceania", "Micronesia", "GU"),
    GeoEntry.of("Oceania", "Micronesia", "KI"),
    GeoEntry.of("Oceania", "Micronesia", "MH"),
    GeoEntry.of("Oceania", "Micronesia", "NR"),
    GeoEntry.of("Oceania", "Micronesia", "PW"),
    GeoEntry.of("Oceania", "Polynesia", "WS"),
    GeoEntry.of("Oceania", "Polynesia", "TO"),
    GeoEntry.of("Oceania", "Polynesia", "TV"),
    // Antártida
    GeoEntry.of("Antarctica", "Antarctica", "AQ")
)
}
