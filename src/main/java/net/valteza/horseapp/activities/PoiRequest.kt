/*
 * A Volley POST request that sends the device id as the only JSON field, Users_ID, to the given
 * url. The reply is handed to the listeners as a plain string.
 */
package net.valteza.horseapp.activities

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.nio.charset.Charset

import org.json.JSONObject

internal class PoiRequest(private val deviceId: String, private val url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Method.POST, url, listener,
        errorListener) {

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray? {
        val jsonBody = JSONObject()
        jsonBody.put("Users_ID", deviceId)
        val requestBody = jsonBody.toString()
        // The UTF-8 bytes match the charset named in getBodyContentType.
        return requestBody.toByteArray(Charset.forName("UTF-8"))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
