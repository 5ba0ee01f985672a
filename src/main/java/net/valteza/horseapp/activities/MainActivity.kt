/*
 * Drives the landing screen. It loads the saved login into HorseAppApplication, builds the drawer
 * and map buttons, and posts Volley form requests for user status, service status and unit
 * locations. It also requests POI or device info when their local tables are empty. Each
 * successful reply comes back into this activity through its MobileDataMainActivityCallback
 * methods, which parse the JSON, fill HorseAppApplication's lists, redraw the RecyclerView and
 * mirror the data into one Firestore document named by the username. A failed status or location
 * request reads that document from the Firestore cache instead. getSharedPrefOnResume must run
 * before anything that reads HorseAppApplication.userId.
 */
package net.valteza.horseapp.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import java.util.ArrayList
import java.util.UUID
import kotlin.reflect.KClass
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.MainActivityAdapter
import net.valteza.horseapp.amplify.HorseRegistration
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.CenterLocEntity
import net.valteza.horseapp.databases.entities.CenterLocationEntity
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.databases.entities.FirestoreAllLocationDocument
import net.valteza.horseapp.databases.entities.FirestoreServiceStatusDocument
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.databases.entities.ServiceStatusEntity
import net.valteza.horseapp.mapbox.PreOfflineMap
import net.valteza.horseapp.views.CenterLocationViewModel
import net.valteza.horseapp.views.DeviceManagementViewModel
import net.valteza.horseapp.views.NormalLocationViewModel
import net.valteza.materialdrawerkt.builders.accountHeader
import net.valteza.materialdrawerkt.builders.drawer
import net.valteza.materialdrawerkt.draweritems.badgeable.primaryItem
import net.valteza.materialdrawerkt.draweritems.divider
import net.valteza.materialdrawerkt.draweritems.profile.profile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

private const val TAG = "MainActivity"

/**
 * These values match the literals 10, 11 and 12 that are passed to requestPermissions and tested
 * in onRequestPermissionsResult. Those calls use the literals, not these constants, so changing a
 * value here does not change which branch a grant reaches. Code 10 ends in the pre-offline map
 * check, 11 opens MapboxActivity and 12 opens MapboxActivity1.
 */
private const val READ_PHONE_STATE_REQUEST_CODE = 10
private const val MAPBOX_REQUEST_CODE = 11
private const val MAPBOX_1_REQUEST_CODE = 12

private const val SCREEN_NAME = "Landing Screen"

private const val ENABLE_FORCE_LOGOUT = true

/**
 * The activity implements MobileDataMainActivityCallback itself. The Volley listeners below hand
 * their parsed JSON to its on...CallBack methods through mobileDataTableCallback, which refers to
 * this instance. Volley delivers responses on the main thread, so those callbacks can touch this
 * activity's views directly.
 */
class MainActivity : AppCompatActivity(), MobileDataMainActivityCallback {

    /**
     * Holds only the queue created by the most recent request method. getUserStatus,
     * getServiceStatus, getAllLocation, getDeviceManagement and getPOI each replace it with a
     * fresh Volley queue, and requests already added to an earlier queue are not removed by that.
     * onDestroy sets it to null.
     */
    private var requestQueue: RequestQueue? = null
    /**
     * Assigned from the drawer builder in onCreate. onSaveInstanceState and onBackPressed both
     * read it, so they rely on onCreate having finished building the drawer.
     */
    private lateinit var result: com.mikepenz.materialdrawer.Drawer //MaterialDrawer
    private lateinit var headerResult: com.mikepenz.materialdrawer.AccountHeader // AccountHeader
    /**
     * Accumulates every location row parsed from the server reply or from the Firestore cache
     * fallback. Both paths append rather than replace, and only onDestroy swaps in an empty list.
     * getNewList and getLatestLocation derive the displayed lists from it.
     */
    private var allLocations = ArrayList<AllLocationEntity>()
    /**
     * Public, and handed to every MainActivityAdapter created in this class.
     */
    lateinit var progressBar: ProgressBar
    private lateinit var progressBarPreMap: ProgressBar
    private lateinit var normalLocationViewModel: NormalLocationViewModel
    private lateinit var centerLocationViewModel: CenterLocationViewModel
    private lateinit var deviceManagementViewModel: DeviceManagementViewModel
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    val mobileDataTableCallback = this
    /**
     * Stays at NA unless getSharedPrefOnResume finds a saved token. retrieveFirebaseToken writes
     * new tokens only to preferences, never to this field, so getUserStatus sends the token saved
     * by an earlier launch.
     */
    var firebaseMessageToken = "NA"

    /**
     * Copies the stored login and messaging token into memory. NA is the default for an absent
     * key, so HorseAppApplication's username and userId are overwritten only when both keys are
     * present; otherwise they keep whatever they held before. A NullPointerException from the !!
     * casts is logged and recorded to Crashlytics rather than thrown.
     */
    private fun getSharedPrefOnResume() {
        val sharedPref: SharedPreferences = this.getSharedPreferences(
                "LOGIN_SHARE_PREFERENCE", Context.MODE_PRIVATE)
        val userName: String? = sharedPref.getString("USERNAME", "NA")
        val userId: String? = sharedPref.getString("USER_ID", "NA")
        val preferenceToken: SharedPreferences = this.getSharedPreferences(
                "TOKEN_PREFERENCE", Context.MODE_PRIVATE
        )
        val prefToken: String? = preferenceToken.getString("REGISTER_TOKEN", "NA")
        if (userName != "NA" && userId != "NA") {
            try {
                HorseAppApplication.username = userName!!
                HorseAppApplication.userId = userId!!
            } catch (npeException: NullPointerException) {
                FirebaseCrashlytics.getInstance().log(
                        "Share preference becomes null"
                )
                FirebaseCrashlytics.getInstance().recordException(npeException)
            }
        }
        // The token is taken only when one has been saved; retrieveFirebaseToken saves it under
        // REGISTER_TOKEN after a successful fetch.
        if (prefToken != "NA") {
            try {
                firebaseMessageToken = prefToken!!
            } catch (npeException: NullPointerException) {
                FirebaseCrashlytics.getInstance().log(
                        "Share preference becomes null"
                )
                FirebaseCrashlytics.getInstance().recordException(npeException)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come first. The analytics user id, the requests and the drawer below all read
        // HorseAppApplication.userId or username.
        getSharedPrefOnResume()

        //Initiate Timber logging
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        //Retrieve firebase analytics
        firebaseAnalytics = Firebase.analytics
        // Uses whatever userId getSharedPrefOnResume left in HorseAppApplication. That is the
        // stored id only when both login keys were present.
        firebaseAnalytics.setUserId(HorseAppApplication.userId)
        val bundle = Bundle()
        // APP_OPEN is logged while the bundle is still empty. The screen keys are added to the
        // same bundle only afterwards, for the SCREEN_VIEW event.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Landing Screen")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // ViewModelProvider(this) scopes each view model to this activity, so the methods below
        // that observe them share the same instances.
        normalLocationViewModel =
                ViewModelProvider(this)[NormalLocationViewModel::class.java]
        centerLocationViewModel =
                ViewModelProvider(this)[CenterLocationViewModel::class.java]
        deviceManagementViewModel =
                ViewModelProvider(this)[DeviceManagementViewModel::class.java]
        // Read again here for the drawer header, which shows USERNAME and USER_EMAIL and falls
        // back to N/A when a key is absent.
        val sharedPreferences = getSharedPreferences(
                "LOGIN_SHARE_PREFERENCE", MODE_PRIVATE
        )

        logMemoryUsageToFirebase()

        // The layout must be set before any findViewById call, including those in initializeFab,
        // the drawer's toolbar lookup and the later list and toolbar-image lookups.
        setContentView(R.layout.main_activity)
        val toolbar1: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar1)

        progressBar = findViewById(R.id.main_activity_progress_bar)
        progressBarPreMap = findViewById(R.id.main_activity_progress_bar_pre_map)

        //Retrieve firebase token
        retrieveFirebaseToken()

        //Read application UUID or generate one if none exists
        val applicationUuid = retrieveApplicationUuid()

        //Read user status
        getUserStatus(applicationUuid)
        //Initialize FAB open close map button
        initializeFab()

        // Synchronize horse registration datastore
        HorseRegistration().doSyncDatastore()

        //create a drawer
        result = drawer {

            // Gives the drawer the same toolbar that was set as the support action bar above.
            toolbar = this@MainActivity.findViewById(R.id.toolbar)

            hasStableIds = true
            // Passing the saved bundle lets the drawer restore the state that onSaveInstanceState
            // wrote through result.
            savedInstance = savedInstanceState
            showOnFirstLaunch = false

            // add a header
            headerResult = accountHeader {

                // The app's profile (the user name) and its logout setting.
                AccountHeaderConfig(savedInstanceState, this@MainActivity, sharedPreferences)(this)

                savedInstance = savedInstanceState
                selectionListShown = true
                compactStyle = false
                dividerBelowHeader = false
                paddingBelowHeader = false

                background = R.drawable.header

                // R.string.user_greeting is formatted with the stored USERNAME, or N/A when it is
                // absent.
                profile(getString(R.string.user_greeting, sharedPreferences.getString("USERNAME", "N/A"))) {

                    email(sharedPreferences.getString("USER_EMAIL", "N/A"))

                    icon = R.drawable.horse_drawer_item_badge

                }

                onProfileChanged { _, _, _ ->
                    true
                }
            }

            primaryItem(R.string.map_management_menu) {

                iconRes = R.drawable.globe

                onClick = openActivity(MapManagementActivity::class)
            }

            primaryItem(R.string.device_management_menu) {

                iconRes = R.drawable.horse_drawer_item

                // On API 30 (Build.VERSION_CODES.R) and above, device management is gated on
                // READ_PHONE_STATE. Without the grant, the handler requests it with code 10, whose
                // result runs the pre-offline map check rather than opening
                // DeviceManagementActivity, and returns true. With the grant, or on older
                // versions, it starts DeviceManagementActivity and returns false like the
                // openActivity handlers.
                onClick = object : ((View) -> Boolean) {

                    override fun invoke(p1: View): Boolean {
                        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        arrayOf(Manifest.permission.READ_PHONE_STATE), 10
                                )
                                true
                            } else {
                                startActivity(
                                        Intent(
                                                applicationContext,
                                                DeviceManagementActivity::class.java
                                        )
                                )
                                false
                            }
                        } else {
                            startActivity(
                                    Intent(
                                            applicationContext,
                                            DeviceManagementActivity::class.java
                                    )
                            )
                            false
                        }
                    }
                }
            }

