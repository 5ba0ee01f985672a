/*
 * Robolectric tests of the main screen for a signed-in user, run against TestServer. Before each
 * test the server is started, the shared HorseAppApplication.offline flag is cleared, and a login
 * is stored. Every MainActivity controller a test opens is collected and closed afterwards. The
 * tests cover the unit list and its latest-only menu item, the offline fallback when the server
 * hangs up, where each drawer item leads, logout, the stored status limits, and an inactive user.
 */
package net.valteza.horseapp.mainscreen

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.TestServer
import net.valteza.horseapp.activities.AboutActivity
import net.valteza.horseapp.activities.DeviceManagementActivity
import net.valteza.horseapp.activities.HorseRegistrationHorseGroupListActivity
import net.valteza.horseapp.activities.HorseRegistrationHorseStampActivity
import net.valteza.horseapp.activities.HorseRegistrationSearchActivity
import net.valteza.horseapp.activities.HorseRegistrationSettingActivity
import net.valteza.horseapp.activities.HorseRegistrationSummaryActivity
import net.valteza.horseapp.activities.HorseRegistrationSyncActivity
import net.valteza.horseapp.activities.LocationManagementActivity
import net.valteza.horseapp.activities.LocationSearchActivity
import net.valteza.horseapp.activities.LoginActivity
import net.valteza.horseapp.activities.MainActivity
import net.valteza.horseapp.activities.MapManagementActivity
import net.valteza.horseapp.activities.ServiceStatusActivity
import net.valteza.horseapp.locations.Fixture.Companion.idleUntil
import net.valteza.horseapp.locations.Fixture.Companion.rowsOf
import net.valteza.horseapp.maps.ShadowNativeHeap
import net.valteza.horseapp.maps.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The main screen of a signed-in user (LoginActivity stores the login it reads), against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val login = app.getSharedPreferences("LOGIN_SHARE_PREFERENCE", Context.MODE_PRIVATE)

    @Before
    fun signIn() {
        TestServer.start()
        // offline is static shared state, so it is reset here as well as in the finally block of
        // the offline test.
        HorseAppApplication.offline = false
        storeLogin("demo", "1001")
    }

    /**
     * All three login keys are written. The inactive-user test calls this again to replace the
     * user.
     */
    private fun storeLogin(username: String, userId: String) =
        login.edit().putString("USERNAME", username).putString("USER_ID", userId).putString("PASSWORD", "-").commit()

    private val opened = ArrayList<ActivityController<MainActivity>>()

    /**
     * The controller is added to the list before setup(), so it is still closed if setup throws.
     */
    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { opened.add(it) }.setup().get()

    /** The screens' Room observers outlive a test unless the screen is destroyed (logout's keep deleting rows). */
    @After
    fun close() = opened.forEach { it.close() }

    /** The units of the list's rows, once the list is filled. */
    private fun units(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.main_activity_recyclerview)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A row's unit is the text of its main line up to the first space.
        return rowsOf(list).map { it.findViewById<TextView>(R.id.main_activity_main_text).text.split(' ')[0] }
    }

    @Test
    fun listsEachUnitsLatestRowsAndTheLatestOnlyFromTheMenu() {
        val main = open()
        // flatMap repeats each unit three times: by default the list shows three rows per unit, in
        // unit order.
        assertEquals(listOf("HT0101", "HT0102", "HT0103").flatMap { listOf(it, it, it) }, units(main))
        // The toolbar image stays hidden while the data comes from the server.
        assertEquals(View.GONE, main.findViewById<View>(R.id.toolbar_image_view).visibility)

        // The menu item is passed straight to onOptionsItemSelected instead of being tapped.
        main.onOptionsItemSelected(main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.toolbar_menu_show))
        assertEquals(listOf("HT0101", "HT0102", "HT0103"), units(main))
    }

    @Test
    fun whenTheServerIsDownTheFirestoreCopyIsShownOffline() {
        // The online rows are captured first, so the offline list can be compared with them.
        val online = units(open())
        // The server is now out of reach.
        try {
            // Inside TestServer.hangingUp, a new screen must show the same units, show the cache
            // toast and the toolbar image, and set the offline flag.
            TestServer.hangingUp {
                val main = open()
                assertEquals(online, units(main))
                assertEquals(app.getString(R.string.notify_cache), ShadowToast.getTextOfLatestToast())
                assertEquals(View.VISIBLE, main.findViewById<View>(R.id.toolbar_image_view).visibility)
                assertTrue(HorseAppApplication.offline)
            }
        } finally {
            HorseAppApplication.offline = false
        }
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        val main = open()
        // Rows whose click starts no activity are dropped. An intent with no component, such as a
        // web page, is recorded by its data path.
        val opened = rowsOf(main.findViewById(R.id.material_drawer_recycler_view)).mapNotNull { row ->
            row.performClick()
            shadowOf(app).nextStartedActivity?.let { it.component?.className ?: it.data!!.path }
        }

        // The expected order is the eleven activity screens, then the four web pages, then
        // AboutActivity.
        assertEquals(listOf(MapManagementActivity::class, DeviceManagementActivity::class, LocationManagementActivity::class,
            LocationSearchActivity::class, ServiceStatusActivity::class, HorseRegistrationSummaryActivity::class,
            HorseRegistrationHorseGroupListActivity::class, HorseRegistrationSettingActivity::class,
            HorseRegistrationHorseStampActivity::class, HorseRegistrationSearchActivity::class, HorseRegistrationSyncActivity::class)
            .map { it.java.name } + listOf("route", "information", "dl", "contactus").map { "/horseapp/$it/index.php" } +
            AboutActivity::class.java.name, opened)
    }

    @Test
    fun logoutFromTheHeaderRemovesTheLoginAndOpensLogin() {
        val main = open()
        // The logout row is looked for among the drawer rows after the account header has been
        // tapped.
        main.findViewById<View>(R.id.material_drawer_account_header).performClick()
        rowsOf(main.findViewById(R.id.material_drawer_recycler_view))
            .first { app.getString(R.string.logout) in it.texts() }.performClick()

        assertNull(login.getString("USERNAME", null))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun theStatusCheckStoresTheLimits() {
        // allowedTile is zeroed first, so the 6000 can only come from the status check.
        HorseAppApplication.allowedTile = 0
        val main = open()
        val limits = app.getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE)
        // The horse limit key is used as the sign that the status answer has been stored.
        idleUntil { limits.contains("HORSE_REGISTRATION_HORSE_LIMIT") }
        fun stored() = listOf(limits.getBoolean("HORSE_REGISTRATION_IS_ALLOWED", false),
            limits.getInt("HORSE_REGISTRATION_STORAGE_LIMIT", 0), limits.getInt("HORSE_REGISTRATION_HORSE_LIMIT", 0),
            HorseAppApplication.allowedTile)
        assertEquals(listOf(true, 10, 50, 6000L), stored())

        // Limits that are not whole numbers leave the stored ones as they were.
        main.onMobileUserStatusCallBack(JSONObject().put("Status", "Active").put("HorseReg", "true")
            .put("HorseReg_MB", "10 MB").put("HorseReg_HorseNumber", "").put("AllowedTile", "many"))
        assertEquals(listOf(true, 10, 50, 6000L), stored())
    }

    @Test
    fun anInactiveUserIsToldAndLoggedOutWhenTheDialogCloses() {
        // The stored login is replaced with a user that the test expects the server to report as
        // inactive.
        storeLogin("olduser", "1002")
        open()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.user_deactivate_dialog_title), shadowOf(dialog).title)

        dialog.dismiss()
        // Dismissing the dialog starts the logout, and idling runs the work it posts. The whole
        // login preference is then expected to be empty.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(login.all.isEmpty())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
