/*
 * Sets up app-wide services once per process in onCreate: Firebase, then Iconics, then the Amplify
 * DataStore plugin. The companion holds mutable, process-wide state that any screen can read or
 * replace. A failed Amplify setup is reported to Crashlytics instead of crashing, so in that case
 * the app starts without DataStore.
 */
package net.valteza.horseapp

import android.app.Application
import com.amplifyframework.AmplifyException
import com.amplifyframework.core.Amplify
import com.amplifyframework.datastore.AWSDataStorePlugin
import com.amplifyframework.datastore.generated.model.AmplifyModelProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.Iconics
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.CenterLocEntity
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.databases.entities.PlaceEntity
import net.valteza.horseapp.databases.entities.ServiceStatusEntity

/**
 * The app's state shared between screens lives in the companion: the signed-in user, the units'
 * locations as the main screen last fetched them, and the saved locations and devices from Room.
 */
open class HorseAppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Firebase is initialized first so that the catch block below can reach Crashlytics.
        FirebaseApp.initializeApp(this)
        // The drawer's icons and the callers of Iconics.applicationContext need it set.
        Iconics.init(applicationContext)
        // Horse registration keeps its DataStore on the device (res/raw/amplifyconfiguration.json).
        try {
            // Amplify expects plugins to be added before configure(), so this order has to stay.
            Amplify.addPlugin(AWSDataStorePlugin(AmplifyModelProvider.getInstance()))
            Amplify.configure(applicationContext)
        } catch (error: AmplifyException) {
            // The exception is recorded rather than rethrown, so onCreate finishes and startup
            // continues.
            FirebaseCrashlytics.getInstance().recordException(error)
        }
    }

    companion object {
        /**
         * Plain mutable statics with empty or false defaults, and nothing here synchronizes access
         * to them. They last only as long as the process, and a restarted process starts again
         * from these defaults.
         */
        var username: String = ""
        var userId: String = ""
        var password: String = ""
        var offline: Boolean = false

        /** The offline tile limit until the account status names one (AllowedTile). */
        var allowedTile: Long = 6000

        /**
         * Every list starts empty rather than null, so it can be iterated before anything fills
         * it.
         */
        var allLocationDataObject: ArrayList<AllLocationEntity> = ArrayList()
        var latestLocationDataObject: ArrayList<AllLocationEntity> = ArrayList()
        var centerLocationDataObject: ArrayList<CenterLocEntity> = ArrayList()
        var normalLocationDataObject: ArrayList<NormalLocEntity> = ArrayList()
        var deviceManagementDataObject: ArrayList<DeviceManagementEntity> = ArrayList()
        var serviceStatusDataObject: ArrayList<ServiceStatusEntity> = ArrayList()
        var placeDataObject: List<PlaceEntity> = emptyList()

        /**
         * Null means no center or zoom has been set, so readers must handle the unset case.
         */
        var userCenterLat: Double? = null
        var userCenterLng: Double? = null
        var userZoomLevel: Double? = null

        var manualMarkerLayerArray: ArrayList<String> = ArrayList()
        var manualMarkerSourceArray: ArrayList<String> = ArrayList()

        var groupName: String? = null
    }
}
