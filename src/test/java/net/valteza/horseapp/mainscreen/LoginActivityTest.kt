/*
 * Robolectric tests of the login screen against TestServer. Before each test the server is started
 * and Firebase is signed out, so no user carries over. The tests check that a good sign in stores
 * the username and user id and starts MainActivity, that a stored login skips the form, that a
 * wrong password stores nothing, and when the button is enabled. The stored login lives in
 * LOGIN_SHARE_PREFERENCE, and the tests read its keys directly.
 */
package net.valteza.horseapp.mainscreen

import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.R
import net.valteza.horseapp.TestServer
import net.valteza.horseapp.activities.LoginActivity
import net.valteza.horseapp.activities.MainActivity
import net.valteza.horseapp.locations.Fixture.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The launcher: the form against the backend replacement (user demo / demo1234), and the stored login. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val login = app.getSharedPreferences("LOGIN_SHARE_PREFERENCE", Context.MODE_PRIVATE)

    @Before
    fun start() {
        TestServer.start()
        Firebase.auth.signOut()
    }

    /**
     * A null argument leaves its field untouched, which the disabled-button test relies on.
     */
    private fun type(username: String?, password: String?): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        username?.let { activity.findViewById<EditText>(R.id.login_activity_username).setText(it) }
        password?.let { activity.findViewById<EditText>(R.id.login_activity_password).setText(it) }
        return activity
    }

    @Test
    fun signsInStoresTheLoginAndOpensTheMainScreen() {
        type("demo", "demo1234").findViewById<Button>(R.id.login_activity_button).performClick()
        // A non-null Firebase currentUser marks the end of the sign in.
        idleUntil { Firebase.auth.currentUser != null }

        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The password is not stored.
        assertEquals(listOf("demo", "1001", null), listOf("USERNAME", "USER_ID", "PASSWORD").map { login.getString(it, null) })
    }

    @Test
    fun aStoredLoginGoesStraightToTheMainScreen() {
        // A login as stored before, with its password, which goes.
        login.edit().putString("USERNAME", "demo").putString("USER_ID", "1001").putString("PASSWORD", "demo1234").commit()

        // Nothing is typed: during setup the stored login alone sends the screen on to
        // MainActivity and finishes it.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // The stored PASSWORD key is removed, while the username and user id stay.
        assertEquals(listOf("demo", "1001", null), listOf("USERNAME", "USER_ID", "PASSWORD").map { login.getString(it, null) })
    }

    @Test
    fun aWrongPasswordShowsTheMessageAndKeepsNothing() {
        type("demo", "wrong").findViewById<Button>(R.id.login_activity_button).performClick()
        idleUntil { ShadowToast.shownToastCount() > 0 }

        assertEquals(app.getString(R.string.invalid_username_password), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        // login.all being empty shows that not even the username was written.
        assertTrue(login.all.isEmpty())
    }

    @Test
    fun theButtonStaysDisabledWhileAFieldIsEmpty() {
        val activity = type("demo", null)
        val button = activity.findViewById<Button>(R.id.login_activity_button)
        assertFalse(button.isEnabled)

        activity.findViewById<EditText>(R.id.login_activity_password).setText("demo1234")
        // The button's state follows the text right away, with no looper idle needed.
        assertTrue(button.isEnabled)
    }
}
