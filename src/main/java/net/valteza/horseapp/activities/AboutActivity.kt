package net.valteza.horseapp.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.Calendar
import net.valteza.horseapp.R
import timber.log.Timber

private const val TAG = "AboutActivity"
private const val SCREEN_NAME = "About Activity"
class AboutActivity : AppCompatActivity() {
    private lateinit var firebaseAnalytics : FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "AboutActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        // This runs on every onCreate, so recreating the activity (for example on rotation) logs
        // another screen view.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        this.setContentView(R.layout.about_activity)
        setSupportActionBar(this.findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)
        // locales[0] is the highest-priority locale, and the substring check matches any tag
        // containing "kk" in any case.
        val localeTag = this.resources.configuration.locales[0].toString()
        // Kazakh locales get a different app logo
        if (localeTag.contains("kk", ignoreCase = true)) {
            (this.findViewById<View>(R.id.about_app_image) as ImageView).setImageResource(R.drawable.duruutei_logo)
        }
        // The year is read from the device clock each time the activity is created.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The about_version pattern receives two arguments, "5.1.0" then 21.
        try {
            (this.findViewById<View>(R.id.about_version_text) as TextView).text =
                String.format(
                    this.getString(R.string.about_version),
                    "5.1.0",
                    21
                )
        } catch (e: PackageManager.NameNotFoundException) {
            // On this exception the version view keeps its text from the layout.
            Timber.tag(TAG).e(e)
        }
        (this.findViewById<View>(R.id.about_copyright_text) as TextView)
            .text = String.format(this.getString(R.string.about_copyright), currentYear)
    }
}
