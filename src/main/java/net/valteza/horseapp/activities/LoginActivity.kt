/*
 * Handles sign-in in two ways: restoring a saved username and user id, or posting typed
 * credentials to the configured login URL. On launch, if both saved values are present, it fills
 * HorseAppApplication, starts fetching a Firebase custom token and opens MainActivity; otherwise
 * the bound login form is shown. A submitted form is sent through Volley, and a true status hands
 * the "data" object to onMobileLoginCallback, which checks the account status, stores the identity
 * in memory and preferences, then fetches the token and opens MainActivity. Token fetching runs in
 * an IO coroutine on a Job created per call, and startSignIn passes the parsed token to
 * FirebaseAuth.
 */
package net.valteza.horseapp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.volley.AuthFailureError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databinding.LoginActivityBinding
import net.valteza.horseapp.views.LoginViewModel
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import unnamed.FirebaseCustomToken

/**
 * Used both as the analytics screen class and as the Timber log tag.
 */
private const val TAG = "LoginActivity"

private const val SCREEN_NAME = "Login Activity"

class LoginActivity : AppCompatActivity(), MobileDataLoginCallback, CoroutineScope {

  private lateinit var loginActivityBinding: LoginActivityBinding

  private lateinit var auth: FirebaseAuth
  /**
   * Written by the coroutine in createFirestoreCustomToken from the "token" field and read by
   * startSignIn; it stays null until a response parses.
   */
  var customToken: String? = null

  private lateinit var loginViewModel: LoginViewModel
  /**
   * Replaced with a new queue on every verifyCredential call.
   */
  private var requestQueue: RequestQueue? = null

