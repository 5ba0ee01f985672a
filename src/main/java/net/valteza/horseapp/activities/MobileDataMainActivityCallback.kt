/*
 * Receives the main screen's JSON responses: device info, a data table with its center object,
 * user status, service status and POI. Two of them may throw JSONException.
 */
package net.valteza.horseapp.activities

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal interface MobileDataMainActivityCallback {
    fun onMobileDeviceInfoCallBack(response: JSONObject)
    @Throws(JSONException::class)
    fun onMobileDataTableCallback(
        dataArray: JSONArray,
        centerObject: JSONObject
    )

    @Throws(JSONException::class)
    fun onMobileUserStatusCallBack(response: JSONObject)
    fun onMobileServiceStatusCallBack(response: JSONArray)
    fun onMobilePOICallBack(response: JSONObject)
}
