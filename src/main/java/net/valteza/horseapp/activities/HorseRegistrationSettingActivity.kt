package net.valteza.horseapp.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.R
import timber.log.Timber
import timber.log.Timber.DebugTree

/**
 * Screen name reported to Analytics in the screen_view event.
 */
private const val SCREEN_NAME = "Horse Registration Setting Activity"
private const val TAG = "HorseRegistrationSetting"

@Suppress("LoggingSimilarMessage")
class HorseRegistrationSettingActivity : AppCompatActivity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //  Logging
        Timber.plant(DebugTree())
        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_settings_activity)

        // The settings fragment is added under RUN_SETTING_FRAGMENT_TAG so it can be found again
        // by that tag.
        supportFragmentManager
            .inTransaction {
                add(
                    R.id.frame_container,
                    RegistrationSettingFragment(), RUN_SETTING_FRAGMENT_TAG
                )
            }
    }
}
