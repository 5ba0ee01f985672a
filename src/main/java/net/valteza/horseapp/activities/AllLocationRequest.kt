/*
 * A Volley POST request that sends the device id and a result limit as a JSON body to the given
 * url. Volley calls getBody and getBodyContentType when it sends, and hands the raw response
 * string to the listener.
 */
package net.valteza.horseapp.activities

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.nio.charset.Charset

import org.json.JSONObject

internal class AllLocationRequest(private val deviceId: String, private val limit: Int, private val url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Method.POST, url, listener,
        errorListener) {

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray? {
        val jsonBody = JSONObject()
        jsonBody.put("Users_ID", deviceId)
        jsonBody.put("Limit", limit)
        val requestBody = jsonBody.toString()
        // Encodes as UTF-8 to match the charset declared in getBodyContentType.
        return requestBody.toByteArray(Charset.forName("UTF-8"))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