  private lateinit var firebaseAnalytics: FirebaseAnalytics

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.login_activity)

    // Initialize Firebase Auth
    auth = Firebase.auth
    firebaseAnalytics = Firebase.analytics

    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

    // "NA" is the default for a missing key, so auto login needs both USERNAME and USER_ID to be
    // stored.
    val sharedPref = getSharedPreferences("LOGIN_SHARE_PREFERENCE", Context.MODE_PRIVATE)
    val username = sharedPref.getString("USERNAME", "NA")
    val userId = sharedPref.getString("USER_ID", "NA")
    // The password is kept in memory only, never stored; one that an older version stored goes.
    sharedPref.edit().remove("PASSWORD").commit()
    // finish() inside startMainActivity does not end this method, so the binding and listener
    // setup below still runs on the auto-login path.
    if (username != "NA" && userId != "NA") {
      // If the catch runs, the stored keys are cleared and a toast is shown, and the token fetch
      // and navigation below still run.
      try {
        HorseAppApplication.username = username!!
        HorseAppApplication.userId = userId!!
      } catch (e: NullPointerException) {
        FirebaseCrashlytics.getInstance().log("Share preference becomes null")
        FirebaseCrashlytics.getInstance().recordException(e)
        val editor = sharedPref.edit()
        editor.remove("USERNAME")
        editor.remove("USER_ID")
        editor.commit()
        Toast.makeText(applicationContext, R.string.corrupted_file_system, Toast.LENGTH_SHORT).show()
      }

      createFirestoreCustomToken()

      startMainActivity()
    }

    // Inflates the layout again through data binding, replacing the one set by the earlier
    // setContentView, so later findViewById lookups return views from this bound layout.
    loginActivityBinding = DataBindingUtil.setContentView(this, R.layout.login_activity)

    val calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]
    loginActivityBinding.loginActivityCopyright.text = String.format(this.getString(R.string.about_copyright), year)

    val lifecycleOwner = this
    loginActivityBinding.lifecycleOwner = lifecycleOwner
    loginViewModel = ViewModelProvider(this).get(
      LoginViewModel::class.java
    )
    loginActivityBinding.loginViewModel = loginViewModel
    // The button's enabled state follows every Boolean the mediator emits while this activity's
    // lifecycle is active.
    loginViewModel.mLoginPasswordMediator.observe(
      lifecycleOwner,
      Observer<Boolean> {
        val loginActivityButton = loginActivityBinding.loginActivityButton
        loginActivityButton.isEnabled = it
      })

    val loginActivityButton = findViewById<Button>(R.id.login_activity_button)
    loginActivityButton.setOnClickListener {
      // Window touches are blocked before the request is queued, so a second tap cannot send a
      // duplicate login.
      deactivateLoginUI(true)

      val username = findViewById<EditText>(R.id.login_activity_username)
      val password = findViewById<EditText>(R.id.login_activity_password)

      // This catch only covers failures thrown while building or queuing the request; server and
      // parse errors arrive later in the Volley listeners.
      try {
        verifyCredential(username.text.toString(), password.text.toString())
      } catch (e: Exception) {
        Toast.makeText(applicationContext, R.string.invalid_username_password, Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * True blocks all window touches, shows the progress bar and hides both text cursors; false
   * undoes each of these.
   */
  private fun deactivateLoginUI(isDeactivate: Boolean) {
    if (isDeactivate) {
      window.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
      )
      loginActivityBinding.loginActivityProgressBar.visibility = View.VISIBLE
      loginActivityBinding.loginActivityPassword.isCursorVisible = false
      loginActivityBinding.loginActivityUsername.isCursorVisible = false
    } else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
      loginActivityBinding.loginActivityProgressBar.visibility = View.INVISIBLE
      loginActivityBinding.loginActivityPassword.isCursorVisible = true
      loginActivityBinding.loginActivityUsername.isCursorVisible = true
    }
  }

  /**
   * Every launch in this class runs on Dispatchers.IO under the current job; reading this before
   * createFirestoreCustomToken assigns job throws UninitializedPropertyAccessException.
   */
  override val coroutineContext: CoroutineContext
    get() = job + Dispatchers.IO

  private lateinit var job: Job

  private fun createFirestoreCustomToken() {
    val firebaseCustomToken = applicationContext?.let { FirebaseCustomToken(it) }

    // A new Job is created per call, and the reference to any earlier one is dropped without
    // cancelling it.
    job = Job()
    launch {
      // A null response ends the coroutine silently, with no sign-in and no log.
      val firebaseSpotterCustomToken = firebaseCustomToken?.makeGetRequest()
      if (firebaseSpotterCustomToken != null) {
        Timber.tag(TAG).d("Custom token response received")
        try {
          // convert JSON string to JSONObject
          val jsonObject = JSONObject(firebaseSpotterCustomToken)

          // getString throws JSONException if "token" is absent, and that is caught below;
          // startSignIn is then called from this IO coroutine.
          customToken = jsonObject.getString("token")
          startSignIn()
        } catch (e: JSONException) {
          FirebaseCrashlytics.getInstance().log("Invalid Firebase Token")
          FirebaseCrashlytics.getInstance().recordException(e)
        }
      }
    }
  }

  private fun startMainActivity() {
    val mainActivityIntent = Intent(applicationContext, MainActivity::class.java)
    // A non-activity context needs NEW_TASK to start an activity, and finish() keeps the login
    // screen off the back stack.
    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    applicationContext.startActivity(mainActivityIntent)
    finish()
  }

  private fun verifyCredential(username: String, password: String) {
    requestQueue = Volley.newRequestQueue(this)

    val stringRequest: StringRequest = object : StringRequest(
      Method.POST,
      HorseAppConfig.AppConfiguration.LOGIN_URL,
      Response.Listener<String> { response ->
        try {
          val jsonObject = JSONObject(response)
          // getString returns a nested object as its JSON text, so "response" and "data" parse
          // whether they are sent as objects or as strings, e.g.
          // {"response":{"status":"true"},"data":{...}}.
          val jsonStatusObject = JSONObject(jsonObject.getString("response"))
          val status = jsonStatusObject.getString("status")
          // toBoolean is true only for "true" in any letter case, so values such as "1" or "yes"
          // are treated as a failed login.
          if (status.toBoolean()) {
            val jsonDataObject = JSONObject(jsonObject.getString("data"))
            onMobileLoginCallback(jsonDataObject, password)
          } else {
            Toast.makeText(
              applicationContext, R.string.invalid_username_password,
              Toast.LENGTH_SHORT
            ).show()
            deactivateLoginUI(false)
          }
        } catch (e: JSONException) {
          FirebaseCrashlytics.getInstance().log("Invalid login response")
          FirebaseCrashlytics.getInstance().recordException(e)
          Toast.makeText(
            applicationContext, R.string.invalid_username_password,
            Toast.LENGTH_SHORT
          ).show()
          deactivateLoginUI(false)
        }
      },
      Response.ErrorListener { error ->
        Toast.makeText(
          applicationContext,
          R.string.invalid_username_password,
          Toast.LENGTH_SHORT
        ).show()
        deactivateLoginUI(false)
      }) {
      override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
      }

      @Throws(AuthFailureError::class)
      override fun getBody(): ByteArray {
        // Built when Volley sends the request, from the username and password captured by this
        // call.
        val jsonBody = JSONObject()
        jsonBody.put("username", username)
        jsonBody.put("password", password)
        val requestBody = jsonBody.toString()
        return requestBody.toByteArray(charset("UTF-8"))
      }
    }

    // Add request
    requestQueue?.add(stringRequest)
  }

  /**
   * Does nothing while customToken is null; the sign-in result is only logged, plus a toast on
   * failure, and does not affect navigation.
   */
  internal fun startSignIn() {
    if (customToken != null) {
      Timber.tag(TAG).d("signInWithCustomToken")
      auth.signInWithCustomToken(customToken!!)
        .addOnCompleteListener(this) { task ->
          if (task.isSuccessful) {
            Timber.tag(TAG).d("signInWithCustomToken:success")
            val user = auth.currentUser
            Timber.tag(TAG).d("signInWithUsername = $user")
          } else {
            Timber.tag(TAG).w("signInWithCustomToken:failure. ${task.exception}")
            Toast.makeText(baseContext, "Authentication failed.", Toast.LENGTH_SHORT).show()
          }
        }
    }
  }

  /**
   * Runs only after the server reported a true status; it checks "Status", copies the identity
   * into HorseAppApplication, persists it, then starts the token fetch and navigation.
   */
  override fun onMobileLoginCallback(response: JSONObject, password: String) {
    val sharedPref = getSharedPreferences("LOGIN_SHARE_PREFERENCE", Context.MODE_PRIVATE)
    try {
      val status = response.getString("Status")
      // The comparison is exact and case-sensitive, so "active" or a missing value on a different
      // key path counts as deactivated.
      if (status != "Active") {
        Toast.makeText(
          applicationContext, R.string.deactivated_user_status,
          Toast.LENGTH_SHORT
        ).show()

        // Delete stored username and user id after received deactivated respond
        val editor = sharedPref.edit()
        editor.remove("USERNAME")
        editor.remove("USER_ID")
        editor.remove("PASSWORD")
        editor.commit()

        deactivateLoginUI(false)
        return
      }
    } catch (e: JSONException) {
      // A missing "Status" key is reported separately from a deactivated account, with its own
      // message.
      FirebaseCrashlytics.getInstance().log("Status key is missing in response")
      FirebaseCrashlytics.getInstance().recordException(e)
      Toast.makeText(
        applicationContext, R.string.undefined_user_status,
        Toast.LENGTH_SHORT
      ).show()

      deactivateLoginUI(false)
      return
    }

    try {
      // Any missing key throws before the preferences are written, so partial identities are never
      // persisted.
      HorseAppApplication.username = response.getString("Username")
      HorseAppApplication.userId = response.getString("Users_ID")
      HorseAppApplication.password = password
    } catch (e: JSONException) {
      FirebaseCrashlytics.getInstance().log("Username or Users_ID key is missing")
      FirebaseCrashlytics.getInstance().recordException(e)
      return
    }

    Toast.makeText(applicationContext, R.string.valid_credential, Toast.LENGTH_SHORT).show()

    // These two keys are the ones onCreate checks for auto login on the next launch.
    val editor = sharedPref.edit()
    editor.putString("USERNAME", HorseAppApplication.username)
    editor.putString("USER_ID", HorseAppApplication.userId)
    editor.commit()

    HorseAppApplication.password = password

    // The token request is asynchronous and is started before this activity finishes, so sign-in
    // continues after navigation.
    createFirestoreCustomToken()

    startMainActivity()

    // Restores touch handling and cursors on this window after navigation has been requested.
    deactivateLoginUI(false)
  }

  // Hide soft keyboard when window focus is out user touch on login activity layout
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    // Any touch while a view has focus hides the soft keyboard, and the event is still passed on
    // so normal click and focus handling happen.
    if (currentFocus != null) {
      val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
    return super.dispatchTouchEvent(ev)
  }
}
