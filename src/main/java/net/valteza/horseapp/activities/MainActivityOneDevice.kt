/*
 * Shows the stored locations of one device, chosen by the "deviceId" intent extra, as a list, and
 * offers a floating button menu that opens that device on one of three map screens. onCreate logs
 * a screen view and memory figures, filters the application-wide location list down to that
 * device, and wires up the buttons through initializeFab. On Android 11 and later, the Mapbox and
 * jockey map buttons first need READ_PHONE_STATE. If it is missing, they request it with their own
 * request code, and onRequestPermissionsResult finishes the launch using mDeviceId. The companion
 * holds a reusable open/close routine for a separate four-button menu whose open state the caller
 * keeps in a BooleanRef.
 */
package net.valteza.horseapp.activities

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.MainActivityOneDeviceAdapter
import net.valteza.horseapp.databases.entities.AllLocationEntity
import kotlin.jvm.internal.Ref

/**
 * TAG is also sent to analytics as the screen class, alongside SCREEN_NAME.
 */
private const val TAG = "MainActivityOneDevice"
private const val READ_PHONE_STATE_REQUEST_CODE = 10
private const val SCREEN_NAME = "Main Activity For Single Device"
/**
 * Request codes that tell onRequestPermissionsResult which map to open once READ_PHONE_STATE is
 * granted: 11 for Mapbox and 12 for the jockey map.
 */
private const val MAPBOX_REQUEST_CODE = 11
private const val MAPBOX_1_REQUEST_CODE = 12

