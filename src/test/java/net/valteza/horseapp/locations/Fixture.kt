/*
 * Sets up the signed-in demo user for the location tests, and puts back what those tests changed
 * on the server. `signIn` starts the test server and sets the user globals. It fetches the
 * location and device lists, replaces Room's rows with them, and waits until each LiveData shows
 * the new rows. Then it copies those rows into `HorseAppApplication`'s in-memory lists. The view
 * models come from a private store that `restoreServer` clears. `signIn` must run before any
 * screen is built, and `restoreServer` after each test. The companion's helpers post JSON, drive
 * the main looper and lay out lists.
 */
package net.valteza.horseapp.locations

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.TestServer
import net.valteza.horseapp.databases.await
import net.valteza.horseapp.databases.entities.CenterLocEntity
import net.valteza.horseapp.databases.entities.CenterLocationEntity
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.views.CenterLocationViewModel
import net.valteza.horseapp.views.DeviceManagementViewModel
import net.valteza.horseapp.views.NormalLocationViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The signed-in demo user (backend replacement's data) with its locations and units in Room and in the app's lists. */
@Suppress("UNCHECKED_CAST")
class Fixture {
    /**
     * The view models live in this private store until `restoreServer` clears it.
     */
    private val store = ViewModelStore()
    /**
     * Property initializers run in order, so `store` must be declared above these three view
     * models.
     */
    val normals = viewModel(NormalLocationViewModel::class.java)
    val centers = viewModel(CenterLocationViewModel::class.java)
    val devices = viewModel(DeviceManagementViewModel::class.java)
    /**
     * Set by `signIn`; calling `rows` or `restoreServer` before it throws.
     */
    lateinit var server: JSONObject

    /**
     * `AndroidViewModelFactory` builds view models that take the application. Asking the same
     * store for the same type returns the same instance.
     */
    private fun <T : ViewModel> viewModel(type: Class<T>): T =
        ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication()))[type]

    /** As MainActivity's first run: the server's lists into Room, then Room's rows into HorseAppApplication. */
    fun signIn(): Fixture {
        // The server must be running before the first `post` below.
        TestServer.start()
        HorseAppApplication.userId = "1001"
        HorseAppApplication.username = "demo"
        HorseAppApplication.offline = false
        // The location reply carries the "NormalLoc" and "CenterLoc" arrays. The device list is
        // added under "Info", so `rows` can read all three from one object.
        server = post(HorseAppConfig.LOCATION_URL, JSONObject().put("UserId", "1001"))
        server.put("Info", post(HorseAppConfig.DEVICE_INFO_SYNC_URL, JSONObject().put("UserId", "1001")).getJSONArray("Info"))
        // Room keeps its rows between tests: the user's rows replace them, and the lists wait for the new rows.
        val old = listOf(normals.allNormalLocations.await { true }, centers.allCenterLocations.await { true }, devices.allDeviceManagements.await { true })
        // Each Room job is joined in turn, so every deletion finishes before any insert starts.
        runBlocking {
            // These casts are unchecked, which the class-level `@Suppress` covers.
            normals.deleteBulk(old[0] as List<NormalLocationEntity>).join()
            centers.deleteBulk(old[1] as List<CenterLocationEntity>).join()
            devices.deleteBulk(old[2] as List<DeviceManagementEntity>).join()
            rows("NormalLoc").forEach {
                normals.insertNormalLocationEntity(NormalLocationEntity(0, it.getString("NameLatin"), it.getString("NameCyrillic"),
                    it.getInt("RelLocationId"), it.getDouble("Lat"), it.getDouble("Lon"), 1, 0)).join()
            }
            rows("CenterLoc").forEach {
                centers.insertCenterLocationEntity(CenterLocationEntity(0, it.getString("UnitNo"), it.getString("NameLatin"),
                    it.getString("NameCyrillic"), it.getInt("RelLocationId"), it.getDouble("Lat"), it.getDouble("Lon"), it.getInt("Radius"),
                    it.getString("CircleFill"), it.getDouble("CircleOpacity"), it.getString("CircleBorder"), 1, 0)).join()
            }
            rows("Info").forEach {
                devices.insertDeviceManagementEntity(DeviceManagementEntity(0, it.getString("UnitNo"), it.getString("UnitName"),
                    it.getString("Email"), it.getString("Mobile1"), it.getString("Mobile2"), it.getString("Desc"), 1, 0)).join()
            }
        }
        // A list counts as fresh when its size matches the server's rows and it holds none of the
        // pre-deletion rows, compared with `equals`. For example, with three old and three server
        // rows, an early emission of the old three matches the size but is rejected.
        fun fresh(list: List<Any>, key: String) = list.size == rows(key).size && list.none { it in old.flatten() }
        // Room entities are mapped into the `NormalLocEntity` form that the app's in-memory list
        // holds.
        HorseAppApplication.normalLocationDataObject = normals.allNormalLocations.await { fresh(it, "NormalLoc") }
            .mapTo(ArrayList()) { NormalLocEntity(it.id, it.nameLatin, it.nameCyrillic, it.latitude, it.longitude, it.relLocationId, it.updatedAt, it.isSynced) }
        HorseAppApplication.centerLocationDataObject = centers.allCenterLocations.await { fresh(it, "CenterLoc") }
            .mapTo(ArrayList()) { CenterLocEntity(it.id, it.nameLatin, it.nameCyrillic, it.unitNo, it.latitude, it.longitude, it.radius,
                it.relLocationId, it.circleFill, it.circleOpacity, it.circleBorder, it.updatedAt, it.isSynced) }
        // Each row is copied, so tests that change the in-memory units do not alter the objects
        // Room emitted.
        HorseAppApplication.deviceManagementDataObject = devices.allDeviceManagements.await { fresh(it, "Info") }.mapTo(ArrayList()) { it.copy() }
        return this
    }

    /**
     * Turns the named JSON array into a list of its objects; a missing key throws `JSONException`.
     */
    fun rows(key: String): List<JSONObject> = server.getJSONArray(key).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /** Puts the server's lists back as they were before a sync test changed them. */
    fun restoreServer() {
        // Each row is cloned through `toString` so the stored server object is not changed, and
        // the clone's "UpdatedAt" is set to 0.
        fun data(key: String) = JSONArray(rows(key).map { JSONObject(it.toString()).put("UpdatedAt", 0) })
        // The sync endpoints are sent "Users_ID", where `signIn`'s fetches use "UserId".
        post(HorseAppConfig.NORMAL_LOCATION_SYNC_URL, JSONObject().put("Users_ID", "1001").put("Data", data("NormalLoc")))
        post(HorseAppConfig.CENTER_LOCATION_SYNC_URL, JSONObject().put("Users_ID", "1001").put("Data", data("CenterLoc")))
        post(HorseAppConfig.DEVICE_INFO_SYNC_URL, JSONObject().put("Users_ID", "1001").put("Data", data("Info")))
        // Clearing the store calls `onCleared` on the three view models.
        store.clear()
    }

    companion object {
        /** A JSON POST to the backend replacement; returns the reply's data. */
        fun post(url: String, body: JSONObject): JSONObject {
            // Only the URL given is contacted; no timeout is set on the connection.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // `use` closes the output stream once the JSON body is written.
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            // Reading `inputStream` throws on an error status. The reply must wrap its payload in
            // a "data" object.
            return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("data")
        }

        /** Runs the main looper (Volley and Room answer on it) until done, within ten seconds. */
        fun idleUntil(done: () -> Boolean) {
            // Waits at most ten seconds before giving up.
            val deadline = System.currentTimeMillis() + 10000
            while (!done()) {
                // `check` throws `IllegalStateException("timed out")` once the deadline passes
                // with `done` still false.
                check(System.currentTimeMillis() < deadline) { "timed out" }
                // Each pass runs every task queued on the main looper. The short sleep gives Room
                // and network threads time to post their results.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        /** Every row view of a list, laid out tall enough to hold them all. */
        fun rowsOf(list: RecyclerView): List<View> {
            // A 1000 × 5000 px exact size makes the `RecyclerView` bind as many rows as fit in
            // 5000 px, so every row of these short lists gets a view holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 5000)
            // `!!` throws if a position was not bound within that height.
            return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        }

        /** Lets the screens' timed waits (polling, touch blocks) run. */
        fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }
}
