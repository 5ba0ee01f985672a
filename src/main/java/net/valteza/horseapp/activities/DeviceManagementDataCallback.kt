/*
 * A callback that receives the decoded data object of a successful device sync;
 * DeviceManagementActivity implements it.
 */
package net.valteza.horseapp.activities

import org.json.JSONObject

internal interface DeviceManagementDataCallback {

    fun onMobileDeviceManagementCallback(jsonObj: JSONObject)

}
