/*
 * Shows a unit's battery statistics as a list of month groups that expand to one row per date,
 * fetched from a remote endpoint with a Firestore cache as the fallback. onCreate reads the unit
 * number from the intent and posts it with Volley. A successful response goes through
 * onMobileBatteryStatisticCallBack, which fills the list and then rewrites the cached Firestore
 * document. A failed request instead reads that document from the local Firestore cache and turns
 * it into the same groups. Every path ends in populateExpandableRecyclerView, which appends to the
 * shared groupAdapter and hides the progress bar.
 */
package net.valteza.horseapp.activities

import android.os.Bundle
import android.os.Debug
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.groupiex.plusAssign
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.BatteryStatisticDetailsEntity
import net.valteza.horseapp.databases.entities.BatteryStatisticEntity
import net.valteza.horseapp.databases.entities.BatteryStatisticGroupie
import net.valteza.horseapp.databases.entities.FirestoreBatteryStatisticDocument
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * Intent extra key that carries the unit number; the screen loads nothing without it.
 */
private const val EXTRA_INTENT = "unitNo"
private const val SCREEN_NAME = "Battery Statistic Main Menu"
private const val TAG = "BatteryStatisticActivity"

@Suppress("UNCHECKED_CAST")
class BatteryStatisticActivity : AppCompatActivity(), MobileDataBatteryStatisticActivityCallback {
  /**
   * Refers to this activity so the Volley listener, declared inside an anonymous request object,
   * can call back into it.
   */
  val mobileDataTableCallback = this
  private lateinit var firebaseAnalytics : FirebaseAnalytics
  /**
   * Created anew on each getBatteryStatistic call; only one request is ever added to it.
   */
  private var requestQueue: RequestQueue? = null
  /**
   * Receives one ExpandableGroup per month; groups are only appended, so each populate call adds
   * to whatever is already shown.
   */
  private val groupAdapter = GroupAdapter<GroupieViewHolder>()
  private lateinit var groupLayoutManager: LinearLayoutManager
  private lateinit var progressBar: ProgressBar

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.service_status)
    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setHomeButtonEnabled(false)
    logMemoryUsageToFirebase()
    
    val params = Bundle()
    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
    firebaseAnalytics = Firebase.analytics
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)

    progressBar = findViewById(R.id.service_status_progress_bar)

    // Without the extra, onCreate stops here: no request is sent and the recycler view never gets
    // its adapter.
    val unitNo = intent.getStringExtra(EXTRA_INTENT)
      ?: return
    getBatteryStatistic(unitNo)

    // Display the offline notice
    if (HorseAppApplication.offline) {
      val offlineNoticeImage = findViewById<ImageView>(R.id.toolbar_image_view)
      offlineNoticeImage.visibility = View.VISIBLE
    }

    groupLayoutManager = LinearLayoutManager(this)
    groupAdapter.clear()
    // The adapter is attached after the request is queued; Volley delivers results on the main
    // thread, so callbacks run only after onCreate returns.
    val recyclerView = findViewById<RecyclerView>(R.id.service_status_recyclerview).apply {
      layoutManager = groupLayoutManager
      adapter = groupAdapter
    }
  }

  /**
   * POSTs {"UnitNo": device_id} as JSON. On success the "data" object goes to the callback; on a
   * network error a toast is shown and the cached Firestore copy is used instead.
   */
  private fun getBatteryStatistic(device_id: String) {
    val url = HorseAppConfig.BATTERY_STATISTIC_URL
    requestQueue = Volley.newRequestQueue(this)
    val stringRequest = object: StringRequest(Request.Method.POST, url,
      Response.Listener { s ->
        try {
          val obj = JSONObject(s)
          // "response" holds JSON as a string, so it is parsed a second time; "status" counts as
          // true only when it reads "true" in any letter case.
          val serverResponse = JSONObject(obj.getString("response"))
          val responseStatus = serverResponse.getString("status").toBoolean()
          // A false status or a parse error leaves the progress bar spinning and does not fall
          // back to the cache.
          if (responseStatus) {
            val jsonObject = JSONObject(obj.getString("data"));
            mobileDataTableCallback.onMobileBatteryStatisticCallBack(jsonObject, device_id)
          }
        } catch (e: JSONException) {
          FirebaseCrashlytics.getInstance().recordException(e)
          Log.e(TAG, "Unable to parse battery statistic response", e)
        }
      },
      Response.ErrorListener { volleyError ->
        Toast.makeText(applicationContext, R.string.notify_cache, Toast.LENGTH_LONG).show()
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(volleyError)
        Log.e("volley_error",
          volleyError.stackTraceToString()
        )
        // Only the network-error path reaches the cache; parse errors above do not.
        retrieveBatteryStatisticFromFirestore(device_id)
      }) {
      // Builds the body from device_id each time Volley asks for it, encoded as UTF-8 to match the
      // declared content type.
      @Throws(AuthFailureError::class)
      override fun getBody(): ByteArray {
        val requestBody = JSONObject().apply {
          put("UnitNo", device_id)
        }.toString()
        return requestBody.toByteArray(Charset.forName("UTF-8"))
      }

      override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
      }
    }
    requestQueue?.add(stringRequest)
  }

  /**
   * Reads horse_app/{username}/battery_statistic/{device_id} from the device's Firestore cache
   * only, never from the server. The document has a "stats" list with one entry per month, each
   * holding a "data" list of dated records.
   */
  private fun retrieveBatteryStatisticFromFirestore(device_id: String) {
    val firestore = Firebase.firestore
    val batteryStatistic = ArrayList<BatteryStatisticEntity>()
    val docRef = firestore.collection("horse_app").document(HorseAppApplication.username).collection("battery_statistic").document(device_id)
    docRef.get(Source.CACHE).addOnSuccessListener { document ->
      val batteryStatisticDocument = document.toObject(FirestoreBatteryStatisticDocument::class.java)
      // A missing document or missing stats ends here, so the list stays empty and the progress
      // bar stays visible.
      val monthArr = batteryStatisticDocument?.stats ?: return@addOnSuccessListener
      val monthArrCtr = monthArr.size - 1
      if (monthArrCtr >= 0) {
        for (i in 0..monthArrCtr) {
          val dateArr = monthArr[i].data
          val childArrays = ArrayList<BatteryStatisticDetailsEntity>()
          val dateArrCtr = dateArr.size - 1
          // A month with no date entries keeps the title "NA".
          var monthYear = "NA"
          if (dateArrCtr >= 0) {
            for (j in 0..dateArrCtr) {
              val date = dateArr[j].date
              val record = dateArr[j].record
              val color = dateArr[j].color
              val description = dateArr[j].description
              val batteryStatus = dateArr[j].batteryStatus
              childArrays.add(BatteryStatisticDetailsEntity(date, record, color, batteryStatus, description))
              // Each date entry carries its month title, so the last entry read sets the group's
              // header.
              monthYear = dateArr[j].monthYear
            }
          }
          // i is the month's position in the stats list, stored as the entity's index.
          batteryStatistic.add(BatteryStatisticEntity(monthYear, i, childArrays))
        }
      }
      populateExpandableViewFromCache(batteryStatistic)
    }
  }

  /**
   * Writes heap figures to the Crashlytics log so they travel with later crash reports. Example:
   * native heap 200 MB with 50 MB free logs 150 MB used and 75 percent.
   */
  private fun logMemoryUsageToFirebase() {
    val maxMemory = Runtime.getRuntime().maxMemory()
    val nativeHeapSize = Debug.getNativeHeapSize()
    val nativeHeapFreeSize = Debug.getNativeHeapFreeSize()
    val memoryUsed = nativeHeapSize - nativeHeapFreeSize
    // Integer division, so the percentage is rounded down.
    val memoryUsedPercentage = (memoryUsed * 100) / nativeHeapSize
    FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")
    FirebaseCrashlytics.getInstance().log("Native Heap Size: $nativeHeapSize")
    FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $nativeHeapFreeSize")
    FirebaseCrashlytics.getInstance().log("Memory Used: $memoryUsed")
    FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $memoryUsedPercentage")
  }

  /**
   * Replaces the cached copy for this unit: it issues a delete, then writes the months in list
   * order with each date's fields plus its month title, which
   * retrieveBatteryStatisticFromFirestore reads back.
   */
  private fun updateBatteryStatisticToFirestore(batteryStatistic: ArrayList<BatteryStatisticEntity>, documentPath: String, device_id: String) {
    val firestore = Firebase.firestore
    try {
      firestore.collection("horse_app").document(documentPath).collection("battery_statistic")
        .document(device_id)
        .delete()
        .addOnSuccessListener { Log.d(TAG, "DocumentSnapshot successfully deleted!") }
        .addOnFailureListener { e -> Log.w(TAG, "Error deleting document", e) }
    } catch (e: IllegalArgumentException) {
      // Only an IllegalArgumentException thrown while building the delete call is caught here; a
      // failed delete is reported by the listener above.
      FirebaseCrashlytics.getInstance().log("Unable to delete battery statistic on Firestore")
      FirebaseCrashlytics.getInstance().recordException(e)
    }
    // month advances together with i, so both index the same month.
    var month = 0
    val monthArr = ArrayList<Map<String, Any>>()
    val statisticCtr = batteryStatistic.size - 1
    if (statisticCtr >= 0) {
      for (i in 0..statisticCtr) {
        val dates = ArrayList<Map<String, String>>()
        val dateCtr = batteryStatistic[month].dateArray.size - 1
        if (dateCtr >= 0) {
          for (j in 0..dateCtr) {
            // description and batteryStatus are written so later reads from this cache have them.
            val date = hashMapOf(
              "date" to batteryStatistic[month].dateArray[j].date,
              "record" to batteryStatistic[month].dateArray[j].record,
              "color" to batteryStatistic[month].dateArray[j].color,
              "description" to batteryStatistic[month].dateArray[j].description,
              "batteryStatus" to batteryStatistic[month].dateArray[j].batteryStatus,
              "monthYear" to batteryStatistic[month].monthYear)
            dates.add(date)
          }
        }
        // Wrapped under "data" to match the shape FirestoreBatteryStatisticDocument is read with.
        monthArr.add(hashMapOf("data" to dates))
        month++
      }
    }
    val docUnitNo = firestore.collection("horse_app").document(documentPath).collection("battery_statistic")
      .document(device_id)
    // The merge write puts the whole "stats" field in place of any earlier value.
    docUnitNo.set(hashMapOf("stats" to monthArr), SetOptions.merge())
      .addOnSuccessListener { Log.d(TAG, "DocumentSnapshot successfully written!") }
      .addOnFailureListener { e -> Log.w(TAG, "Error writing document", e) }
  }

  /**
   * Converts cached entities into header and child items in the same order, reusing the header
   * text as the month title.
   */
  private fun populateExpandableViewFromCache(batteryStatistic: ArrayList<BatteryStatisticEntity>) {
    val batteryGroupie = ArrayList<BatteryStatisticGroupie>()
    val statisticCtr = batteryStatistic.size - 1
    if (statisticCtr >= 0) {
      for (parentEntityCtr in 0..statisticCtr) {
        val childEntity = batteryStatistic[parentEntityCtr].dateArray
        var parentTitle = BatteryStatisticHeaderItem(batteryStatistic[parentEntityCtr].monthYear)
        val childEntityArray = ArrayList<BatteryStatisticChildItem>()
        val childCtr = childEntity.size -1
        if (childCtr >= 0) {
          for (childEntityCtr in 0..childCtr) {
            val date = childEntity[childEntityCtr].date
            val record = childEntity[childEntityCtr].record
            val color = childEntity[childEntityCtr].color
            val description = childEntity[childEntityCtr].description
            val batteryStatus = childEntity[childEntityCtr].batteryStatus
            childEntityArray.add(BatteryStatisticChildItem(date, record, color, batteryStatus, description))
          }
        }
        batteryGroupie.add(BatteryStatisticGroupie(parentTitle, childEntityArray))
      }
    }
    populateExpandableRecyclerView(batteryGroupie)
  }

  /**
   * Each key of the "data" object is a month title whose array holds one object per date; every
   * object must contain date, record, color, description and batteryStatus, or getString throws
   * JSONException.
   */
  @Throws(JSONException::class)
  override fun onMobileBatteryStatisticCallBack(response: JSONObject, device_id: String) {
    var counter = 0
    var monthJSONArray: JSONArray
    val keys: Iterator<String> = response.keys()
    var keyValue: String
    val batteryStatistic = ArrayList<BatteryStatisticEntity>()
    val batteryGroupie = ArrayList<BatteryStatisticGroupie>()

    // Groups are built in the order the keys iterate, and the same order is saved to Firestore.
    while (keys.hasNext()) {
      keyValue = keys.next()
      monthJSONArray = response.getJSONArray(keyValue)
      val childArrays = ArrayList<BatteryStatisticDetailsEntity>()
      val batteryGroupieItemArray = ArrayList<BatteryStatisticChildItem>()
      val json = monthJSONArray.length() - 1
      if (json >= 0) {
        for (i in 0..json) {
          val statisticForMonth = monthJSONArray.getJSONObject(i)
          val date = statisticForMonth.getString("date")
          val record = statisticForMonth.getString("record")
          val color = statisticForMonth.getString("color")
          val description = statisticForMonth.getString("description")
          val batteryStatus = statisticForMonth.getString("batteryStatus")
          childArrays.add(BatteryStatisticDetailsEntity(date, record, color, batteryStatus, description))
          batteryGroupieItemArray
            .add(BatteryStatisticChildItem(date, record, color, batteryStatus, description))
        }
      }
      val parent = BatteryStatisticHeaderItem(keyValue)
      batteryGroupie.add(BatteryStatisticGroupie(parent, batteryGroupieItemArray))
      // counter records the month's position in iteration order.
      batteryStatistic.add(BatteryStatisticEntity(keyValue, counter, childArrays))
      counter += 1
    }
    // The list is shown from the fresh response first; the Firestore write only refreshes the
    // cache for later offline use.
    populateExpandableRecyclerView(batteryGroupie)
    updateBatteryStatisticToFirestore(batteryStatistic, HorseAppApplication.username,device_id)
  }

  /**
   * Wraps each header in an ExpandableGroup, adds its day rows, and appends it to the adapter;
   * with an empty list nothing is added but the progress bar still hides.
   */
  private fun populateExpandableRecyclerView(batteryGroupie: ArrayList<BatteryStatisticGroupie>) {
    var monthCtr = 0
    val monthCtrEnd = batteryGroupie.size - 1
    if (monthCtrEnd >= 0) {
      while (monthCtr <= monthCtrEnd) {
        val expandableGroup = ExpandableGroup(batteryGroupie[monthCtr].parent)
        val childListArrays = batteryGroupie[monthCtr].childList
        var dayCtr = 0
        val dayCtrEnd = childListArrays.size - 1
        if (dayCtrEnd >= 0) {
          while (dayCtr <= dayCtrEnd) {
            expandableGroup.add(childListArrays[dayCtr])
            dayCtr += 1
          }
        }
        groupAdapter += expandableGroup
        monthCtr += 1
      }
    }
    // Runs on both the network and the cache path, ending the loading state.
    progressBar.visibility = View.GONE
  }
}
