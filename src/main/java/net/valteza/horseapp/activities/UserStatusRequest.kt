/*
 * A Volley POST request that reports the user's status as UTF-8 JSON to the given url. The body
 * carries the application's user id, the given uuid, the activity's Firebase messaging token and a
 * fixed version name.
 */
package net.valteza.horseapp.activities

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.nio.charset.Charset

import net.valteza.horseapp.HorseAppApplication

import org.json.JSONObject

class UserStatusRequest(private val uuid: String, private val activity: MainActivity, private val url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Method.POST, url, listener,
        errorListener) {

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray? {
        val jsonBody = JSONObject()
        // The token is read when Volley builds the body, not when the request is created, so it
        // holds the activity's value at send time.
        val token = activity.firebaseMessageToken

        jsonBody.put("Users_ID", HorseAppApplication.userId)
        jsonBody.put("UUID", uuid)
        jsonBody.put("Register_Token", token)
        jsonBody.put("versionName", "5.1.0")
        val requestBody = jsonBody.toString()
        return requestBody.toByteArray(Charset.forName("UTF-8"))
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

}
