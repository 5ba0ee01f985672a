/*
 * Shows the locally stored normal and center locations in two lists, lets the user add a normal
 * location through a validated dialog, and syncs both lists with a server. On creation the window
 * ignores touches and the progress bar shows for 1200 ms while the adapters bind the
 * application-wide cached lists. A sync posts each cached list as JSON with Volley. Each success
 * response reaches a MobileDataCallback method on this same activity, which writes rows through
 * the view models and then observes the stored rows to refresh the cache. Two done flags and a
 * failure flag are shared between those callbacks and a polling coroutine, which reports the
 * result and restarts the activity once both done flags are set.
 */
package net.valteza.horseapp.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Debug
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.CenterLocationManagementAdapter
import net.valteza.horseapp.adapters.NormalLocationManagementAdapter
import net.valteza.horseapp.databases.entities.CenterLocEntity
import net.valteza.horseapp.databases.entities.CenterLocationEntity
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.exceptions.InputFormatException
import net.valteza.horseapp.exceptions.InvalidLatitude
import net.valteza.horseapp.exceptions.InvalidLongitude
import net.valteza.horseapp.views.CenterLocationViewModel
import net.valteza.horseapp.views.NormalLocationViewModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Acts as its own MobileDataCallback, so the parsed sync responses come back into this class and
 * can reach its view models, flags and adapters directly.
 */
