/*
 * Receives the login JSON response together with the password that was used.
 */
package net.valteza.horseapp.activities

import org.json.JSONObject

interface MobileDataLoginCallback {
    fun onMobileLoginCallback(response:JSONObject,password:String)
}
