/*
 * Fetches a custom sign-in token for the current user over HTTP from the URL in HorseAppConfig.
 * The name and password are read from HorseAppApplication. The call blocks on the network.
 */
package unnamed

import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import timber.log.Timber

/**
 * Asks the token function (HorseAppConfig.FIREBASE_TOKEN_URL) for a Firebase custom token for the
 * signed-in user. Blocking: call it off the main thread.
 */
class FirebaseCustomToken(private val context: Context) {

    /**
     * GETs the token function with the user's name and password. Returns its JSON answer
     * ({"token": ...}), or null when it can't be reached or refuses the user.
     */
    fun makeGetRequest(): String? {
        // Both values are URL-encoded as UTF-8, so spaces, & or = in a name or password stay
        // inside their parameter. For example, "a b" is sent as "a+b".
        val query = "username=" + URLEncoder.encode(HorseAppApplication.username, "UTF-8") +
            "&password=" + URLEncoder.encode(HorseAppApplication.password, "UTF-8")
        val connection = URL("${HorseAppConfig.AppConfiguration.FIREBASE_TOKEN_URL}?$query")
            .openConnection() as HttpURLConnection
        // Reading responseCode is what sends the request. Any status other than 200, even another
        // 2xx, yields null.
        return try {
            connection.requestMethod = "GET"
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // The body is returned as read, without parsing; use closes the reader.
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                null
            }
        } catch (e: IOException) {
            // Only IOException is caught: network failures are logged and become null. The finally
            // block disconnects in every case.
            Timber.tag("FirebaseCustomToken").e(e)
            null
        } finally {
            connection.disconnect()
        }
    }
}
