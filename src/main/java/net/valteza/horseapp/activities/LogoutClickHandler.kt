/*
 * Runs when the logout entry is clicked. It shows the progress bar and deletes the local SQLite
 * data and the three in-memory data stores. It removes the stored USERNAME, USER_ID and PASSWORD
 * and signs out of Firebase. Finally it starts the login screen in a cleared task and finishes
 * this activity.
 */
package net.valteza.horseapp.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.view.View
import android.widget.Toast

import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R

internal class LogoutClickHandler(private val activity: MainActivity, private val sharedPref: SharedPreferences) : (View) -> Boolean {

    override operator fun invoke(view: View): Boolean {

        activity.progressBar.visibility = View.VISIBLE
        activity.deleteSqliteData()
        HorseAppApplication.normalLocationDataObject.clear()
        HorseAppApplication.centerLocationDataObject.clear()
        HorseAppApplication.deviceManagementDataObject.clear()
        val edit = sharedPref.edit()
        edit.remove("USERNAME")
        edit.remove("USER_ID")
        edit.remove("PASSWORD")
        // commit writes synchronously, so the credentials are gone before the login screen starts.
        edit.commit()
        val intent = Intent(activity.applicationContext, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Handler() binds to the current thread's looper and hides the progress bar after 1000 ms.
        Handler().postDelayed({ activity.progressBar.visibility = View.GONE }, 1000)

        Firebase.auth.signOut()
        val toast = Toast.makeText(activity.applicationContext, R.string.logout_success,
                Toast.LENGTH_SHORT)
        toast.show()
        activity.startActivity(intent)
        activity.finish()

        return true
    }

}