class MainActivityOneDevice : AppCompatActivity() {
    /**
     * Device whose maps the buttons open. Only initializeFab and the two permission-checking
     * buttons set it, so it stays uninitialized when the intent carries no deviceId.
     */
    private lateinit var mDeviceId: String
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_one_device)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        //Firebase Analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        // Obtain the Firebase Analytics instance.
        firebaseAnalytics = Firebase.analytics
        // Reports the screen view once per creation, so a rotation or recreation logs it again.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        //Firebase Analytics

        //Firebase Crashlytics
        logMemoryUsageToFirebase()
        //Firebase Crashlytics

        //Get Data From Previous Activity
        val deviceId = intent.getStringExtra("deviceId")
        // When the application-wide offline flag is set, a toolbar image is shown to mark that
        // state; otherwise the view keeps the visibility set in the layout.
        if (HorseAppApplication.offline) {
            findViewById<ImageView>(R.id.toolbar_image_view).visibility = View.VISIBLE
        }

        //Initializing FAB
        if (deviceId != null) {
            // Without a device id, none of the map buttons get listeners and mDeviceId is never
            // assigned.
            initializeFab(deviceId)
        }

        //Initializing Data List
        val recyclerView = findViewById<RecyclerView>(R.id.main_activity_one_device_recyclerview)
        // The resulting list keeps only this device's entries, in the same order as the shared
        // list. A missing id keeps only the entries whose device_id equals null.
        val dataList =
            getDataList(HorseAppApplication.allLocationDataObject, deviceId)

        val adapter = MainActivityOneDeviceAdapter(dataList, this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initializeFab(deviceId: String) {
        mDeviceId = deviceId
        // The main button's listener captures this local, so the menu state survives across clicks
        // but starts closed again each time the activity is created.
        var mapChooserShown = false
        // The four animations are loaded once here and reused on every toggle rather than reloaded
        // per click.
        val fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        val fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        val fab_rotate_clock =
            AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        val fab_rotate_anticlock =
            AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)


        val mainFab: FloatingActionButton = findViewById(R.id.map_management_one_device_main_fab)
        val mapboxFab: FloatingActionButton = findViewById(R.id.mapbox_map_fab)
        val jockeyFab: FloatingActionButton = findViewById(R.id.jockey_map_fab)

        val googleFab: FloatingActionButton = findViewById(R.id.google_map_fab)


        mainFab.setOnClickListener {


            // Clickable and focusable follow the menu state, so the three map buttons cannot be
            // tapped or focused while hidden. The main button turns anticlockwise to close the
            // menu and clockwise to open it.
            if (mapChooserShown) {
                //Hiding Menu of different Maps
                mapboxFab.startAnimation(fab_close)
                jockeyFab.startAnimation(fab_close)
                googleFab.startAnimation(fab_close)
                mainFab.startAnimation(fab_rotate_anticlock)
                mapboxFab.isClickable = false
                jockeyFab.isClickable = false
                mapboxFab.isFocusable = false
                jockeyFab.isFocusable = false

                googleFab.isClickable = false
                googleFab.isFocusable = false
                mapChooserShown = false
            } else {
                //Showing Menu of different Maps
                mapboxFab.startAnimation(fab_open)
                jockeyFab.startAnimation(fab_open)
                googleFab.startAnimation(fab_open)
                mainFab.startAnimation(fab_rotate_clock)
                mapboxFab.isClickable = true
                jockeyFab.isClickable = true

                mapboxFab.isFocusable = true
                jockeyFab.isFocusable = true

                googleFab.isClickable = true
                googleFab.isFocusable = true
                mapChooserShown = true

            }

        }

        mapboxFab.setOnClickListener {

            // From API 30 (R) upward, READ_PHONE_STATE is checked before the map opens. Below that
            // version, the map opens straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mDeviceId = deviceId
                    // The map is not opened here. The answer arrives later in
                    // onRequestPermissionsResult under MAPBOX_REQUEST_CODE, which launches Mapbox
                    // if the permission was granted.
                    requestPermissions(
                        arrayOf(READ_PHONE_STATE),
                        MAPBOX_REQUEST_CODE
                    )
                } else {
                    val intentOneDeviceActivity =
                        Intent(applicationContext, MapboxOneDeviceActivity::class.java)
                    intentOneDeviceActivity.putExtra("deviceId", deviceId)
                    // NEW_TASK is required because the activity is started from applicationContext
                    // rather than from this activity's context.
                    intentOneDeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    applicationContext.startActivity(intentOneDeviceActivity)
                }
            } else {
                val intentOneDeviceActivity =
                    Intent(applicationContext, MapboxOneDeviceActivity::class.java)
                intentOneDeviceActivity.putExtra("deviceId", deviceId)
                intentOneDeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(intentOneDeviceActivity)
            }

        }

        jockeyFab.setOnClickListener {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mDeviceId = deviceId
                    // Same flow as the Mapbox button, but tagged MAPBOX_1_REQUEST_CODE so the
                    // result handler opens the jockey map instead.
                    requestPermissions(
                        arrayOf(READ_PHONE_STATE),
                        MAPBOX_1_REQUEST_CODE
                    )
                } else {
                    val intentOneDeviceActivity =
                        Intent(applicationContext, JockeyMapOneDeviceActivity::class.java)
                    intentOneDeviceActivity.putExtra("deviceId", deviceId)
                    intentOneDeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    applicationContext.startActivity(intentOneDeviceActivity)
                }
            } else {
                val intentOneDeviceActivity =
                    Intent(applicationContext, JockeyMapOneDeviceActivity::class.java)
                intentOneDeviceActivity.putExtra("deviceId", deviceId)
                intentOneDeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(intentOneDeviceActivity)

            }


        }


        // The Google map opens on every Android version without any permission check.
        googleFab.setOnClickListener {
            val intentOneDeviceActivity =
                Intent(applicationContext, GoogleMapOneDeviceActivity::class.java)
            intentOneDeviceActivity.putExtra("deviceId", deviceId)
            intentOneDeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(intentOneDeviceActivity)
        }


    }

    //Checking Permissions
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty grantResults, as happens when the request is cancelled, counts as a denial and
        // shows the explanation toast. Request codes other than 11 and 12 are ignored.
        when (requestCode) {
            MAPBOX_REQUEST_CODE ->
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    val intentOneDeviceActivity =
                        Intent(
                            applicationContext,
                            MapboxOneDeviceActivity::class.java
                        )
                    // mDeviceId is set by initializeFab on every creation, and again by the button
                    // that made the request, just before it asked for the permission.
                    intentOneDeviceActivity.putExtra("deviceId", mDeviceId)
                    intentOneDeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    applicationContext.startActivity(intentOneDeviceActivity)
                } else {
                    Toast.makeText(
                        this,
                        R.string.phone_state_permission_explanation,
                        Toast.LENGTH_LONG
                    ).show()
                }

            MAPBOX_1_REQUEST_CODE ->
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    val intentOneDeviceActivity =
                        Intent(
                            applicationContext,
                            JockeyMapOneDeviceActivity::class.java
                        )
                    intentOneDeviceActivity.putExtra("deviceId", mDeviceId)
                    intentOneDeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    applicationContext.startActivity(intentOneDeviceActivity)
                } else {
                    Toast.makeText(
                        this,
                        R.string.phone_state_permission_explanation,
                        Toast.LENGTH_LONG
                    ).show()
                }
            else -> {
            }
        }

    }


    //Firebase Crashlytics
    private fun logMemoryUsageToFirebase() {
        val maxMemory = Runtime.getRuntime().maxMemory()
        val nativeHeapSize = Debug.getNativeHeapSize();
        val nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        val usedMemInBytes = nativeHeapSize - nativeHeapFreeSize
        // Integer division rounds down. For example, a 200-byte heap with 50 bytes free gives 150
        // used and 150 * 100 / 200 = 75 percent.
        val usedMemInPercentage = usedMemInBytes * 100 / nativeHeapSize;
        // These lines go into the Crashlytics log that is attached to later crash reports; they
        // are not sent as events on their own.
        FirebaseCrashlytics.getInstance().log("Max Memory: " + maxMemory)
        FirebaseCrashlytics.getInstance().log("Native Heap Size: " + nativeHeapSize)
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: " + nativeHeapFreeSize)
        FirebaseCrashlytics.getInstance().log("Memory Used: " + usedMemInBytes)
        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: " + usedMemInPercentage)

    }

    //Getting Data List From Parent Data List
    private fun getDataList(
        allLocationData: java.util.ArrayList<AllLocationEntity>,
        deviceId: String?
    ): java.util.ArrayList<AllLocationEntity> {

        val dataList = java.util.ArrayList<AllLocationEntity>()
        // A linear scan over the whole shared list, comparing with ==. An empty source list gives
        // an empty result.
        for (i in 0 until allLocationData.size)
            if (allLocationData[i].device_id == deviceId) {
                //Adding All Locations of Particular Device to Array List
                dataList.add(allLocationData[i])
            }
        return dataList
    }




    companion object {
        /**
         * Opens or closes a FAB menu (OneDeviceOnClickListener): the main button turns, the three
         * others grow in from or shrink to it and take taps only while shown.
         */
        fun handleFabClick(
            isFabOpen: Ref.BooleanRef,
            addHorseFab: FloatingActionButton,
            rotateOpenFab: Animation,
            addTrilaterateFab: FloatingActionButton,
            deviceIdFab: FloatingActionButton,
            disconnectFab: FloatingActionButton,
            toBottomFab: Animation,
            rotateCloseFab: Animation,
            fromBottomFab: Animation,
            fabView: View?
        ) {
            // The call flips the stored state. For example, with element false, open becomes true:
            // the main button gets rotateOpenFab, and the other three get fromBottomFab and become
            // clickable and focusable.
            val open = !isFabOpen.element
            addHorseFab.startAnimation(if (open) rotateOpenFab else rotateCloseFab)
            for (fab in listOf(addTrilaterateFab, deviceIdFab, disconnectFab)) {
                fab.startAnimation(if (open) fromBottomFab else toBottomFab)
                fab.isClickable = open
                fab.isFocusable = open
            }
            // Writing the new state back into the shared ref makes the next call take the opposite
            // branch.
            isFabOpen.element = open
        }
    }
}
