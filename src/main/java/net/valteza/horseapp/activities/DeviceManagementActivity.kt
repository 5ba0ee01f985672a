/*
 * Shows the device list held in HorseAppApplication.deviceManagementDataObject and syncs it with a
 * server on request. On create, the window blocks touch and the list is bound; 1.2 s later, touch
 * returns and the progress bar hides. Confirming the sync menu item builds a JSON payload from the
 * shared list, posts it with Volley, and starts a main-thread coroutine that polls isSyncDone. A
 * good response goes to onMobileDeviceManagementCallback, which inserts the returned devices,
 * deletes the old rows and observes the database to rebuild the shared list and adapter. That last
 * step sets isSyncDone, after which the poller shows a toast and restarts the activity.
 */
package net.valteza.horseapp.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.DeviceManagementAdapter
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.views.DeviceManagementViewModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset

private const val SCREEN_NAME = "Device Management Activity"
private const val TAG = "DeviceManagementActivity"

class DeviceManagementActivity : AppCompatActivity(), DeviceManagementDataCallback{
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * This points to the same list object that HorseAppApplication.deviceManagementDataObject held
     * at onCreate, not a copy. onMobileDeviceManagementCallback passes it to deleteBulk, so the
     * rows removed are the ones shown before the sync.
     */
    private lateinit var deviceToDelete: ArrayList<DeviceManagementEntity>
    lateinit var progressBar: View
    private lateinit var deviceManagementAdapter: DeviceManagementAdapter
    private lateinit var deviceManagementViewModel: DeviceManagementViewModel
    private var requestQueue: RequestQueue? = null
    /**
     * The Volley listeners and the database observer set these two flags, and the polling
     * coroutine reads them. Nothing in this class sets them back to false, but the restart after a
     * sync creates a new instance, which starts with both false.
     */
    var isSyncDone = false
    var isSyncFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_management)

        // Touch stays blocked while the list first appears; the coroutine below lifts the block
        // after 1200 ms.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "DeviceManagementActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Device Management Activity")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        if (HorseAppApplication.offline) {
            val mToolbarImageView = findViewById<ImageView>(R.id.toolbar_image_view)
            mToolbarImageView.visibility = View.VISIBLE
        }
        progressBar = this.findViewById(R.id.device_management_progress_bar)
        deviceManagementViewModel = ViewModelProvider(this)[DeviceManagementViewModel::class.java]
        val mRecyclerView = findViewById<RecyclerView>(R.id.device_management_recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter gets the shared list itself, so it shows whatever HorseAppApplication holds
        // at this moment.
        deviceManagementAdapter = DeviceManagementAdapter(
                this, progressBar, deviceManagementViewModel,
                HorseAppApplication.deviceManagementDataObject
            )
        mRecyclerView.adapter = deviceManagementAdapter

        // The scope runs on Dispatchers.Main, so the delayed block may touch the window and the
        // progress bar directly.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            delay(1200)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressBar.visibility = View.INVISIBLE
        }
        deviceToDelete = HorseAppApplication.deviceManagementDataObject
    }

    /**
     * Builds {"Users_ID": userId, "Data": [...]} with one object per entry in the shared list. For
     * example, two devices give a Data array of two objects, each with UnitNo, UnitName, Email,
     * Mobile1, Mobile2, Desc and UpdatedAt. The entity id and isSynced are not sent. An empty list
     * still yields an empty Data array.
     */
    private fun createDeviceManagementJsonPayload(): JSONObject {
        val jsonDeviceObject = JSONObject()
        val jsonDeviceFilesArray = JSONArray()
        val healthObj = HorseAppApplication.deviceManagementDataObject
        val size = healthObj.size
        if (size > 0) {
            for (i in 0 until size) {
                val jsonDeviceObj = JSONObject()
                jsonDeviceObj.put("UnitNo", healthObj[i].unitNo)
                jsonDeviceObj.put("UnitName", healthObj[i].unitName)
                jsonDeviceObj.put("Email", healthObj[i].email)
                jsonDeviceObj.put("Mobile1", healthObj[i].mobileOne)
                jsonDeviceObj.put("Mobile2", healthObj[i].mobileTwo)
                jsonDeviceObj.put("Desc", healthObj[i].description)
                jsonDeviceObj.put("UpdatedAt", healthObj[i].updatedAt)
                jsonDeviceFilesArray.put(jsonDeviceObj)
            }
        }
        jsonDeviceObject.put("Users_ID", HorseAppApplication.userId)
        jsonDeviceObject.put("Data", jsonDeviceFilesArray)
        return jsonDeviceObject
    }
    /**
     * Posts the payload as a UTF-8 JSON body to DEVICE_INFO_SYNC_URL on a newly created Volley
     * queue; Volley calls both listeners on the main thread. On success, this path does not set
     * isSyncDone itself. The flag is set later, by the database observer that
     * onMobileDeviceManagementCallback starts.
     */
    private fun doSyncDeviceManagement(jsonObj: JSONObject) {
        requestQueue = Volley.newRequestQueue(this)
        val syncDeviceUrl = HorseAppConfig.DEVICE_INFO_SYNC_URL
        val volleyCallbackListener = Response.Listener { response: String? ->
            try {
                // The server nests JSON inside strings: "response" and "data" each hold JSON text
                // that is parsed a second time. Any missing or malformed field throws
                // JSONException and is handled below as a failed sync.
                val responseJsonObj = JSONObject(response ?: "")
                val getStatusSubObject = JSONObject(responseJsonObj.getString("response"))
                // Kotlin's toBoolean is true only for the text "true", in any letter case, so any
                // other status value counts as failure.
                val status = getStatusSubObject.getString("status").toBoolean()
                // A false status marks the sync as failed and done, so the polling coroutine
                // shows the failure toast.
                if (status) {
                    val dataObj = responseJsonObj.getString("data")
                    val gpsJsonObj = JSONObject(dataObj)
                    // This call runs inside the try, so a JSONException thrown by the callback,
                    // such as a missing "Info" field, also ends up in the catch below and marks
                    // the sync failed.
                    mobileDataCallback.onMobileDeviceManagementCallback(gpsJsonObj)
                } else {
                    isSyncFailed = true
                    isSyncDone = true
                }
            } catch (e: JSONException) {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log("Invalid returned response")
                crashlytics.recordException(e)
                isSyncFailed = true
                isSyncDone = true
            }
        }
        val volleyErrorListener = Response.ErrorListener { error ->
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log("doSyncDeviceManagement failed")
            crashlytics.recordException(error)
            isSyncFailed = true
            // Lets the waiting coroutine report the failure
            isSyncDone = true
        }

        // An anonymous StringRequest overrides the body and content type, so the JSON is sent raw
        // instead of as form parameters.
        val postContactRequest: StringRequest = object : StringRequest(Request.Method.POST, syncDeviceUrl, volleyCallbackListener, volleyErrorListener) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return jsonObj.toString().toByteArray(Charset.forName("UTF-8"))
            }
        }
        requestQueue?.add(postContactRequest)
    }

    /**
     * Registers an observer on allDeviceManagements. On each non-null emission, the observer
     * copies the rows into a new list that replaces the shared one, or clears the shared list when
     * there are no rows, then sets isSyncDone and binds a new adapter. A null emission changes
     * nothing, not even isSyncDone. The observer stays registered, so later database changes run
     * this block again.
     */
    private fun retrieveDeviceManagementFromSqlite() {
        deviceManagementViewModel.allDeviceManagements.observe(
            this
        ) { deviceManagementEntities: List<DeviceManagementEntity?>? ->
            if (deviceManagementEntities != null) {
                if (deviceManagementEntities.isNotEmpty()) {
                    val deviceEntityList = ArrayList<DeviceManagementEntity>()
                    for (deviceMngEntity in deviceManagementEntities) {
                        deviceEntityList.add(
                            DeviceManagementEntity(
                                    deviceMngEntity!!.id, deviceMngEntity.unitNo,
                                    deviceMngEntity.unitName, deviceMngEntity.email, deviceMngEntity.mobileOne,
                                    deviceMngEntity.mobileTwo, deviceMngEntity.description, deviceMngEntity.isSynced, deviceMngEntity.updatedAt
                                )
                        )
                    }
                    HorseAppApplication.deviceManagementDataObject = deviceEntityList
                } else {
                    HorseAppApplication.deviceManagementDataObject.clear()
                }
                // This ends a successful sync for the poller: isSyncFailed is left false, so the
                // poller shows the success toast.
                isSyncDone = true
                val mRecyclerView = findViewById<RecyclerView>(R.id.device_management_recyclerview)
                mRecyclerView.layoutManager = LinearLayoutManager(this)
                deviceManagementAdapter = DeviceManagementAdapter(
                        this,
                        progressBar,
                        deviceManagementViewModel,
                        HorseAppApplication.deviceManagementDataObject
                    )
                mRecyclerView.adapter = deviceManagementAdapter
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbar_menu_location_sync, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val actionId= item.title
        // The menu item is matched by its title text, not by its id, so this check depends on the
        // menu title equalling the toolbar_location_sync string.
        if (actionId == this.getString(R.string.toolbar_location_sync)) {
            val notificationDialogBuilder = AlertDialog.Builder(
                    this, R.style.Theme_HorseApp_Indigo_Dialog_Alert
                )
            notificationDialogBuilder.setTitle(R.string.sync_header)
            notificationDialogBuilder.setMessage(R.string.sync_device_main_text)
            notificationDialogBuilder.setPositiveButton(R.string.ok_button) { _: DialogInterface?, _: Int ->
                progressBar.visibility = View.VISIBLE
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                // The payload is taken from the shared list as it stands when OK is pressed.
                val jsonPayload = createDeviceManagementJsonPayload()
                doSyncDeviceManagement(jsonPayload)
                val scope = CoroutineScope(Dispatchers.Main)
                // Poll for the sync result, then reload the screen
                scope.launch {
                    // Polls every 2 s for up to ten rounds, about 20 s. If the sync never sets
                    // isSyncDone, the failure toast is shown and the screen becomes touchable
                    // again.
                    for (i in 0..9) {
                        delay(2000)
                        if (isSyncDone) {
                            delay(1000)
                            if (!isSyncFailed) Toast.makeText(applicationContext, R.string.sync_succeeded, Toast.LENGTH_SHORT).show()
                             else Toast.makeText(applicationContext, R.string.sync_failed, Toast.LENGTH_SHORT).show()
                            progressBar.visibility = View.INVISIBLE
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            // cancel only marks the coroutine as cancelled, so finish and
                            // startActivity still run. The next delay then throws
                            // CancellationException and ends the loop. Restarting with the same
                            // intent reloads the screen from the refreshed shared list.
                            cancel()
                            finish()
                            startActivity(intent)
                        }
                    }
                    // Reached only after all ten rounds pass without isSyncDone; a round that saw
                    // isSyncDone has already cancelled the coroutine.
                    if (!isSyncDone) {
                        Toast.makeText(applicationContext, R.string.sync_failed, Toast.LENGTH_SHORT).show()
                        progressBar.visibility = View.INVISIBLE
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                }
            }
            notificationDialogBuilder.setNegativeButton(R.string.cancel_button) { dialog: DialogInterface, _: Int ->
                dialog.cancel()
            }
            notificationDialogBuilder.show()
        }
        // This always returns the superclass result, including after the sync dialog has been
        // shown.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refers to this activity; doSyncDeviceManagement calls the callback through this field.
     */
    val mobileDataCallback: DeviceManagementActivity = this

    @Override
    override fun onMobileDeviceManagementCallback(jsonObj: JSONObject) {
        val arrNotes = jsonObj.getString("Info")
        val posDevArray = JSONArray(arrNotes)
        val size = posDevArray.length()
        if (size > 0) {
            for (i in 0 until size) {
                try {
                    val singlePosDevToSaveToSqlite = posDevArray.getJSONObject(i)
                    val unitNo = singlePosDevToSaveToSqlite.getString("UnitNo")
                    val unitName = singlePosDevToSaveToSqlite.getString("UnitName")
                    val email = singlePosDevToSaveToSqlite.getString("Email")
                    val mobileOne = singlePosDevToSaveToSqlite.getString("Mobile1")
                    val mobileTwo = singlePosDevToSaveToSqlite.getString("Mobile2")
                    val description = singlePosDevToSaveToSqlite.getString("Desc")
                    val synced = 1
                    // Integer division turns milliseconds into whole seconds; for example, 1234567
                    // ms becomes 1234.
                    val currentTimeStamp = System.currentTimeMillis()/1000
                    val updatedAt= currentTimeStamp.toInt()
                    val deviceManagementEntity = DeviceManagementEntity(
                        0, unitNo, unitName, email, mobileOne, mobileTwo, description, synced,
                        updatedAt
                    )
                    deviceManagementViewModel.insertDeviceManagementEntity(deviceManagementEntity)
                } catch (e: JSONException) {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.log("Invalid returned response")
                    crashlytics.recordException(e)
                }
            }
        }
        // The delete is queued after all inserts and uses the list captured at onCreate, so it
        // targets the rows that existed before this sync.
        deviceManagementViewModel.deleteBulk(deviceToDelete)
        retrieveDeviceManagementFromSqlite()
    }
}
