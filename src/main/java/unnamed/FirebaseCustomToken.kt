package unnamed

import android.content.Context
import android.util.Base64
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import timber.log.Timber

/**
 * Asks the token function (HorseAppConfig.FIREBASE_TOKEN_URL) for a Firebase custom token for the
 * signed-in user. Blocking: call it off the main thread.
 */
class FirebaseCustomToken(private val context: Context) {

    /**
     * GETs the token function with the user's name and password as HTTP Basic credentials, in a
     * header rather than the URL, which servers and proxies log. Returns its JSON answer
     * ({"token": ...}), or null when it can't be reached or refuses the user.
     */
    fun makeGetRequest(): String? {
        val credentials = HorseAppApplication.username + ":" + HorseAppApplication.password
        val connection = URL(HorseAppConfig.AppConfiguration.FIREBASE_TOKEN_URL)
            .openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "GET"
            connection.setRequestProperty("Authorization",
                "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP))
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                null
            }
        } catch (e: IOException) {
            Timber.tag("FirebaseCustomToken").e(e)
            null
        } finally {
            connection.disconnect()
        }
    }
}