            primaryItem(R.string.normal_location_menu) {

                iconRes = R.drawable.map_marker

                // The request code 12 result opens MapboxActivity1, not LocationManagementActivity.
                onClick = object : ((View) -> Boolean) {

                    // Same gate as the device management item. On API 30 and above without
                    // READ_PHONE_STATE it requests the permission and returns true; otherwise it
                    // starts LocationManagementActivity and returns false.
                    override fun invoke(p1: View): Boolean {
                        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        arrayOf(Manifest.permission.READ_PHONE_STATE), 12
                                )
                                true
                            } else {
                                startActivity(
                                        Intent(applicationContext, LocationManagementActivity::class.java)
                                )
                                false
                            }
                        } else {
                            startActivity(
                                    Intent(applicationContext, LocationManagementActivity::class.java)
                            )
                            false
                        }
                    }
                }
            }

            primaryItem(R.string.location_search_menu) {

                iconRes = R.drawable.magnify_drawer_item_image

                onClick = openActivity(LocationSearchActivity::class)
            }

            primaryItem(R.string.service_status_menu) {

                iconRes = R.drawable.horse_drawer_item

                onClick = openActivity(ServiceStatusActivity::class)
            }

            divider()

            primaryItem(R.string.horse_registration_summary_menu) {

                iconRes = R.drawable.summary_horse_registration_menu_icon

                onClick = openActivity(HorseRegistrationSummaryActivity::class)
            }

            primaryItem(R.string.horse_registration_group_list_menu) {

                iconRes = R.drawable.group_horse_registration_menu_icon

                onClick = openActivity(HorseRegistrationHorseGroupListActivity::class)
            }

            primaryItem(R.string.horse_registration_horse_setting_menu) {

                iconRes = R.drawable.setting_horse_registration_menu_icon

                onClick = openActivity(HorseRegistrationSettingActivity::class)
            }

            primaryItem(R.string.horse_registration_horse_stamp_menu) {

                iconRes = R.drawable.stamp_horse_registration_menu_icon

                onClick = openActivity(HorseRegistrationHorseStampActivity::class)
            }

            primaryItem(R.string.horse_registration_search_menu) {

                iconRes = R.drawable.magnify_drawer_item_image

                onClick = openActivity(HorseRegistrationSearchActivity::class)
            }

            primaryItem(R.string.horse_registration_synchronization_menu) {

                iconRes = R.drawable.sync_horse_registration_menu_icon

                onClick = openActivity(HorseRegistrationSyncActivity::class)
            }

            divider()

            primaryItem(R.string.race_header) {

                iconRes = R.drawable.basket

                // The browser intent is built once, while the drawer is built, with
                // applicationUuid appended as the user query parameter. Each click therefore opens
                // the page for this install's id from retrieveApplicationUuid. The information,
                // manual and feedback items below follow the same pattern with their own pages.
                onClick = openActivity1(
                        Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                "https://api.horse-tracking.example/horseapp/route/index.php?user=$applicationUuid"
                        )
                        )
                )
            }

            divider()

            primaryItem(R.string.info_header) {

                iconRes = R.drawable.inforamtion_header_image

                onClick = openActivity1(
                        Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                "https://api.horse-tracking.example/horseapp/information/index.php?user=$applicationUuid"
                        )
                        )
                )
            }

            primaryItem(R.string.manual_header) {

                iconRes = R.drawable.manual_header_image

                onClick = openActivity1(
                        Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                "https://api.horse-tracking.example/horseapp/dl/index.php?user=$applicationUuid"
                        )
                        )
                )
            }

            primaryItem(R.string.feedback_header) {

                iconRes = R.drawable.feedback_header_image

                onClick = openActivity1(
                        Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                "https://api.horse-tracking.example/horseapp/contactus/index.php?user=$applicationUuid"
                        )
                        )
                )
            }

            primaryItem(R.string.about_header) {

                iconRes = R.drawable.about_header_image

                onClick = openActivity(AboutActivity::class)
            }
        }

        //GET SERVICE STATUS FROM SERVER
        getServiceStatus(HorseAppApplication.userId)
        //GET ALL LOCATIONS FROM SERVER
        getAllLocation(HorseAppApplication.userId)

        // When the center table emits an empty list, the POI endpoint is called;
        // onMobilePOICallBack inserts its rows and then reads both tables back. A non-empty
        // emission here publishes both center and normal locations to HorseAppApplication. Outside
        // the POI reply, normal locations are read back only from this branch, so they wait until
        // center locations exist. A null emission is ignored.
        centerLocationViewModel.allCenterLocations.observe(this) { centers ->
            if (centers != null) {
                if (centers.isEmpty()) {
                    this@MainActivity.getPOI(HorseAppApplication.userId)
                } else {
                    retrieveCenterLocFromSqlite()
                    retrieveNormalLocFromSqlite()
                }
            }
        }
        // Same pattern for device info. An empty list triggers getDeviceManagement, whose callback
        // inserts rows and reads them back. A non-empty list is copied into
        // HorseAppApplication.deviceManagementDataObject.
        deviceManagementViewModel.allDeviceManagements.observe(this) { centers ->
            if (centers != null) {
                if (centers.isEmpty()) {
                    this@MainActivity.getDeviceManagement(HorseAppApplication.userId)
                } else {
                    retrieveDeviceManagementFromSqlite()
                }
            }
        }

        // On API 30 and above the pre-offline map check waits for READ_PHONE_STATE. A grant
        // arrives in onRequestPermissionsResult under code 10, which runs the same check; on older
        // versions the check runs immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Ask for permission if version is bigger than 29
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        10
                )
            } else {
                //Download pre-offline map if it has not been downloaded
                PreOfflineMap(
                        this, progressBarPreMap, this
                ).isPreOfflineMapDownloaded()
            }

        } else {
            //Download pre-offline map if it has not been downloaded
            PreOfflineMap(
                    this, progressBarPreMap, this
            ).isPreOfflineMapDownloaded()
        }


    }

    /**
     * Routes each permission answer by its request code. An empty grantResults array, which the
     * platform delivers when a request is cancelled, counts as a denial and shows the explanation
     * toast. Code 10 runs the pre-offline map check, 11 opens MapboxActivity and 12 opens
     * MapboxActivity1; any other code is ignored. Only the first result is examined because every
     * request here asks for READ_PHONE_STATE alone.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            10 -> {
                if ((grantResults.isNotEmpty() &&
                                grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    PreOfflineMap(
                            this, progressBarPreMap, this
                    ).isPreOfflineMapDownloaded()
                } else {
                    Toast.makeText(
                            this, R.string.phone_state_permission_explanation, Toast.LENGTH_LONG
                    ).show()
                }
            }
            11 -> {
                if ((grantResults.isNotEmpty() &&
                                grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    startActivity(
                            Intent(
                                    applicationContext, MapboxActivity::class.java
                            ).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                    )
                } else {
                    Toast.makeText(
                            this, R.string.phone_state_permission_explanation, Toast.LENGTH_LONG
                    ).show()
                }
            }
            12 -> {
                if ((grantResults.isNotEmpty() &&
                                grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    startActivity(
                            Intent(
                                    applicationContext, MapboxActivity1::class.java
                            ).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                    )
                } else {
                    Toast.makeText(
                            this, R.string.phone_state_permission_explanation, Toast.LENGTH_LONG
                    ).show()
                }
            }
            else -> {

            }
        }
    }

    /**
     * Deletes the rows of the three local tables by observing each list and passing whatever it
     * emits to deleteBulk. The observers stay registered until this activity is destroyed, so
     * every later emission of those lists is passed to deleteBulk as well.
     */
    internal fun deleteSqliteData() {
        centerLocationViewModel.allCenterLocations.observe(this) { centers ->
            centerLocationViewModel.deleteBulk(centers)
        }
        normalLocationViewModel.allNormalLocations.observe(this) { locations ->
            normalLocationViewModel.deleteBulk(locations)
        }
        deviceManagementViewModel.allDeviceManagements.observe(this) { centers ->
            deviceManagementViewModel.deleteBulk(centers)
        }
    }

    /**
     * Returns a per-install id. NA, the default for an absent key, means none has been stored yet,
     * so a random UUID is generated and saved. commit writes synchronously, so the id is persisted
     * before this method returns. Later launches read back the same id until the preference is
     * cleared; it is sent to the user status endpoint and appended to the drawer's web pages.
     */
    private fun retrieveApplicationUuid(): String {
        val sharedPreApplicationId = getSharedPreferences(
                "APPLICATION_ID_SHARE_PREFERENCE", MODE_PRIVATE
        )
        val applicationId =
                sharedPreApplicationId.getString("APPLICATION_UUID", "NA")!!
        var applicationUuid = applicationId
        if (applicationId == "NA") {
            applicationUuid = UUID.randomUUID().toString()
            val editor = sharedPreApplicationId.edit()
            editor.putString("APPLICATION_UUID", applicationUuid)
            editor.commit()
        }
        return applicationUuid
    }

    /**
     * Wires the main button and three sub-buttons. isOpen is a local variable captured by the main
     * button's lambda, so the open state lives only in that closure and starts closed. Opening
     * plays fab_open on the sub-buttons and rotates the main one clockwise; closing reverses both.
     * The sub-buttons are clickable and focusable only while open, because a view animation alone
     * does not stop a hidden button from taking taps.
     */
    private fun initializeFab() {
        var isOpen = false
        //Main FAB open close
        val fab: FloatingActionButton = findViewById(R.id.main_activity_main_fab)
        val fab1: FloatingActionButton = findViewById(R.id.main_activity_mapbox_fab)
        val fab2: FloatingActionButton = findViewById(R.id.main_activity_mapbox_fab1)
        val fab3: FloatingActionButton = findViewById(R.id.main_activity_google_fab)
        //FAB Animation
        val fabClose: Animation = AnimationUtils.loadAnimation(
                applicationContext, R.anim.fab_close
        )
        val fabOpen: Animation = AnimationUtils.loadAnimation(
                applicationContext, R.anim.fab_open
        )
        val rotateClockwise: Animation = AnimationUtils.loadAnimation(
                applicationContext, R.anim.fab_rotate_clock
        )
        val rotateAntiClockwise: Animation = AnimationUtils.loadAnimation(
                applicationContext, R.anim.fab_rotate_anticlock
        )
        //FAB open close function
        fab.setOnClickListener {
            if (isOpen) {
                fab1.startAnimation(fabClose)
                fab2.startAnimation(fabClose)
                fab3.startAnimation(fabClose)
                fab.startAnimation(rotateAntiClockwise)
                fab1.isClickable = false
                fab2.isClickable = false
                fab1.isFocusable = false
                fab2.isFocusable = false
                fab3.isClickable = false
                fab3.isFocusable = false
                isOpen = false
            } else {
                fab1.startAnimation(fabOpen)
                fab2.startAnimation(fabOpen)
                fab3.startAnimation(fabOpen)
                fab.startAnimation(rotateClockwise)
                fab1.isClickable = true
                fab2.isClickable = true
                fab1.isFocusable = true
                fab2.isFocusable = true
                fab3.isClickable = true
                fab3.isFocusable = true
                isOpen = true
            }
        }
        // Opens MapboxActivity. On API 30 and above it first needs READ_PHONE_STATE; otherwise it
        // asks with code 11, and a grant opens the activity from onRequestPermissionsResult.
        fab1.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //Ask for permission if version is bigger than 29
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            11
                    )
                } else {
                    startActivity(
                            Intent(
                                    applicationContext, MapboxActivity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            } else {
                startActivity(
                        Intent(
                                applicationContext, MapboxActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }

        }
        // Same flow as fab1, but for MapboxActivity1 with code 12.
        fab2.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //Ask for permission if version is bigger than 29
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            12
                    )
                } else {
                    startActivity(
                            Intent(
                                    applicationContext, MapboxActivity1::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            } else {
                startActivity(
                        Intent(
                                applicationContext, MapboxActivity1::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }

        }
        // The Google map screen opens without any permission check.
        fab3.setOnClickListener {
            val intent = Intent(applicationContext, GoogleMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Posts UserId, the install UUID and the stored messaging token as form fields to
     * USER_STATUS_URL. The reply is an envelope: the text under response is parsed as an object
     * whose status must read true (Kotlin toBoolean, case-insensitive). Only then is data parsed
     * as an object and passed to onMobileUserStatusCallBack. A false status does nothing. JSON
     * errors, including any thrown inside the callback, and network errors are only recorded to
     * Crashlytics.
     */
    private fun getUserStatus(uuid: String) {
        requestQueue = Volley.newRequestQueue(this)
        val userStatusResponseListener: Response.Listener<String> = Response.Listener { response ->
            try {
                val main = JSONObject(response)
                val userStatusArray = main.getString("response")
                val userJson = JSONObject(userStatusArray)
                if (userJson.getString("status").toBoolean()) {
                    val finalResult = main.getString("data")
                    val json = JSONObject(finalResult)
                    mobileDataTableCallback.onMobileUserStatusCallBack(json)
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val userStatusErrorListener: Response.ErrorListener = Response.ErrorListener { error ->
            FirebaseCrashlytics.getInstance().log(error.toString())
            FirebaseCrashlytics.getInstance().recordException(error)
        }
        val request = object : StringRequest(
                Request.Method.POST,
                HorseAppConfig.AppConfiguration.USER_STATUS_URL,
                userStatusResponseListener,
                userStatusErrorListener
        ) {
            // Volley calls getParams when it builds the request body, so firebaseMessageToken is
            // read at send time rather than when the request object is created.
            override fun getParams(): MutableMap<String, String> {
                return hashMapOf(
                        "UserId" to HorseAppApplication.userId,
                        "UUID" to uuid,
                        "Token" to firebaseMessageToken
                )
            }
        }
        requestQueue?.add(request)
    }

    /**
     * Copies each observed device row into a new DeviceManagementEntity and publishes the list as
     * HorseAppApplication.deviceManagementDataObject. An empty emission clears the existing
     * app-wide list in place instead of replacing it, and a null emission is ignored. The observer
     * stays attached, so each later change to the table republishes the list.
     */
    private fun retrieveDeviceManagementFromSqlite() {
        deviceManagementViewModel.allDeviceManagements.observe(this) { centers ->
            if (centers != null) {
                if (centers.isNotEmpty()) {
                    // Store device management entity into class object
                    val deviceManagementTemp = ArrayList<DeviceManagementEntity>()
                    for (deviceManagement in centers) {
                        deviceManagementTemp.add(
                                DeviceManagementEntity(
                                        deviceManagement.id, deviceManagement.unitNo,
                                        deviceManagement.unitName, deviceManagement.email,
                                        deviceManagement.mobileOne, deviceManagement.mobileTwo,
                                        deviceManagement.description, deviceManagement.isSynced,
                                        deviceManagement.updatedAt
                                )
                        )
                    }
                    HorseAppApplication.deviceManagementDataObject = deviceManagementTemp
                } else {
                    HorseAppApplication.deviceManagementDataObject.clear()
                }
            }
        }
    }

    /**
     * Same copy-and-publish pattern for center locations, into centerLocationDataObject. Fields
     * are passed positionally, with updatedAt before isSynced, so any change to the
     * CenterLocEntity parameter order must be mirrored here.
     */
    private fun retrieveCenterLocFromSqlite() {
        centerLocationViewModel.allCenterLocations.observe(this) { centers ->
            if (centers != null) {
                if (centers.isNotEmpty()) {
                    // Store center location entity into class object
                    val centerLocTemp = ArrayList<CenterLocEntity>()
                    for (center in centers) {
                        centerLocTemp.add(
                                CenterLocEntity(
                                        center.id, center.nameLatin, center.nameCyrillic,
                                        center.unitNo, center.latitude, center.longitude,
                                        center.radius, center.relLocationId, center.circleFill,
                                        center.circleOpacity, center.circleBorder,
                                        center.updatedAt, center.isSynced
                                )
                        )
                    }
                    HorseAppApplication.centerLocationDataObject = centerLocTemp
                } else {
                    HorseAppApplication.centerLocationDataObject.clear()
                }
            }
        }
    }

    /**
     * Same pattern for normal locations, into normalLocationDataObject. NormalLocEntity takes no
     * unit number or circle styling, only names, coordinates, relLocationId, updatedAt and
     * isSynced, in that positional order.
     */
    private fun retrieveNormalLocFromSqlite() {
        normalLocationViewModel.allNormalLocations.observe(this) { centers ->
            if (centers != null) {
                if (centers.isNotEmpty()) {
                    // Store normal location entity into class object
                    val normalLocTemp = ArrayList<NormalLocEntity>()
                    for (center in centers) {
                        normalLocTemp.add(
                                NormalLocEntity(
                                        center.id, center.nameLatin, center.nameCyrillic,
                                        center.latitude, center.longitude, center.relLocationId,
                                        center.updatedAt, center.isSynced
                                )
                        )
                    }
                    HorseAppApplication.normalLocationDataObject = normalLocTemp
                } else {
                    HorseAppApplication.normalLocationDataObject.clear()
                }
            }
        }
    }

    /**
     * Writes memory figures as Crashlytics log lines, which accompany any later crash or recorded
     * exception. The percentage is native heap use in whole percent by Long division. For example,
     * a 40,000,000-byte native heap with 10,000,000 free gives 30,000,000 used, and 30,000,000 *
     * 100 / 40,000,000 = 75. Max Memory is the Java heap limit from Runtime and plays no part in
     * that percentage.
     */
    private fun logMemoryUsageToFirebase() {
        //Log memory usage to firebase
        val totalMemory = Runtime.getRuntime().maxMemory()
        val allocatedMemory = android.os.Debug.getNativeHeapSize()
        val freeMemory = android.os.Debug.getNativeHeapFreeSize()
        val usedMemory = allocatedMemory - freeMemory
        val nativeHeapMemoryUsedInPercentage = usedMemory * 100 / allocatedMemory
        FirebaseCrashlytics.getInstance().log(
                "Max Memory: $totalMemory"
        )
        FirebaseCrashlytics.getInstance().log(
                "Native Heap Size: $allocatedMemory"
        )
        FirebaseCrashlytics.getInstance().log(
                "Native Heap Free Size: $freeMemory"
        )
        FirebaseCrashlytics.getInstance().log(
                "Memory Used: $usedMemory"
        )
        FirebaseCrashlytics.getInstance().log(
                "Memory Used in Percentage: $nativeHeapMemoryUsedInPercentage"
        )
    }

    /**
     * Fetches the messaging token asynchronously and saves it under REGISTER_TOKEN with a
     * synchronous commit. A failed task is only logged, which leaves any previously saved token in
     * place.
     */
    private fun retrieveFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Timber.tag("MainActivity").e("Unable to retrieve FCM token")
                        return@OnCompleteListener
                    }
                    // Get new FCM registration token
                    val token = task.result
                    // The formatted message is used only for the debug log below.
                    val msg = getString(R.string.msg_token_fmt, token)
                    // Save FCM registration token into user share preference
                    val tokenPreference: SharedPreferences = this.getSharedPreferences(
                            "TOKEN_PREFERENCE", Context.MODE_PRIVATE
                    )
                    val tokenEditor = tokenPreference.edit()
                    tokenEditor.putString("REGISTER_TOKEN", token)
                    tokenEditor.commit()
                    Timber.tag("MainActivity").d(msg)
                }
        )
    }

    /**
     * Fetches the per-username document with Source.SERVER, which forces a network read. With
     * Firestore's local persistence, a successful read refreshes the cached copy that the
     * Source.CACHE readers use when the network requests fail. The snapshot itself is only logged.
     */
    private fun createFirestoreCache() {
        val firebaseFirestore = Firebase.firestore
        val docRef = firebaseFirestore.collection("horse_app").document(HorseAppApplication.username)
        docRef.get(Source.SERVER)
                .addOnSuccessListener { document ->
                    if (document != null) {
                        Timber.tag("MainActivity").d("Document Snapshot data: ${document.data}")
                    } else {
                        Timber.tag("MainActivity").d("No such document")
                    }
                }
                .addOnFailureListener { exception ->
                    Timber.tag("MainActivity")
                            .d(exception, "Document get failed with ")
                }
    }

    /**
     * Reads center_position from the cached document only. A missing field gives a null GeoPoint,
     * which sets both app-wide coordinates to null. A document absent from the cache fails the
     * task, and since no failure listener is attached, the coordinates then keep their current
     * values.
     */
    private fun retrieveCenterPositionFromFirestore() {
        val firebaseFirestore = Firebase.firestore
        val docRef = firebaseFirestore.collection("horse_app").document(HorseAppApplication.username)
        docRef.get(Source.CACHE)
                .addOnSuccessListener { document ->
                    val geoPoint = document.getGeoPoint("center_position")
                    HorseAppApplication.userCenterLat = geoPoint?.latitude
                    HorseAppApplication.userCenterLng = geoPoint?.longitude
                }
    }

    /**
     * Same cache-only read for zoom_level. A missing field stores null; a failed read leaves
     * userZoomLevel unchanged.
     */
    private fun retrieveZoomLevelFromFirestore() {
        val firebaseFirestore = Firebase.firestore
        val docRef = firebaseFirestore.collection("horse_app").document(HorseAppApplication.username)
        docRef.get(Source.CACHE)
                .addOnSuccessListener { document ->
                    val zoomLevel = document.getDouble("zoom_level")
                    HorseAppApplication.userZoomLevel = zoomLevel
                }
    }

    /**
     * Offline fallback for service status, called when the network request fails. It rebuilds
     * ServiceStatusEntity rows from the cached service_status array that
     * updateServiceStatusToFirestore wrote, and publishes them only when that array exists. The
     * toolbar image and the offline flag are set straight away, before the asynchronous cache read
     * finishes and whether or not it succeeds. An IllegalArgumentException raised while building
     * the document reference is logged to Crashlytics.
     */
    private fun retrieveServiceStatusFromFirestore() {
        val serviceListCache = ArrayList<ServiceStatusEntity>()
        val cachedFirebaseFirestore = Firebase.firestore
        try {
            val cachedDocRef = cachedFirebaseFirestore.collection("horse_app")
                .document(HorseAppApplication.username)
            Timber.d(cachedDocRef.get().toString())
            cachedDocRef.get(Source.CACHE)
                .addOnSuccessListener { document ->
                    val cachedServiceDoc = document.toObject<FirestoreServiceStatusDocument>()
                    val serviceStatusList = cachedServiceDoc?.service_status
                    if (serviceStatusList != null) {
                        for (i in 0 until serviceStatusList.size) {
                            val unitNo = serviceStatusList[i].unit_no
                            val smsCredit = serviceStatusList[i].sms_credit
                            val smsTime = serviceStatusList[i].sms_time
                            val information = serviceStatusList[i].information
                            val statusColor = serviceStatusList[i].status_color
                            val transmissionTime = serviceStatusList[i].transmission_time
                            val renewalDate = serviceStatusList[i].renewal_date
                            // The values are read in one order but passed positionally in the
                            // ServiceStatusEntity order: unit, renewal date, transmission time,
                            // SMS time, SMS credit, information, colour.
                            // onMobileServiceStatusCallBack uses the same order.
                            serviceListCache.add(
                                    ServiceStatusEntity(
                                            unitNo, renewalDate, transmissionTime,
                                            smsTime, smsCredit, information, statusColor
                                    )
                            )
                        }
                        HorseAppApplication.serviceStatusDataObject = serviceListCache
                    }
                }
                .addOnFailureListener {e ->
                    Timber.tag("MainActivity").e(e.toString())
                }
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().log(e.toString())
        }
        val actionBarImageView: ImageView = findViewById(R.id.toolbar_image_view)
        actionBarImageView.visibility = View.VISIBLE
        HorseAppApplication.offline = true
    }

    /**
     * Offline fallback for the location table. toObject maps the cached document onto
     * FirestoreAllLocationDocument by field name, so the keys written in
     * updateAllLocationsToFirestore must match its properties. Rows are appended to allLocations,
     * lat_lng is split back into lat and lng, and the list is drawn, published and reduced to
     * latest positions as the server path does. Nothing is drawn when all_locations is absent, but
     * the offline image and flag are set either way.
     */
    private fun retrieveAllLocationFromFirestore() {
        val firebaseFirestore = Firebase.firestore
        val docRef = firebaseFirestore.collection("horse_app").document(HorseAppApplication.username)
        docRef.get(Source.CACHE)
                .addOnSuccessListener { document ->
                    Timber.tag("MainActivity").d(document.data.toString())
                    val documentSnapShot = document.toObject<FirestoreAllLocationDocument>()

                    documentSnapShot?.all_locations?.let { firestoreAllLocations ->
                        val listLength = firestoreAllLocations.size
                        if (listLength > 0) {
                            for (i in 0 until listLength) {
                                allLocations.add(
                                        AllLocationEntity(
                                                firestoreAllLocations[i].device_id,
                                                firestoreAllLocations[i].message,
                                                firestoreAllLocations[i].sub_message,
                                                firestoreAllLocations[i].datetime,
                                                firestoreAllLocations[i].status,
                                                firestoreAllLocations[i].battery_state,
                                                firestoreAllLocations[i].lat_lng.latitude,
                                                firestoreAllLocations[i].lat_lng.longitude,
                                                firestoreAllLocations[i].seq,
                                                firestoreAllLocations[i].marker_text_color,
                                                firestoreAllLocations[i].marker_background_color,
                                                firestoreAllLocations[i].cell_background_color,
                                                firestoreAllLocations[i].cell_text_color,
                                                firestoreAllLocations[i].circle_background_color,
                                                firestoreAllLocations[i].circle_text_color,
                                                firestoreAllLocations[i].circle_label,
                                                firestoreAllLocations[i].marker_label,
                                                firestoreAllLocations[i].boundary
                                        )
                                )
                            }

                        }
                        updateMainRecyclerView()
                        HorseAppApplication.allLocationDataObject = allLocations
                        //GENERATE LATEST LOCATION
                        getLatestLocation(allLocations)
                    }

                }
        val actionBarImageView: ImageView = findViewById(R.id.toolbar_image_view)
        actionBarImageView.visibility = View.VISIBLE
        HorseAppApplication.offline = true
    }

    /**
     * Binds a new LinearLayoutManager and a new adapter holding getNewList(allLocations), the rows
     * whose seq is 0 to 2. It also installs a swipe-to-refresh listener, replacing the one set by
     * the previous call. The adapter created here is the one the refresh listener later notifies.
     */
    private fun updateMainRecyclerView() {
        //UPDATE VIEW STATUS AND RECYCLER VIEW
        val recyclerViewCurrent: RecyclerView = this.findViewById(R.id.main_activity_recyclerview)

        val contextMain = this@MainActivity
        recyclerViewCurrent.layoutManager = LinearLayoutManager(contextMain)

        val newLocation = getNewList(allLocations)
        val adapterMainActivity = MainActivityAdapter(newLocation, contextMain, progressBar)

        recyclerViewCurrent.adapter = adapterMainActivity

        val swipeRefreshLayoutCurrent: SwipeRefreshLayout = findViewById(R.id.main_activity_swipe_container)
        swipeRefreshLayoutCurrent.setOnRefreshListener {

            // The no-argument Handler binds to the current looper, the main one here, so after
            // 3000 ms the refresh runs on the UI thread. It clears the app-wide list, queues a new
            // getAllLocation request, and notifies the captured adapter before any reply arrives.
            // The reply then calls updateMainRecyclerView again, which installs a fresh adapter.
            Handler().postDelayed({
                HorseAppApplication.allLocationDataObject.clear()
                getAllLocation(HorseAppApplication.userId)

                adapterMainActivity.notifyDataSetChanged()
                swipeRefreshLayoutCurrent.isRefreshing = false
            }, 3000)

        }
    }

    /**
     * Writes the app-wide center as a GeoPoint into center_position. SetOptions.merge leaves the
     * document's other fields untouched. A null latitude or longitude throws at the !! and is only
     * logged, which leaves the stored value as it was. GeoPoint accepts latitude from -90 to 90
     * and longitude from -180 to 180.
     */
    private fun updateCenterPositionToFirebase() {
        try {
            //Save user center location to firebase
            val centerLat = HorseAppApplication.userCenterLat
            val centerLng = HorseAppApplication.userCenterLng
            val firebaseFirestore = Firebase.firestore
            val userCenterData = hashMapOf(
                    "center_position" to GeoPoint(
                            centerLat!!, centerLng!!
                    )
            )
            firebaseFirestore.collection("horse_app").document(HorseAppApplication.username)
                    .set(userCenterData, SetOptions.merge())
                    .addOnSuccessListener {
                        Timber.d("DocumentSnapshot successfully written!")
                    }
                    .addOnFailureListener { e ->
                        Timber.tag("MainActivity")
                                .w(e, "Error writing document")
                    }
        } catch (npExp: NumberFormatException) {
            FirebaseCrashlytics.getInstance().log(npExp.toString())
        } catch (npeException: NullPointerException) {
            FirebaseCrashlytics.getInstance().log(npeException.toString())
        }
    }

    /**
     * Merges zoom_level from HorseAppApplication.userZoomLevel into the per-username document. A
     * null zoom level is written as a null field, not skipped.
     */
    private fun updateZoomLevelToFirestore() {
        //Save zoom level to firestore
        val zoomLevel = HorseAppApplication.userZoomLevel
        val firebaseFirestore = Firebase.firestore
        val userZoomLevel = hashMapOf(
                "zoom_level" to zoomLevel
        )
        firebaseFirestore.collection("horse_app").document(HorseAppApplication.username)
                .set(userZoomLevel, SetOptions.merge())
                .addOnSuccessListener {
                    Timber.tag("MainActivity").d("DocumentSnapshot successfully written!")
                }
                .addOnFailureListener { e ->
                    Timber.tag("MainActivity")
                            .w(e, "Error writing document")
                }
    }

    /**
     * Converts each entity into a map keyed by the snake_case names that
     * retrieveServiceStatusFromFirestore reads back, then merges the list into service_status of
     * documentPath. Merge replaces a whole array field, so every call overwrites the cached list.
     * An empty input writes an empty array.
     */
    private fun updateServiceStatusToFirestore(
            serviceStatusCallback: ArrayList<ServiceStatusEntity>,
            documentPath: String
    )
    {
        val serviceStatus = ArrayList<Map<String, Any?>>()
        val listSize = serviceStatusCallback.size
        if (listSize > 0) {
            for (i in 0 until listSize) {
                val location = hashMapOf(
                        "unit_no" to serviceStatusCallback[i].unit_no,
                        "renewal_date" to serviceStatusCallback[i].renewal_date,
                        "transmission_time" to serviceStatusCallback[i].transmission_time,
                        "sms_credit" to serviceStatusCallback[i].sms_credit,
                        "sms_time" to serviceStatusCallback[i].sms_time,
                        "information" to serviceStatusCallback[i].information,
                        "status_color" to serviceStatusCallback[i].status_color
                )
                serviceStatus.add(location)
            }

        }
        val firebaseFirestore = Firebase.firestore
        val cachedServiceList = hashMapOf(
                "service_status" to serviceStatus
        )
        firebaseFirestore.collection("horse_app").document(documentPath)
                .set(cachedServiceList, SetOptions.merge())
                .addOnSuccessListener {
                    Timber.d("DocumentSnapshot successfully written!")
                }
                .addOnFailureListener { e ->
                    Timber.tag("MainActivity").w(e, "Error writing document")
                }
    }

    /**
     * Same conversion for locations. lat and lng are packed into one GeoPoint under lat_lng, which
     * the cache reader splits back. Each call replaces the whole all_locations array, and an empty
     * list clears it.
     */
    private fun updateAllLocationsToFirestore(
            allLocations: ArrayList<AllLocationEntity>,
            documentPath: String
    )
    {
        val alllocations = ArrayList<Map<String, Any?>>()
        val listSize = allLocations.size
        if (listSize > 0) {
            for (i in 0 until listSize) {
                val location = hashMapOf(
                    "device_id" to allLocations[i].device_id,
                    "message" to allLocations[i].message,
                    "sub_message" to allLocations[i].sub_message,
                    "datetime" to allLocations[i].datetime,
                    "status" to allLocations[i].status,
                    "battery_state" to allLocations[i].battery_state,
                    "lat_lng" to GeoPoint(allLocations[i].lat, allLocations[i].lng),
                    "marker_text_color" to allLocations[i].marker_text_color,
                    "marker_background_color" to allLocations[i].marker_background_color,
                    "cell_background_color" to allLocations[i].cell_background_color,
                    "cell_text_color" to allLocations[i].cell_text_color,
                    "circle_background_color" to allLocations[i].circle_background_color,
                    "circle_text_color" to allLocations[i].circle_text_color,
                    "marker_label" to allLocations[i].marker_label,
                    "boundary" to allLocations[i].boundary,
                    "circle_label" to allLocations[i].circle_label,
                    "seq" to allLocations[i].seq
                )
                alllocations.add(location)
            }

        }
        val firebaseFirestore = Firebase.firestore
        val cachedLocation = hashMapOf(
                "all_locations" to alllocations
        )
        firebaseFirestore.collection("horse_app").document(documentPath)
                .set(cachedLocation, SetOptions.merge())
                .addOnSuccessListener {
                    Timber.d("DocumentSnapshot successfully written!")
                }
                .addOnFailureListener { e ->
                    Timber.tag("MainActivity").w(e, "Error writing document")
                }
    }

    /**
     * Handles the location-table reply. dataArray holds one object per unit, with UnitNo and a
     * data value that is parsed again as an array of readings. Each reading becomes an
     * AllLocationEntity whose seq is its index j in that unit's array; a reading that fails to
     * parse is skipped and recorded, and later readings keep their own index, so seq can have
     * gaps. When called from getAllLocation, errors outside the inner try, such as a missing
     * UnitNo, propagate to its catch and skip the rest of this method.
     */
    override fun onMobileDataTableCallback(dataArray: JSONArray, centerObject: JSONObject) {
        // Center values are applied first, so the zoom level and center position merged into
        // Firestore here are already in the local cache when they are read back at the end.
        getCenterObjectFromJsonToFirestore(centerObject)
        val length = dataArray.length()
        if (length > 0) {
            for (i in 0 until length) {
                val jsonObject = dataArray.getJSONObject(i)
                val deviceId = jsonObject.getString("UnitNo")
                val mobileData = jsonObject.getString("data")
                val array = JSONArray(mobileData)
                val locationListLength = array.length()
                if (locationListLength > 0) {
                    for (j in 0 until locationListLength) {
                        val allLocationDetailObject = array.getJSONObject(j)
                        try {
                            // Status, BatteryState and Boundary must be integer strings, and Lat
                            // and Lon decimal strings. Lat "47.91" becomes 47.91, but a Status of
                            // "1.0" throws NumberFormatException and drops that reading.
                            allLocations.add(
                                AllLocationEntity(
                                    deviceId,
                                    allLocationDetailObject.getString("Message"),
                                    allLocationDetailObject.getString("SubMessage"),
                                    allLocationDetailObject.getString("DateTime"),
                                    allLocationDetailObject.getString("Status").toInt(),
                                    allLocationDetailObject.getString("BatteryState").toInt(),
                                    allLocationDetailObject.getString("Lat").toDouble(),
                                    allLocationDetailObject.getString("Lon").toDouble(),
                                    j,
                                    allLocationDetailObject.getString("MarkerText"),
                                    allLocationDetailObject.getString("MarkerBg"),
                                    allLocationDetailObject.getString("CellBg"),
                                    allLocationDetailObject.getString("CellText"),
                                    allLocationDetailObject.getString("CircleBg"),
                                    allLocationDetailObject.getString("CircleText"),
                                    allLocationDetailObject.getString("CircleLabel"),
                                    allLocationDetailObject.getString("MarkerLabel"),
                                    allLocationDetailObject.getString("Boundary").toInt()
                                )
                            )
                        } catch (e: NumberFormatException) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        } catch (e: JSONException) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            }
        }
        // Draws the list, publishes it app-wide and derives latest positions. It then mirrors the
        // rows into Firestore and asks for a server copy of the document to refresh the cache. The
        // two cache reads that follow do not wait for that server read.
        updateMainRecyclerView()
        HorseAppApplication.allLocationDataObject = allLocations
        //GENERATE LATEST LOCATION
        getLatestLocation(allLocations)
        updateAllLocationsToFirestore(allLocations, HorseAppApplication.username)
        createFirestoreCache()
        retrieveZoomLevelFromFirestore()
        retrieveCenterPositionFromFirestore()
        val actionBarImageView: ImageView = findViewById(R.id.toolbar_image_view)
        // A successful server reply hides the image that the cache fallbacks show.
        actionBarImageView.visibility = View.GONE
    }

    /**
     * Keeps the rows whose seq is 0, 1 or 2, in list order. On the server path seq is the
     * reading's index within its unit, so a unit with five readings (seq 0 to 4) contributes its
     * first three. On the cache path seq is whatever was stored. An empty input returns an empty
     * list.
     */
    private fun getNewList(allLocation: ArrayList<AllLocationEntity>): ArrayList<AllLocationEntity> {
        val newSortedList = ArrayList<AllLocationEntity>()
        val allLocationSize = allLocation.size
        if (allLocationSize > 0) {
            for (i in 0 until allLocationSize) {
                if (allLocation[i].seq in 0..2) {
                    newSortedList.add(allLocation[i])
                }
            }
        }
        return newSortedList
    }

    private fun getCenterObjectFromJsonToFirestore (centerObject: JSONObject) {

        //Save user zoom level to firestore
        try {
            val zoomLevel = centerObject.getString("Zoom").toDouble()
            HorseAppApplication.userZoomLevel = zoomLevel
            updateZoomLevelToFirestore()
        } catch (e: NumberFormatException) {
            FirebaseCrashlytics.getInstance().log(
                    "Invalid zoom level from Center Object: $centerObject"
            )
            FirebaseCrashlytics.getInstance().recordException(e)

        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().log(
                    "Invalid zoom level from Center Object: $centerObject"
            )
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        //Save user center position to firestore
        try {
            val centerLat = centerObject.getString("Lat").toDouble()
            val centerLng = centerObject.getString("Lon").toDouble()
            HorseAppApplication.userCenterLat = centerLat
            HorseAppApplication.userCenterLng = centerLng
            updateCenterPositionToFirebase()
        } catch (e: NumberFormatException) {
            FirebaseCrashlytics.getInstance().log(
                    "Invalid user center location from Center Object: $centerObject"
            )
            FirebaseCrashlytics.getInstance().recordException(
                    e
            )
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().log(
                    "Invalid user center location from Center Object: $centerObject"
            )
            FirebaseCrashlytics.getInstance().recordException(
                    e
            )
        }
    }

    /**
     * Posts UserId to SERVICE_STATUS_URL. When the envelope status reads true, data is parsed as
     * an array and handed to onMobileServiceStatusCallBack. A network error shows the notify_cache
     * toast and switches to the Firestore cache copy. A false status does nothing and a parse
     * failure is only recorded; neither triggers that fallback.
     */
    private fun getServiceStatus(device_id: String) {
        this.requestQueue = Volley.newRequestQueue(this)
        val allLocationResponseListener: Response.Listener<String> = Response.Listener { response ->
            try {
                val main = JSONObject(response)
                //GET RESPONSE STATUS
                val userStatusArray = main.getString("response")
                val userJson = JSONObject(userStatusArray)
                if (userJson.getString("status").toBoolean()) {
                    val finalResult = main.getString("data")
                    val json = JSONArray(finalResult)
                    //CALL MAIN ACTIVITY
                    mobileDataTableCallback.onMobileServiceStatusCallBack(json)
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val allLocationErrorListener: Response.ErrorListener =
                Response.ErrorListener { error ->
                    Toast.makeText(applicationContext, R.string.notify_cache, Toast.LENGTH_LONG)
                            .show()
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.e(error.stackTraceToString())
                    retrieveServiceStatusFromFirestore()

                }
        //RUN REQUEST
        val request = object : StringRequest(
                Request.Method.POST,
                HorseAppConfig.AppConfiguration.SERVICE_STATUS_URL,
                allLocationResponseListener,
                allLocationErrorListener
        ) {
            override fun getParams(): MutableMap<String, String> {
                return hashMapOf("UserId" to device_id)
            }
        }
        this.requestQueue?.add(request)
    }

    /**
     * Posts UserId and Hours, the value 24 sent as text, to MAIN_TABLE_URL. On a true status, data
     * is parsed as the per-unit array and Center as an object; a missing or malformed Center
     * becomes an empty object so the table is still processed. A network error runs the same toast
     * and cache fallback as getServiceStatus, but for the location list.
     */
    private fun getAllLocation(device_id: String) {
        this.requestQueue = Volley.newRequestQueue(this)
        val allLocationResponseListener: Response.Listener<String> = Response.Listener { response ->
            try {
                val main = JSONObject(response)
                //GET RESPONSE STATUS
                val userStatusArray = main.getString("response")
                val userJson = JSONObject(userStatusArray)
                if (userJson.getString("status").toBoolean()) {
                    val finalResult = main.getString("data")
                    val json = JSONArray(finalResult)
                    val planState: JSONObject = try {
                        JSONObject(main.getString("Center"))
                    } catch (err: JSONException) {
                        JSONObject()
                    }
                    //CALL MAIN ACTIVITY
                    mobileDataTableCallback.onMobileDataTableCallback(json, planState)
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val allLocationErrorListener: Response.ErrorListener =
                Response.ErrorListener { error ->
                    Toast.makeText(applicationContext, R.string.notify_cache, Toast.LENGTH_LONG)
                            .show()
                    val instance = FirebaseCrashlytics.getInstance()
                    instance.recordException(error)
                    Timber.e(error.stackTraceToString())
                    retrieveAllLocationFromFirestore()

                }
        //RUN REQUEST
        val hours = 24
        val request = object : StringRequest(
                Request.Method.POST,
                HorseAppConfig.AppConfiguration.MAIN_TABLE_URL,
                allLocationResponseListener,
                allLocationErrorListener
        ) {
            override fun getParams(): MutableMap<String, String> {
                return hashMapOf(
                        "UserId" to device_id,
                        "Hours" to hours.toString()
                )
            }
        }
        this.requestQueue?.add(request)
    }

    /**
     * Builds one entry per device_id: the first row in list order whose coordinates are both
     * non-zero, copied with seq reset to 0, and publishes the result as latestLocationDataObject.
     * For rows A(0.0, 0.0), A(10.0, 20.0), B(11.0, 21.0) and A(12.0, 22.0), the result is A(10.0,
     * 20.0) followed by B(11.0, 21.0).
     */
    private fun getLatestLocation(allLocation: ArrayList<AllLocationEntity>) {
        val latestLocation = ArrayList<AllLocationEntity>()
        val unitNoList = ArrayList<String>()
        val allLocationSize = allLocation.size
        if (allLocationSize > 0) {
            for (i in 0 until allLocationSize) {
                // Points with a latitude or longitude of exactly zero are dropped as unset.
                if (allLocation[i].lat != 0.0 && allLocation[i].lng != 0.0) {
                    if (!unitNoList.contains(allLocation[i].device_id)) {
                        latestLocation.add(
                            AllLocationEntity(
                                allLocation[i].device_id,
                                allLocation[i].message,
                                allLocation[i].sub_message,
                                allLocation[i].datetime,
                                allLocation[i].status,
                                allLocation[i].battery_state,
                                allLocation[i].lat,
                                allLocation[i].lng,
                                0,
                                allLocation[i].marker_text_color,
                                allLocation[i].marker_background_color,
                                allLocation[i].cell_background_color,
                                allLocation[i].cell_text_color,
                                allLocation[i].circle_background_color,
                                allLocation[i].circle_text_color,
                                allLocation[i].circle_label,
                                allLocation[i].marker_label,
                                allLocation[i].boundary
                            )
                        )
                        unitNoList.add(allLocation[i].device_id)
                    }
                }
            }
        }

        HorseAppApplication.latestLocationDataObject = latestLocation
    }

    /**
     * Toggles the list by comparing the tapped item's title with string resources, so the item's
     * initial title in toolbar_menu must equal one of them for the toggle to respond. The
     * location_show_all title shows latestLocationDataObject, one row per unit, and retitles the
     * item location_show_last. That title shows getNewList(allLocations) again and retitles it
     * back. Both branches rebuild the layout manager and adapter and replay a layout animation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.title == getString(R.string.location_show_all)) {
            val recyclerViewCurrent: RecyclerView =
                    this.findViewById(R.id.main_activity_recyclerview)
            val contextMainButton = recyclerViewCurrent.context
            val animationController =
                    AnimationUtils.loadLayoutAnimation(contextMainButton, R.anim.layout_animation_from_bottom)
            recyclerViewCurrent.layoutAnimation = animationController
            val contextMain = this@MainActivity
            recyclerViewCurrent.layoutManager = LinearLayoutManager(contextMain)

            val newLocation = HorseAppApplication.latestLocationDataObject
            val adapterMainActivity = MainActivityAdapter(newLocation, contextMain, progressBar)

            recyclerViewCurrent.adapter = adapterMainActivity
            recyclerViewCurrent.scheduleLayoutAnimation()
            item.title = getString(R.string.location_show_last)
            item.setIcon(R.drawable.ic_baseline_keyboard_arrow_left)

        } else if (item.title == getString(R.string.location_show_last)) {

            val recyclerViewCurrent: RecyclerView =
                    this.findViewById(R.id.main_activity_recyclerview)
            val contextMainButton = recyclerViewCurrent.context
            val animationController =
                    AnimationUtils.loadLayoutAnimation(contextMainButton, R.anim.layout_animation_swing_up_left)
            recyclerViewCurrent.layoutAnimation = animationController
            val contextMain = this@MainActivity
            recyclerViewCurrent.layoutManager = LinearLayoutManager(contextMain)

            val newLocation = getNewList(allLocations)
            val adapterMainActivity = MainActivityAdapter(newLocation, contextMain, progressBar)

            recyclerViewCurrent.adapter = adapterMainActivity
            recyclerViewCurrent.scheduleLayoutAnimation()
            item.title = getString(R.string.location_show_all)
            item.setIcon(R.drawable.ic_baseline_keyboard_arrow_down)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    /**
     * Builds a drawer click handler that starts the given activity class and returns false. The
     * permission-gated drawer handlers return the same value whenever they navigate.
     */
    internal fun <T : Activity> openActivity(activity: KClass<T>): (view: View) -> Boolean {
        return {
            startActivity(Intent(this, activity.java))
            false
        }
    }

    /**
     * Same as openActivity, but starts a prebuilt intent. The intents passed in are created once
     * in onCreate, so every click reuses the same Uri.
     */
    internal fun openActivity1(browserIntent: Intent): (view: View) -> Boolean {
        return {
            startActivity(browserIntent)
            false
        }
    }

    /**
     * Saves the drawer and header state before super, so the bundle handed back as savedInstance
     * in onCreate holds both. This needs result and headerResult to have been assigned.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //add the values which need to be saved from the drawer to the bundle
        result.saveInstanceState(outState)
        //add the values which need to be saved from the accountHeader to the bundle
        headerResult.saveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Back closes an open drawer instead of leaving the screen. The custom transition is requested
     * on both paths, not only when the activity finishes.
     */
    override fun onBackPressed() {
        //handle the back press: close the drawer first and if the drawer is closed close the activity
        if (result.isDrawerOpen) {
            result.closeDrawer()
        } else {
            super.onBackPressed()
        }
        overridePendingTransition(
                R.anim.layout_animation_slide_right,
                R.anim.swing_up_left
        )
    }

    /**
     * Stores the POI reply in the local tables. NormalLoc and CenterLoc are both parsed as arrays
     * before any row is handled, so when called from getPOI a missing key throws up to its catch
     * and nothing is stored. Each row has its own try, so a bad row is skipped and logged while
     * the rest are inserted. Rows get id 0, isSynced 1 and the insert time in epoch seconds
     * narrowed to Int. Finally, both tables are read back and published.
     */
    override fun onMobilePOICallBack(response: JSONObject) {
        /* Getting all normal locations */
        val normalLocation = response.getString("NormalLoc")
        val normalLocationJSON = JSONArray(normalLocation)
        /* Getting all center locations */
        val centerLocation = response.getString("CenterLoc")
        val centerLocationJSON = JSONArray(centerLocation)

        /* Storing all normal locations */
        val normalLocationLength = normalLocationJSON.length()
        if (normalLocationLength > 0) {
            for (i in 0 until normalLocationLength) {
                try {
                    val normalLocationObject = normalLocationJSON.getJSONObject(i)
                    val lat = normalLocationObject.getString("Lat")
                    val lng = normalLocationObject.getString("Lon")
                    val nameLatin = normalLocationObject.getString("NameLatin")
                    val nameCyrillic = normalLocationObject.getString("NameCyrillic")
                    val relLocationId = normalLocationObject.getString("RelLocationId")

                    val latitude = lat.toDouble()
                    val longitude = lng.toDouble()
                    val currentTime = (System.currentTimeMillis()/1000).toInt()
                    val relLocationInt = relLocationId.toInt()
                    /* Create a new normal location object and store it into Sqlite database */
                    val normalLocationEntity = NormalLocationEntity(
                            0, nameLatin,
                            nameCyrillic, relLocationInt, latitude, longitude,
                            1, currentTime
                    )
                    normalLocationViewModel.insertNormalLocationEntity(normalLocationEntity)
                } catch (e: NumberFormatException) {
                    FirebaseCrashlytics.getInstance().log(e.toString())
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(
                            "Invalid normal location returned response"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        /* Storing all center locations */
        val centerLocationLength = centerLocationJSON.length()
        if (centerLocationLength > 0){
            for (i in 0 until centerLocationLength) {
                try {
                    // A center row also needs UnitNo, Radius and the circle styling. Radius must
                    // be an integer string, so "150" is kept but "150.5" throws
                    // NumberFormatException and skips the row. CircleOpacity is parsed as a
                    // Double, so "0.5" is accepted.
                    val centerLocationObject = centerLocationJSON.getJSONObject(i)
                    val lat = centerLocationObject.getString("Lat")
                    val lng = centerLocationObject.getString("Lon")
                    val unitNo = centerLocationObject.getString("UnitNo")
                    val nameLatin = centerLocationObject.getString("NameLatin")
                    val nameCyrillic = centerLocationObject.getString("NameCyrillic")
                    val radius = centerLocationObject.getString("Radius")
                    val circleFill =  centerLocationObject.getString("CircleFill")
                    val circleOpacity =  centerLocationObject.getString("CircleOpacity")
                    val circleBorder =  centerLocationObject.getString("CircleBorder")
                    val relLocationId = centerLocationObject.getString("RelLocationId")

                    val longitude = lng.toDouble()
                    val latitude = lat.toDouble()
                    val radiusInt = radius.toInt()
                    val circleOpacityDouble = circleOpacity.toDouble()
                    val relLocationInt = relLocationId.toInt()
                    val currentTime = System.currentTimeMillis()/1000
                    val currentTimeInt = currentTime.toInt()
                    /* Create a new center location object and store it into Sqlite database */
                    val centerLocationEntity = CenterLocationEntity(
                            0, unitNo, nameLatin,
                            nameCyrillic, relLocationInt, latitude, longitude, radiusInt,
                            circleFill, circleOpacityDouble, circleBorder, 1, currentTimeInt
                    )
                    centerLocationViewModel.insertCenterLocationEntity(
                            centerLocationEntity
                    )
                } catch (e: NumberFormatException) {
                    FirebaseCrashlytics.getInstance().log(e.toString())
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(
                            "Invalid center location returned response"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        //Retrieve normal location
        retrieveNormalLocFromSqlite()
        //Retrieve center location
        retrieveCenterLocFromSqlite()
    }

    /**
     * Stores the device info reply. Info is parsed as an array, and each entry becomes a
     * DeviceManagementEntity with id 0, isSynced 1 and the insert time in epoch seconds. Nothing
     * is parsed as a number, so only a missing key skips a row. The table is then read back and
     * published.
     */
    override fun onMobileDeviceInfoCallBack(response: JSONObject) {
        /* Getting all device management entries */
        val deviceManagement = response.getString("Info")
        val deviceManagementJSON = JSONArray(deviceManagement)

        /* Storing all device management entries */
        val deviceManagementLength = deviceManagementJSON.length()
        if (deviceManagementLength > 0) {
            for (i in 0 until deviceManagementLength) {
                try {
                    val deviceManagementObject = deviceManagementJSON.getJSONObject(i)
                    val unitNo = deviceManagementObject.getString("UnitNo")
                    val unitName = deviceManagementObject.getString("UnitName")
                    val email = deviceManagementObject.getString("Email")
                    val mobileOne = deviceManagementObject.getString("Mobile1")
                    val mobileTwo = deviceManagementObject.getString("Mobile2")
                    val description = deviceManagementObject.getString("Desc")
                    val currentTime = (System.currentTimeMillis()/1000).toInt()
                    /* Create a new device management object and store it into Sqlite database */
                    val deviceManagementEntity = DeviceManagementEntity(
                        0, unitNo, unitName, email, mobileOne, mobileTwo, description,
                        1, currentTime
                    )
                    deviceManagementViewModel.insertDeviceManagementEntity(deviceManagementEntity)
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(
                            "Invalid device management returned response"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        //Retrieve device management
        retrieveDeviceManagementFromSqlite()
    }

    /**
     * Builds the service list, skipping and recording entries with a missing key. It merges the
     * list into the per-username Firestore document before publishing it app-wide. An empty or
     * wholly invalid reply publishes an empty list and also replaces the cached service_status
     * with an empty array.
     */
    override fun onMobileServiceStatusCallBack(response: JSONArray) {
        /* Storing all service status */
        val serviceStatusLength = response.length()
        val serviceList = ArrayList<ServiceStatusEntity>()
        if (serviceStatusLength > 0) {
            for (i in 0 until serviceStatusLength) {
                try {
                    val serviceStatusObject = response.getJSONObject(i)
                    val unitNo = serviceStatusObject.getString("UnitNo")
                    val renewalDate = serviceStatusObject.getString("RenewalDate")
                    val transmissionTime = serviceStatusObject.getString("TransmissionTime")
                    val smsTime = serviceStatusObject.getString("SMSTime")
                    val smsCredit = serviceStatusObject.getString("SMSCredit")
                    val information = serviceStatusObject.getString("Information")
                    val statusColor = serviceStatusObject.getString("StatusColor")
                    serviceList.add(
                            ServiceStatusEntity(
                                    unitNo, renewalDate, transmissionTime,
                                    smsTime, smsCredit, information, statusColor
                            )
                    )
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log(
                            "Invalid service status returned response"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        updateServiceStatusToFirestore(serviceList, HorseAppApplication.username)
        HorseAppApplication.serviceStatusDataObject = serviceList

    }

    /**
     * Applies the user status reply. Any Status other than Active shows a dialog whose dismissal
     * logs the user out. The method does not return after showing that dialog, so the remaining
     * keys are still parsed and stored while it is up. Status is read outside any try, so when
     * called from getUserStatus a missing Status ends the method in that catch before anything is
     * stored.
     */
    override fun onMobileUserStatusCallBack(response: JSONObject) {
        if (response.getString("Status") != "Active") {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.user_deactivate_dialog_title)
            builder.setMessage(R.string.user_deactivate_dialog_message)
            val mainActivityContext = this
            // Logout runs on dismissal, however the dialog is closed. The saved credentials are
            // removed with a synchronous commit and Firebase Auth is signed out. LoginActivity is
            // then started with CLEAR_TOP and NEW_TASK, and this activity finishes.
            builder.setOnDismissListener { di ->
                val sharedPreferences = mainActivityContext.getSharedPreferences(
                        "LOGIN_SHARE_PREFERENCE", Context.MODE_PRIVATE
                )
                val editor = sharedPreferences.edit()
                //Remove username from shared preferences
                editor.remove("USERNAME")
                //Remove user id from shared preferences
                editor.remove("USER_ID")
                //Remove password from shared preferences
                editor.remove("PASSWORD")
                editor.commit()
                val loginIntent = Intent(
                        mainActivityContext.applicationContext, LoginActivity::class.java
                )
                loginIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                )
                Firebase.auth.signOut()
                Toast.makeText(
                        mainActivityContext.applicationContext, R.string.logout_success,
                        Toast.LENGTH_SHORT
                ).show()
                startActivity(loginIntent)
                finish()
            }
            builder.show()
        }

        //Parsing for horse registration allowed
        val horseRegistrationIsAllowed = try {
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
            // including "1" or "yes", stores false; only a missing key skips the write.
            java.lang.Boolean.parseBoolean(response.getString("HorseReg"))
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(
                    e
            )
            Timber.tag("MainActivity").e(e)
            null
        }
        if (horseRegistrationIsAllowed != null) {
            //Store horse registration allowed into user share preference
            val horseRegistrationAllowed: SharedPreferences = this.getSharedPreferences(
                    "HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE
            )
            val horseRegistrationEditor = horseRegistrationAllowed.edit()
            horseRegistrationEditor.putBoolean(
                    "HORSE_REGISTRATION_IS_ALLOWED",
                    horseRegistrationIsAllowed
            )
            horseRegistrationEditor.commit()
        }

        //Parsing for horse registration storage limit
        val horseRegistrationStorageLimit = try {
            val limit = response.getString("HorseReg_MB")
            // A value that is not an integer gives null, like a missing key, and leaves the stored
            // preference unchanged.
            limit.toIntOrNull()
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(
                    e
            )
            Timber.tag("MainActivity").e(e)
            null
        }
        if (horseRegistrationStorageLimit != null) {
            //Store horse registration storage limit into user share preference
            val horseRegistrationStorageLimitStore: SharedPreferences = this.getSharedPreferences(
                    "HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE
            )
            val horseRegistrationStorageLimitEditor = horseRegistrationStorageLimitStore.edit()
            // Stored only when HorseReg_MB is a whole number; "500" stores 500. Like the other
            // registration settings, it goes into HORSE_REGISTRATION_SHARE_PREFERENCE through a
            // blocking commit.
            horseRegistrationStorageLimitEditor.putInt(
                    "HORSE_REGISTRATION_STORAGE_LIMIT",
                    horseRegistrationStorageLimit
            )
            horseRegistrationStorageLimitEditor.commit()
        }

        //Parsing for horse registration horse number limit
        val horseRegistrationHorseNumberLimit = try {
            val horseLimit = response.getString("HorseReg_HorseNumber")
            // Same rule as above: a non-integer HorseReg_HorseNumber value leaves the preference
            // unchanged.
            horseLimit.toIntOrNull()
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(
                    e
            )
            Timber.tag("MainActivity").e(e)
            null
        }
        if (horseRegistrationHorseNumberLimit != null) {
            //Store horse registration horse number limit into user share preference
            val horseRegistrationHorseNumberLimitStore: SharedPreferences = this.getSharedPreferences(
                    "HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE
            )
            val hoseRegistrationHorseNumberLimitEditor = horseRegistrationHorseNumberLimitStore.edit()
            hoseRegistrationHorseNumberLimitEditor.putInt(
                    "HORSE_REGISTRATION_HORSE_LIMIT",
                    horseRegistrationHorseNumberLimit
            )
            hoseRegistrationHorseNumberLimitEditor.commit()
        }

        //Parsing for info display
        val infoIsDisplay = try {
            // A missing Info key leaves this null. That skips the info dialog just as false does,
            // and it is not recorded.
            java.lang.Boolean.parseBoolean(response.getString("Info"))
        } catch (e: JSONException) {
            null
        }

        //Parsing for allowed tile number limit
        HorseAppApplication.allowedTile = try {
            // AllowedTile must parse as a Long, so "2000" gives 2000. Unparsable text or a missing
            // key keeps the current value. It is handled before the Info dialog because that
            // branch can return early.
            val allowedTile = response.getString("AllowedTile")
            allowedTile.toLongOrNull() ?: HorseAppApplication.allowedTile
        } catch (e: JSONException) {
            HorseAppApplication.allowedTile
        }

        // The info dialog needs InfoDetail with Title and Message. If any of them is missing, the
        // failure is recorded and the method returns without a dialog. Url is optional.
        if (infoIsDisplay == true) {
            /* Create an object and read all information from InfoDetail */
            val infoDetailObject = try {
                JSONObject(response.getString("InfoDetail"))
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().log(
                        "InfoDetail is missing from UserStatus"
                )
                FirebaseCrashlytics.getInstance().recordException(
                        e
                )
                return
            }
            val infoTitle = try {
                infoDetailObject.getString("Title")
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().log(
                        "Title is missing from UserStatus"
                )
                FirebaseCrashlytics.getInstance().recordException(
                        e
                )
                return
            }
            val infoMessage = try {
                infoDetailObject.getString("Message")
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().log(
                        "Message is missing from UserStatus"
                )
                FirebaseCrashlytics.getInstance().recordException(
                        e
                )
                return
            }
            val infoUrl = try {
                infoDetailObject.getString("Url")
            } catch (e: JSONException) {
                null
            }

            // The dialog view is inflated without a parent. Title and Message fill their text
            // views, and the URL view is set only when Url is present; otherwise it keeps its
            // layout content.
            val alertInfoView = this.layoutInflater.inflate(
                    R.layout.user_status_dialog, null
            )
            val alertInfoAlertDialog = androidx.appcompat.app.AlertDialog.Builder(
                    this, R.style.Theme_HorseApp_Indigo_Dialog_Alert
            )
            alertInfoAlertDialog.setView(alertInfoView)
            val alertInfoTextViewTitle: TextView = alertInfoView.findViewById(
                    R.id.user_status_title_dialog
            )
            val alertInfoTextViewMessage: TextView = alertInfoView.findViewById(
                    R.id.user_status_message_dialog
            )
            alertInfoTextViewTitle.text = infoTitle
            alertInfoTextViewMessage.text = infoMessage
            //Show info URL if it is available
            if (infoUrl != null) {
                val alertInfoTextViewUrl: TextView = alertInfoView.findViewById(R.id.user_status_url_dialog)
                alertInfoTextViewUrl.text = infoUrl
            }

            val alertInfoDialog = alertInfoAlertDialog.create()
            alertInfoDialog.show()
            val alertInfoTextViewUrl: TextView =
                    alertInfoView.findViewById(R.id.user_status_url_dialog)
            // LinkMovementMethod is applied to the URL view after show, for every dialog, so links
            // in that text respond to taps.
            alertInfoTextViewUrl.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Posts UserId to DEVICE_INFO_SYNC_URL and, when the status reads true, passes data parsed as
     * an object to onMobileDeviceInfoCallBack. Unlike the service status and location requests,
     * there is no cache fallback: network and parse errors are only recorded.
     */
    private fun getDeviceManagement(device_id: String) {
        this.requestQueue = Volley.newRequestQueue(this)
        val responseListener: Response.Listener<String> = Response.Listener { response ->
            try {
                val main = JSONObject(response)
                //GET RESPONSE STATUS
                val userStatusArray = main.getString("response")
                val userJson = JSONObject(userStatusArray)
                if (userJson.getString("status").toBoolean()) {
                    val finalResult = main.getString("data")
                    val json = JSONObject(finalResult)
                    mobileDataTableCallback.onMobileDeviceInfoCallBack(json)
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val errorListener: Response.ErrorListener =
                Response.ErrorListener { error ->
                    FirebaseCrashlytics.getInstance().recordException(
                            error
                    )
                }
        //RUN REQUEST
        val request = object : StringRequest(
                Request.Method.POST,
                HorseAppConfig.AppConfiguration.DEVICE_INFO_SYNC_URL,
                responseListener, errorListener
        ) {
            override fun getParams(): MutableMap<String, String> {
                return hashMapOf("UserId" to device_id)
            }
        }
        this.requestQueue?.add(request)
    }

    /**
     * Same envelope handling for LOCATION_URL, passing data as an object to onMobilePOICallBack.
     * Errors are only recorded, and nothing is inserted in that case.
     */
    private fun getPOI(device_id: String) {
        this.requestQueue = Volley.newRequestQueue(this)
        val responseListener: Response.Listener<String> = Response.Listener { response ->
            try {
                val main = JSONObject(response)
                //GET RESPONSE STATUS
                val userStatusArray = main.getString("response")
                val userJson = JSONObject(userStatusArray)
                if (userJson.getString("status").toBoolean()) {
                    val finalResult = main.getString("data")
                    val json = JSONObject(finalResult)
                    //CALL MAIN ACTIVITY
                    mobileDataTableCallback.onMobilePOICallBack(json)
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val errorListener: Response.ErrorListener =
                Response.ErrorListener { error -> FirebaseCrashlytics.getInstance().recordException(error) }
        //RUN REQUEST
        val request = object : StringRequest(
                Request.Method.POST,
                HorseAppConfig.AppConfiguration.LOCATION_URL,
                responseListener, errorListener
        ) {
            override fun getParams(): MutableMap<String, String> {
                return hashMapOf("UserId" to device_id)
            }
        }
        this.requestQueue?.add(request)

    }

    /**
     * After super.onDestroy, allLocations is replaced with an empty list and the queue reference
     * is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        allLocations = ArrayList()
        requestQueue = null
    }

}
