/*
 * Receives a battery statistics JSON response with its device id; implementations may throw
 * JSONException.
 */
package net.valteza.horseapp.activities

import org.json.JSONException
import org.json.JSONObject

internal interface MobileDataBatteryStatisticActivityCallback {
    @Throws(JSONException::class)
    fun onMobileBatteryStatisticCallBack(
        response: JSONObject,
        device_id: String
    )
}
