/*
 * Receives a JSON array response for a region's data table.
 */
package net.valteza.horseapp.activities

import org.json.JSONArray

interface RegionDataTableCallback {
    fun onMobileDataTableCallback(response: JSONArray)
}
