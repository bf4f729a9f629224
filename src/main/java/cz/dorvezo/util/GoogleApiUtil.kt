package cz.dorvezo.util

import android.app.Dialog
import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.app.Activity

/**
 * Request code used for the Google Play services error dialog.
 */
const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

/**
 * Checks whether Google Play services are available on the device,
 * optionally in at least the given version.
 */
fun isGooglePlayServicesAvailable(version: Int? = null): Boolean = getGoogleServicesAvailabilityCode(version) == ConnectionResult.SUCCESS

/**
 * Returns null when services are available or the error cannot be resolved by the user.
 */
fun getGooglePlayServicesErrorDialog(activity: Activity, version: Int? = null): Dialog? {
    val errorCode = getGoogleServicesAvailabilityCode(version)
    if (errorCode == ConnectionResult.SUCCESS) {
        return null
    }

    val googleAPI = GoogleApiAvailability.getInstance()
    return if (googleAPI.isUserResolvableError(errorCode)) {
        googleAPI.getErrorDialog(activity, errorCode, PLAY_SERVICES_RESOLUTION_REQUEST)
    } else {
        null
    }
}

private fun getGoogleServicesAvailabilityCode(version: Int?): Int {
    // !! throws if AndroidUtil has no context yet.
    val context: Context = AndroidUtil.getContext()!!
    val googleAPI = GoogleApiAvailability.getInstance()
    // With a null version the check uses the library's own minimum version.
    return if (version != null) {
        googleAPI.isGooglePlayServicesAvailable(context, version)
    } else {
        googleAPI.isGooglePlayServicesAvailable(context)
    }
}