class LocationManagementActivity: AppCompatActivity(), MobileDataCallback {
    private lateinit var normalLocationViewModel: NormalLocationViewModel
    private lateinit var centerLocationViewModel: CenterLocationViewModel
    private lateinit var normalLocationAdapter: NormalLocationManagementAdapter
    private lateinit var centerLocationAdapter: CenterLocationManagementAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var progressBar: View //This is being used in the Adapter for ViewModel transaction
    /**
     * Each done flag is set by that sync's error listener, by its JSON failure paths, or by the
     * matching retrieve*FromSqlite observer. The sync confirmation resets both to false, and the
     * polling loop waits until both are true.
     */
    var isCenterSyncDone = false
    var isNormalSyncDone = false
    /**
     * Offset between the floating button's position and the finger's raw screen position, captured
     * on ACTION_DOWN and added back on every move, so the button keeps the point where it was
     * grabbed.
     */
    private var x = 0f
    private var y = 0f
    /**
     * Set by a failed request, an unreadable response or a bad row from either sync. It is only
     * read once both done flags are true, to choose between the success and failure toast.
     */
    var isSyncFailed = false
    private var requestQueue: RequestQueue? = null
    /**
     * The response listeners call through this reference, which is this activity, so the callback
     * methods below handle the parsed server data.
     */
    val mobileDataCallback = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_management)
        // Touches stay blocked until the delayed coroutine at the end of onCreate clears this
        // flag, so the lists cannot be tapped during the first 1200 ms.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)
        // Plants the debug tree only when none exists, so a restarted activity does not add a
        // second tree and log every line twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "LocationManagementActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Location Management Main Menu")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        normalLocationViewModel = ViewModelProvider(this).get(NormalLocationViewModel::class.java)
        centerLocationViewModel = ViewModelProvider(this).get(CenterLocationViewModel::class.java)
        initializeFloatingButton()
        logMemoryUsageToFirebase()
        progressBar = findViewById<ProgressBar>(R.id.location_management_progress_bar)
       // In offline mode the toolbar image is made visible; otherwise it keeps its layout
       // visibility.
       if(HorseAppApplication.offline) {
            findViewById<ImageView>(R.id.toolbar_image_view).visibility = View.VISIBLE
       }
        val recyclerViewCenterLocations = findViewById<RecyclerView>(R.id.center_location_recyclerview)
        recyclerViewCenterLocations.layoutManager = LinearLayoutManager(this)
        // The center adapter is built first because the normal adapter takes it as its last
        // argument; both share the same progress bar and bind the cached lists held by
        // HorseAppApplication.
        centerLocationAdapter = CenterLocationManagementAdapter(
            this,
            progressBar,
            centerLocationViewModel,
            HorseAppApplication.centerLocationDataObject
        )
        recyclerViewCenterLocations.adapter = centerLocationAdapter

        val recyclerViewNormalLocations = findViewById<RecyclerView>(R.id.normal_location_recyclerview)
        recyclerViewNormalLocations.layoutManager = LinearLayoutManager(this)
        // Receives this activity in two argument positions, the center location view model and the
        // center adapter besides its own view model and list.
        normalLocationAdapter = NormalLocationManagementAdapter(
            this,
            progressBar,
            normalLocationViewModel,
            centerLocationViewModel,
            HorseAppApplication.normalLocationDataObject,
            this,
            centerLocationAdapter)
        recyclerViewNormalLocations.adapter = normalLocationAdapter
        // Runs on the main dispatcher, so the touch flag and progress bar can be changed directly
        // after the 1200 ms delay.
        CoroutineScope(Dispatchers.Main).launch{
            delay(1200)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressBar.visibility = View.INVISIBLE
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true after inflating makes the toolbar show the sync action.
        menuInflater.inflate(R.menu.toolbar_menu_location_sync, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The sync action is recognised by its visible title, not by its menu id, so the dialog
        // opens only when the title equals the toolbar_location_sync string.
        if (item.title == getString(R.string.toolbar_location_sync)) {
            val dialog = AlertDialog.Builder(
                this,
                R.style.Theme_HorseApp_Indigo_Dialog_Alert
            )
            dialog.setTitle(R.string.sync_header)
            dialog.setMessage(R.string.sync_location_main_text)
            dialog.setPositiveButton(R.string.ok_button) { _, _ ->
                progressBar.visibility = View.VISIBLE
                // The flags are reset before any request is sent, so results from an earlier sync
                // cannot end this one's polling early or change its toast.
                isCenterSyncDone = false
                isNormalSyncDone = false
                isSyncFailed = false
                this.window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // The payloads are built from the cached lists as they are at the moment of
                // confirmation.
                val normalJsonPayload = createNormalLocationJsonPayload()
                Timber.tag("LocationManagementActivity").d("normal input: $normalJsonPayload")
                // Both requests are queued back to back and run at the same time; their responses
                // may arrive in either order, which is why completion is tracked by two separate
                // flags.
                doSyncNormalLoc(normalJsonPayload)
                val centerJsonPayload = createCenterLocationJsonPayload()
                doSyncCenterLoc(centerJsonPayload)
                //wait for both syncs to be completed, then restart the activity
                CoroutineScope(Dispatchers.Main).launch {
                    // The loop polls ten times at 2000 ms intervals, about 20 seconds in all. If
                    // both flags are not set by then, the failure toast is shown and the
                    // progress bar and touch block are removed.
                    for(item in 1..10){
                        delay(2000)
                        // Both flags are read on every pass. For example, if the normal sync
                        // finishes at 3.5 s and the center sync at 5 s, the check at 6 s passes
                        // and the toast appears at 7 s.
                        if(isCenterSyncDone and isNormalSyncDone) {
                            Timber.tag("LocationManagementActivity").d("Sync job done")
                            delay(1000)
                            if(!isSyncFailed) {
                                Toast.makeText(applicationContext, R.string.sync_succeeded, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(applicationContext, R.string.sync_failed, Toast.LENGTH_SHORT).show()
                            }
                            progressBar.visibility = View.INVISIBLE
                            this@LocationManagementActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            // Cancelling the scope makes the next delay in the loop throw, so no
                            // further passes and no timeout check run after the restart. The calls
                            // below still run, because there is no suspension point before them.
                            this.cancel()
                            finish()
                            // Restarting with the same intent runs onCreate again, which rebinds
                            // both adapters to the cached lists refreshed by the sync callbacks.
                            startActivity(intent);
                        }
                    }
                    // Reached only when all ten passes ended without both flags set; the window is
                    // unblocked but the activity is not restarted.
                    if(!(isCenterSyncDone and isNormalSyncDone)) {
                        Toast.makeText(applicationContext, R.string.sync_failed, Toast.LENGTH_SHORT).show()
                        progressBar.visibility = View.INVISIBLE
                        this@LocationManagementActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                }

            }
            dialog.setNegativeButton(
                R.string.cancel_button
            ) { d: DialogInterface, _: Int -> d.cancel() }
            dialog.show()
        }
        // The superclass result is returned for every item, including the sync action after its
        // dialog is shown.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Copies every cached normal location, id included, into the stored entity type for
     * deleteBulk; an empty cache gives an empty list.
     */
    private fun createNormalLocToDelete(): ArrayList<NormalLocationEntity>{
        val tempList = ArrayList<NormalLocationEntity>()
        for(normalLoc in HorseAppApplication.normalLocationDataObject) {
            tempList.add(NormalLocationEntity(
                normalLoc.id,
                normalLoc.name_latin,
                normalLoc.name_cyrillic,
                normalLoc.rel_location_id,
                normalLoc.lat,
                normalLoc.lng,
                normalLoc.is_synced,
                normalLoc.updated_at
            ))
        }
        return tempList
    }

    /**
     * Copies every cached center location, id and circle styling included, into the stored entity
     * type; an empty cache gives an empty list.
     */
    private fun createCenterLocToDelete(): ArrayList<CenterLocationEntity>{
        val tempList = ArrayList<CenterLocationEntity>()
        for(centerLoc in HorseAppApplication.centerLocationDataObject) {
            tempList.add(CenterLocationEntity(
                centerLoc.id,
                centerLoc.unit_no,
                centerLoc.name_latin,
                centerLoc.name_cyrillic,
                centerLoc.rel_location_id,
                centerLoc.lat,
                centerLoc.lng,
                centerLoc.radius,
                centerLoc.circle_fill,
                centerLoc.circle_opacity,
                centerLoc.circle_border,
                centerLoc.is_synced,
                centerLoc.updated_at
            ))
        }
        return tempList
    }

    /**
     * Sends the normal location payload to NORMAL_LOCATION_SYNC_URL and routes the reply into
     * onMobileNormalLocationCallback, which sets isNormalSyncDone once stored rows are read back.
     */
    private fun doSyncNormalLoc(normalJsonPayload: JSONObject) {
        // A new request queue is created on each sync call and kept in requestQueue, replacing any
        // earlier one.
        requestQueue = Volley.newRequestQueue(this)
        // The callback runs only when the server's "response" object has a status string that
        // parses as true. Any other status sets neither flag, so the polling loop runs until it
        // times out.
        val responseLoc = Response.Listener<String> { response ->
            try {
                val jsonResponse = JSONObject(response)
                // The "response" and "data" fields are read as strings and parsed again as JSON
                // objects, so the server sends them as nested JSON text.
                val status = JSONObject(jsonResponse.getString("response"))
                // toBoolean is true only for "true" in any letter case, so "1" or "yes" count as
                // not successful.
                if(status.getString("status").toBoolean()) {
                    val responseData = JSONObject(jsonResponse.getString("data"))
                    mobileDataCallback.onMobileNormalLocationCallback(responseData)
                }
            } catch (e: JSONException) {
                // A reply that is not the expected JSON ends this half of the sync as failed, so
                // the polling loop can finish at once.
                isSyncFailed = true
                isNormalSyncDone = true
            }
        }
        val errorResponseLoc = Response.ErrorListener {
            // Volley calls this on a network failure or an error HTTP status; the sync is marked
            // failed and done.
            isSyncFailed = true
            isNormalSyncDone = true
        }
        val stringRequestLoc: StringRequest = object : StringRequest(
            Method.POST,
            HorseAppConfig.NORMAL_LOCATION_SYNC_URL,
            responseLoc,
            errorResponseLoc
        ) {
            override fun getBody(): ByteArray {
                // The request body is the payload's JSON text encoded as UTF-8 bytes.
                return normalJsonPayload.toString().toByteArray(Charset.forName("UTF-8"))
            }

            override fun getBodyContentType(): String {
                // Sets the Content-Type header so the server reads the body as UTF-8 JSON.
                return "application/json; charset=utf-8"
            }
        }
        // Volley sends the request on its own threads and delivers the listeners on the main
        // thread, so they can update the flags and views.
        requestQueue!!.add(stringRequestLoc)
    }

    /**
     * Same flow as doSyncNormalLoc but posts to CENTER_LOCATION_SYNC_URL, hands data to
     * onMobileCenterLocationCallback and drives isCenterSyncDone.
     */
    private fun doSyncCenterLoc(centerJsonPayload: JSONObject) {
        requestQueue = Volley.newRequestQueue(this)
        val responseLoc = Response.Listener<String> { response ->
            try {
                val jsonResponse = JSONObject(response)
                val status = JSONObject(jsonResponse.getString("response"))
                if(status.getString("status").toBoolean()) {
                    val responseData = JSONObject(jsonResponse.getString("data"))
                    mobileDataCallback.onMobileCenterLocationCallback(responseData)
                }
            } catch (e: JSONException) {
                isSyncFailed = true
                isCenterSyncDone = true
            }
        }
        val errorResponseLoc = Response.ErrorListener {
            isSyncFailed = true
            isCenterSyncDone = true
        }
        val stringRequestLoc: StringRequest = object : StringRequest(
            Method.POST,
            HorseAppConfig.CENTER_LOCATION_SYNC_URL,
            responseLoc,
            errorResponseLoc
        ) {
            override fun getBody(): ByteArray {
                return centerJsonPayload.toString().toByteArray(Charset.forName("UTF-8"))
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        requestQueue!!.add(stringRequestLoc)
    }

    /**
     * Builds {"Users_ID": userId, "Data": [...]}, with one object per cached center location,
     * holding its coordinates, radius, circle styling, names, unit number and update time. Local
     * ids and sync state are not sent. An empty cache gives an empty Data array.
     */
    private fun createCenterLocationJsonPayload(): JSONObject {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for(person in HorseAppApplication.centerLocationDataObject){
            val jsonObjectDetails = JSONObject()
            jsonObjectDetails.put("RelLocationId", person.rel_location_id)
            jsonObjectDetails.put("Lat", person.lat)
            jsonObjectDetails.put("Lon", person.lng)
            jsonObjectDetails.put("Radius", person.radius)
            jsonObjectDetails.put("CircleFill", person.circle_fill)
            jsonObjectDetails.put("CircleOpacity", person.circle_opacity)
            jsonObjectDetails.put("CircleBorder", person.circle_border)
            jsonObjectDetails.put("NameLatin", person.name_latin)
            jsonObjectDetails.put("NameCyrillic", person.name_cyrillic)
            jsonObjectDetails.put("UnitNo", person.unit_no)
            jsonObjectDetails.put("UpdatedAt", person.updated_at)
            jsonArray.put(jsonObjectDetails)
        }
        jsonObject.put("Users_ID", HorseAppApplication.userId)
        jsonObject.put("Data", jsonArray)
        return jsonObject
    }

    /**
     * Builds the same envelope as the center payload, but each Data entry holds only the related
     * location id, coordinates, both names and the update time.
     */
    private fun createNormalLocationJsonPayload(): JSONObject {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for(person in HorseAppApplication.normalLocationDataObject){
            val jsonObjectDetails = JSONObject()
            jsonObjectDetails.put("RelLocationId", person.rel_location_id)
            jsonObjectDetails.put("Lat", person.lat)
            jsonObjectDetails.put("Lon", person.lng)
            jsonObjectDetails.put("NameLatin", person.name_latin)
            jsonObjectDetails.put("NameCyrillic", person.name_cyrillic)
            jsonObjectDetails.put("UpdatedAt", person.updated_at)
            jsonArray.put(jsonObjectDetails)
        }
        jsonObject.put("Users_ID", HorseAppApplication.userId)
        jsonObject.put("Data", jsonArray)
        return jsonObject
    }

    private fun initializeFloatingButton(){
        val floatingNormalLocation = findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.location_management_normal_floating)
        // Tells a tap from a drag by elapsed time: a press lifted 80 ms after touching opens the
        // dialog, while one lifted after 150 ms only leaves the button where it was dragged.
        floatingNormalLocation.setOnTouchListener { view, event ->
            val duration = event.eventTime - event.downTime
            if (event.action == MotionEvent.ACTION_UP && duration < 100) {
                showNormalLocationDialog()
            } else {
                when (event.action) {
                    // A zero duration moves the button at once, so it tracks the finger without
                    // animation lag.
                    MotionEvent.ACTION_MOVE -> view.animate()
                        .x(event.rawX + this.x)
                        .y(event.rawY + this.y)
                        .setDuration(0)
                        .start()
                    MotionEvent.ACTION_DOWN -> {
                        // For example, with the view at x 500 and the touch at raw x 520 the
                        // offset is -20, so a move to raw x 300 places the button at 280.
                        this.x = view.x - event.rawX
                        this.y = view.y - event.rawY
                    }
                }
            }
            // Consuming every event means the button's normal click handling never runs; the
            // dialog opens only through the timing check above.
            return@setOnTouchListener true
        }
    }

    /**
     * Writes memory figures into the Crashlytics log so they are attached to any later crash
     * report; nothing is sent as a separate event.
     */
    private fun logMemoryUsageToFirebase(){
        val nativeHeapSize: Long
        val nativeHeapFreeSize: Long
        val usedMemInPercentage: Long
        val runtime = Runtime.getRuntime()
        // Holds the heap limit from maxMemory, which is the value logged as Max Memory.
        val usedMemInBytes = runtime.maxMemory()

        nativeHeapSize = Debug.getNativeHeapSize()
        nativeHeapFreeSize = Debug.getNativeHeapFreeSize()
        val usedMem = nativeHeapSize - nativeHeapFreeSize
        // Integer arithmetic truncates the percentage: 30 MB used of a 40 MB native heap gives 75.
        usedMemInPercentage = usedMem * 100 / nativeHeapSize
        FirebaseCrashlytics.getInstance().log("Max Memory: $usedMemInBytes")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $nativeHeapSize")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $nativeHeapFreeSize")
        FirebaseCrashlytics.getInstance().log("Memory Used: $usedMem")
        FirebaseCrashlytics.getInstance().log(
            "Memory Used in Percentage: $usedMemInPercentage"
        )
    }

    private fun showNormalLocationDialog() {
        val inflater = this!!.layoutInflater
        val normalLocationDialog = inflater.inflate(R.layout.normal_location_input_dialog, null)
        val builder = androidx.appcompat.app.AlertDialog.Builder(
            this,
            R.style.Theme_HorseApp_Indigo_Dialog_Alert
        )
        val dialogMainHeader = normalLocationDialog.findViewById<TextView>(R.id.normal_location_dialog_header)
        dialogMainHeader.setText(R.string.add_normal_location)
        // Supplying a null listener for the positive button stops it from dismissing the dialog on
        // its own; the show listener adds the real handler.
        builder.setView(normalLocationDialog) // Add action buttons
            .setNegativeButton(
                R.string.cancel_button
            ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
            .setPositiveButton(R.string.ok_button, null) //Empty listener to prevent closure by default of dialog
        //Create dialog object before showing
        val dialog = builder.create()
        dialog.setOnShowListener {
            //Overwrite on click listener here of positive button so the dialog stays open on invalid input
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                // The new related id is the highest cached id plus INITIAL_NORMAL_LOCATION_ID;
                // with an empty cache it is the constant itself. It is computed on each press,
                // before any input is checked.
                val newId = (HorseAppApplication.normalLocationDataObject.maxByOrNull { it.id }?.id ?: 0) + HorseAppConfig.AppConfiguration.INITIAL_NORMAL_LOCATION_ID//New Id
                try { //catch for not a number exception
                    val normalLatinName = normalLocationDialog.findViewById<AutoCompleteTextView>(
                        R.id.normal_location_input_dialog_name_latin
                    ).text.toString()
                    val normalCyrillicName = normalLocationDialog.findViewById<AutoCompleteTextView>(
                        R.id.normal_location_input_dialog_name_cyrillic
                    ).text.toString()
                    val normalLatitude =
                        normalLocationDialog.findViewById<AutoCompleteTextView>(R.id.normal_location_input_dialog_latitude).text.toString()
                            .toDouble()
                    val normalLongitude =
                        normalLocationDialog.findViewById<AutoCompleteTextView>(R.id.normal_location_input_dialog_longitude).text.toString()
                            .toDouble()

                    //check if latitude and longitude are within range
                    if (normalLatitude < -90.0 || normalLatitude > 90.0) {
                        // The bounds are inclusive, so 90.0 is accepted and 90.1 is rejected. The
                        // checks run in order (coordinates, Latin name, Cyrillic name), and only
                        // the first failure is shown.
                        throw InvalidLatitude(getString(R.string.invalid_latitude))
                    }
                    if (normalLongitude < -180.0 || normalLongitude > 180.0) {
                        throw InvalidLongitude(getString(R.string.invalid_longitude))
                    }
                    //check if strings are within allowable range
                    if (normalLatinName.isEmpty()) {
                        throw InputFormatException(getString(R.string.name_latin_empty))
                    }
                    // A length equal to the minimum is rejected, so with a minimum of 3, "Abc"
                    // fails and "Abcd" passes.
                    if (normalLatinName.length <= this.resources.getInteger(R.integer.latin_name_minimum_length)) {
                        throw InputFormatException(
                            String.format(
                                getString(R.string.name_latin_too_short),
                                this.resources.getInteger(R.integer.latin_name_minimum_length)
                            )
                        )
                    }
                    // Every character must be in the Basic Latin block, so a Latin name containing
                    // accented letters such as "é" is rejected.
                    if (!normalLatinName.all { Character.UnicodeBlock.of(it) == Character.UnicodeBlock.BASIC_LATIN }) {
                        throw InputFormatException(getString(R.string.invalid_latin_name))
                    }
                    if (normalCyrillicName.isEmpty()) {
                        throw InputFormatException(getString(R.string.name_cyrillic_empty))
                    }
                    // Same strict length rule as the Latin name, using the Cyrillic minimum from
                    // resources.
                    if (normalCyrillicName.length <= this.resources.getInteger(R.integer.cyrillic_name_minimum_length)) {
                        throw InputFormatException(
                            String.format(
                                getString(R.string.name_cyrillic_too_short),
                                this.resources.getInteger(R.integer.cyrillic_name_minimum_length)
                            )
                        )
                    }
                    normalCyrillicName.any { Character.UnicodeBlock.of(it) == Character.UnicodeBlock.CYRILLIC }
                    // Seconds since the epoch, narrowed to Int for the entity's updatedAt.
                    val currentTime: Long = System.currentTimeMillis() / 1000
                    // Rows added here get isSynced 0, while rows stored from a server response get
                    // 1; the computed newId goes into relLocationId, not into id.
                    val normalLocEntity = NormalLocationEntity( //Create Normal Loc Entity obj
                        id = 0,
                        nameLatin = normalLatinName,
                        nameCyrillic = normalCyrillicName,
                        relLocationId = newId,
                        latitude = normalLatitude,
                        longitude = normalLongitude,
                        isSynced = 0,
                        updatedAt = currentTime.toInt()
                    )
                    //insert into ViewModel (aka SQLite)
                    this.normalLocationViewModel.insertNormalLocationEntity(normalLocEntity)
                    // Shows the progress bar for 600 ms after the insert; view changes are
                    // switched to the main dispatcher because the coroutine starts on IO.
                    CoroutineScope(Dispatchers.IO).launch {
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.VISIBLE
                        }
                        delay(600)
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.INVISIBLE
                        }
                    }
                    // Observes the stored normal locations, so the new row appears in the cache
                    // and list once the insert is visible.
                    retrieveNormalLocFromSqlite()
                    // Dismissal is reached only after every check has passed and the insert has
                    // been requested.
                    dialog.dismiss()
                } catch (e: NumberFormatException) {
                    Toast.makeText(
                        this,
                        getString(R.string.dialog_invalid_input),
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (invalidLatitude: InvalidLatitude) {
                    Toast.makeText(this, invalidLatitude.message.toString(), Toast.LENGTH_SHORT)
                        .show()
                } catch (invalidLongitude: InvalidLongitude) {
                    Toast.makeText(this, invalidLongitude.message.toString(), Toast.LENGTH_SHORT)
                        .show()
                } catch (inputFormatException: InputFormatException) {
                    Toast.makeText(this, inputFormatException.message.toString(), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        dialog.show()
    }

    /**
     * Registers an observer with this activity as lifecycle owner, so it fires with the current
     * stored rows and again after each change while the activity is active.
     */
    private fun retrieveNormalLocFromSqlite() {
        this.normalLocationViewModel.allNormalLocations.observe(this) { txs ->
            // Refresh the cached normal location list and the adapter.
            txs?.let {
                val list = ArrayList<NormalLocEntity>()
                // An empty result leaves the cached list unchanged, but the flag is still set and
                // the list is still rebound.
                if(it.isNotEmpty()){
                    for(item in txs){
                        list.add(
                            NormalLocEntity(
                                id = item.id,
                                name_latin = item.nameLatin,
                                name_cyrillic = item.nameCyrillic,
                                lat = item.latitude,
                                lng = item.longitude,
                                rel_location_id = item.relLocationId,
                                updated_at = item.updatedAt,
                                is_synced = item.isSynced
                            )
                        )
                    }
                    HorseAppApplication.normalLocationDataObject = list
                }
                // Marks the normal sync done only after stored rows have been read back, which is
                // what lets the polling loop finish.
                this.isNormalSyncDone = true
                val recyclerViewNormalLocations = findViewById<RecyclerView>(R.id.normal_location_recyclerview)
                recyclerViewNormalLocations.layoutManager = LinearLayoutManager(this)
                // Binds a new adapter to the refreshed cache, with the same arguments as the one
                // built in onCreate.
                val normalLocationAdapter = NormalLocationManagementAdapter(
                    this,
                    progressBar,
                    normalLocationViewModel,
                    centerLocationViewModel,
                    HorseAppApplication.normalLocationDataObject,
                    this,
                    centerLocationAdapter)
                recyclerViewNormalLocations.adapter = normalLocationAdapter

            }
        }
    }

    /**
     * Refreshes only the cached center list and the done flag; the center list view is rebuilt
     * when the activity restarts after the sync.
     */
    private fun retrieveCenterLocFromSqlite(){
        this.centerLocationViewModel.allCenterLocations.observe(this) { txs ->
            // Refresh the cached center location list.
            txs?.let {
                val list = ArrayList<CenterLocEntity>()
                if(it.isNotEmpty()){
                    for(item in txs){
                        list.add(
                            CenterLocEntity(
                                id = item.id,
                                name_latin = item.nameLatin,
                                name_cyrillic = item.nameCyrillic,
                                unit_no = item.unitNo,
                                lat = item.latitude,
                                lng = item.longitude,
                                radius = item.radius,
                                rel_location_id = item.relLocationId,
                                circle_fill = item.circleFill,
                                circle_opacity = item.circleOpacity,
                                circle_border = item.circleBorder,
                                updated_at = item.updatedAt,
                                is_synced = item.isSynced
                            )
                        )
                    }
                    HorseAppApplication.centerLocationDataObject = list
                }
                // Marks the center half of the sync done once stored rows have been read back.
                this.isCenterSyncDone = true
            }
        }
    }

    /**
     * Receives the server's "data" object; its "CenterLoc" field is a JSON array as text, and each
     * element becomes a stored center location.
     */
    override fun onMobileCenterLocationCallback(jsonObj: JSONObject) {
        Log.d("LocationManagementActivity", "Return center response: $jsonObj")
        val jsonArrayCenterLoc: JSONArray
        try {
            jsonArrayCenterLoc = JSONArray(jsonObj.getString("CenterLoc"))
        } catch (e: JSONException){
            FirebaseCrashlytics.getInstance().log("Invalid center location response")
            FirebaseCrashlytics.getInstance().log(jsonObj.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            // Without a readable array, the center sync is marked done and nothing is stored or
            // removed.
            this.isCenterSyncDone = true
            return
        }
        val tempList = ArrayList<CenterLocationEntity>()
        for(i in 0 until jsonArrayCenterLoc.length()){
            val obj = jsonArrayCenterLoc.getJSONObject(i)
            // Each row is parsed on its own: a missing key or an unreadable number logs that row,
            // sets the failure flag and moves on, so the other rows are still stored.
            try {
                val lat = obj.getString("Lat")
                val lon = obj.getString("Lon")
                val unitNo = obj.getString("UnitNo")
                val nameLatin = obj.getString("NameLatin")
                val nameCyrillic = obj.getString("NameCyrillic")
                val radius = obj.getString("Radius")
                val fillColor = obj.getString("CircleFill")
                val fillOpacity = obj.getString("CircleOpacity")
                val fillBorder = obj.getString("CircleBorder")
                val relLocationId = obj.getString("RelLocationId")
                val currentTime: Long = System.currentTimeMillis() / 1000
                val centerLocEntity = CenterLocationEntity( //Create Center Loc Entity obj
                    id = 0,
                    unitNo = unitNo,
                    nameLatin = nameLatin,
                    nameCyrillic = nameCyrillic,
                    relLocationId = relLocationId.toInt(),
                    latitude = lat.toDouble(),
                    longitude = lon.toDouble(),
                    radius = radius.toInt(),
                    circleOpacity = fillOpacity.toDouble(),
                    circleFill = fillColor,
                    circleBorder = fillBorder,
                    updatedAt = currentTime.toInt(),
                    isSynced = 1,
                )
                // Inserted with isSynced 1 and updatedAt set to the receipt time, not a time sent
                // by the server.
                centerLocationViewModel.insertCenterLocationEntity(centerLocEntity)
            } catch (e: NumberFormatException){
                FirebaseCrashlytics.getInstance().log("Invalid center location response")
                FirebaseCrashlytics.getInstance().log(obj.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                this.isSyncFailed = true
            } catch (e: JSONException){
                FirebaseCrashlytics.getInstance().log("Invalid center location response")
                FirebaseCrashlytics.getInstance().log(obj.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                this.isSyncFailed = true
            }
        }
        // The delete list comes from the cache before the observer below replaces it.
        val delLocList = createCenterLocToDelete()
        centerLocationViewModel.truncateAndInsertEntity(tempList, delLocList)
        // The observer sets isCenterSyncDone once the stored rows have been read back into the
        // cache.
        retrieveCenterLocFromSqlite()
    }

    /**
     * Replaces the stored normal locations: the rows cached before the sync are deleted, then each
     * row of the "NormalLoc" array is inserted with isSynced 1.
     */
    override fun onMobileNormalLocationCallback(jsonObj: JSONObject) {
        Log.d("LocationManagementActivity", "Return normal response: $jsonObj")
        val jsonArrayNormalLoc: JSONArray
        try {
            jsonArrayNormalLoc = JSONArray(jsonObj.getString("NormalLoc"))
        } catch (e: JSONException){
            FirebaseCrashlytics.getInstance().log("Invalid normal location response")
            FirebaseCrashlytics.getInstance().log(jsonObj.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            // Without a readable array, the normal sync is marked done and the stored rows are
            // left as they are.
            this.isNormalSyncDone = true
            return
        }

        // Built from the cache as loaded, so it covers the rows shown before the sync, including
        // ones added in the dialog.
        val delLocList = createNormalLocToDelete()
        normalLocationViewModel.deleteBulk(delLocList)
        // The adapter's list is left as it is: the observer replaces the cache and the adapter
        // once the new rows are stored, so the adapter is only told to rebind what it holds.
        normalLocationAdapter.notifyDataSetChanged()

        // As in the center callback, a bad row is logged, sets the failure flag and is skipped,
        // while the remaining rows are still inserted.
        for(i in 0 until jsonArrayNormalLoc.length()){
            val obj  = jsonArrayNormalLoc.getJSONObject(i)
            try {
                val lat = obj.getString("Lat")
                val lon = obj.getString("Lon")
                val nameLatin = obj.getString("NameLatin")
                val nameCyrillic = obj.getString("NameCyrillic")
                val relLocationId = obj.getString("RelLocationId")
                val currentTime: Long = System.currentTimeMillis() / 1000
                this.normalLocationViewModel.insertNormalLocationEntity(
                    NormalLocationEntity( //Create Normal Loc Entity obj
                        id = 0,
                        nameCyrillic = nameCyrillic,
                        nameLatin = nameLatin,
                        latitude = lat.toDouble(),
                        longitude = lon.toDouble(),
                        relLocationId = relLocationId.toInt(),
                        updatedAt = currentTime.toInt(),
                        isSynced = 1
                    )
                )
            } catch (e: NumberFormatException){
                Timber.tag("LocationManagementActivity").e(e.toString())
                FirebaseCrashlytics.getInstance().log("Invalid normal location response")
                FirebaseCrashlytics.getInstance().log(obj.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                this.isSyncFailed = true
            } catch (e: JSONException){
                Timber.tag("LocationManagementActivity").e(e.toString())
                FirebaseCrashlytics.getInstance().log("Invalid normal location response")
                FirebaseCrashlytics.getInstance().log(obj.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                this.isSyncFailed = true
            }
        }
        // The observer refreshes the cache and list, and sets isNormalSyncDone so the polling loop
        // can finish.
        retrieveNormalLocFromSqlite()
    }
}
