/*
 * Receives JSON responses for center locations and for normal locations.
 */
package net.valteza.horseapp.activities

import org.json.JSONObject

internal interface MobileDataCallback {
    fun onMobileCenterLocationCallback(jsonObj: JSONObject)
    fun onMobileNormalLocationCallback(jsonObj: JSONObject)
}
