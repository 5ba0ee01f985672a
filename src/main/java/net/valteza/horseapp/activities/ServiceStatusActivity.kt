/*
 * Shows the service status list. onCreate sets up the toolbar with an up arrow, writes native heap
 * figures to the Crashlytics log and records a screen-view analytics event. It then binds a
 * vertical RecyclerView to HorseAppApplication.serviceStatusDataObject through
 * ServiceStatusAdapter, which also receives the progress bar. If HorseAppApplication.offline is
 * true when the screen is created, the toolbar's no-internet image is made visible. That flag is
 * read only in onCreate, so a later change in connectivity does not update the image.
 */
package net.valteza.horseapp.activities

import android.os.Bundle
import android.os.Debug
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.ServiceStatusAdapter

private const val TAG = "ServiceStatusActivity"

private const val SCREEN_NAME = "Service Status Main Menu"

class ServiceStatusActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate just before its first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var progressBar: ProgressBar
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.service_status)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        // Runs before the layout's views are looked up, so the memory figures reflect the state
        // right after setContentView.
        logMemoryUsageToFirebase()

        // Log analytics screen view event
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ServiceStatusActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Service Status Main Menu")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // Setting up recycler view.
        progressBar = findViewById(R.id.service_status_progress_bar)
        val recyclerView: RecyclerView = findViewById(R.id.service_status_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter receives the shared status object itself and the progress bar, so it can
        // show or hide the progress bar while it works on that data.
        val adapter = ServiceStatusAdapter(
            this,
            HorseAppApplication.serviceStatusDataObject,
            progressBar)
        recyclerView.adapter = adapter

        //Show no internet image
        if (HorseAppApplication.offline) {
            (findViewById<View>(R.id.toolbar_image_view) as ImageView).visibility =
                View.VISIBLE
        }
    }

    /**
     * Sends memory stats to firebase for analysis purpose.
     */
    private fun logMemoryUsageToFirebase() {
        // This is the Java heap limit. It is logged next to the native figures but plays no part
        // in the percentage below, which uses native heap values only.
        val maxMemory = Runtime.getRuntime().maxMemory()
        val nativeHeapSize = Debug.getNativeHeapSize()
        val nativeHeapFreeSize = Debug.getNativeHeapFreeSize()
        val memoryUsed = nativeHeapSize - nativeHeapFreeSize
        // The division is on Long values and truncates, with the multiply done first to keep
        // precision. For example, 30,000,000 used of 40,000,000 gives 3,000,000,000 / 40,000,000 =
        // 75. A native heap size of zero would throw ArithmeticException.
        val memoryUsedInPercentage = 100 * memoryUsed / nativeHeapSize

        // Crashlytics log lines are not sent by themselves; they are attached to the next crash or
        // non-fatal report from this session.
        FirebaseCrashlytics.getInstance().log("Max Memory: " + maxMemory)
        FirebaseCrashlytics.getInstance().log("Native Heap Size: " + nativeHeapSize)
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: " + nativeHeapFreeSize)
        FirebaseCrashlytics.getInstance().log("Memory Used: " + memoryUsed)
        FirebaseCrashlytics.getInstance()
            .log("Memory Used in Percentage: " + memoryUsedInPercentage)
    }

}
