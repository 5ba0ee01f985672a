/*
 * Helpers shared by the horse screens' tests. They empty DataStore between tests, turn DataStore's
 * callback calls into blocking ones with CountDownLatch, build Horse and HorseMedia models for
 * USER, open the details activity and write picture files with their FileProvider URIs. DataStore
 * answers on its own threads, so tests use waitUntil to run the main looper until a screen catches
 * up.
 */
package net.valteza.horseapp.horse

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.Model
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.core.model.query.predicate.QueryPredicate
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationHorseDetailsActivity
import net.valteza.horseapp.databases.entities.HorseNameEntity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The horse tests' DataStore: cleared per test (it is one store per JVM); reads and writes wait for DataStore. */
object HorseData {
    const val USER = "user-1"
    /**
     * Computed once, when HorseData is first loaded, not on each read.
     */
    val year: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * A getter, so each read returns the Application of the test running now rather than one
     * stored earlier.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun reset() {
        // The signed-in user id is set to USER, matching the userId that horse() and media() put
        // on every model.
        HorseAppApplication.userId = USER
        clearStore()
    }

    /** Empties the DataStore, which is one store per JVM. */
    fun clearStore() {
        val done = CountDownLatch(1)
        // The latch counts down on success and on failure alike, and the result of the wait is
        // ignored, so reset goes on after an error or after 30 seconds.
        Amplify.DataStore.clear({ done.countDown() }, { done.countDown() })
        done.await(30, TimeUnit.SECONDS)
    }

    fun save(vararg models: Model) = models.forEach { model ->
        val done = CountDownLatch(1)
        // A failed save throws AssertionError on DataStore's thread, not in the test. The test
        // then fails at the 30-second timeout, with the model in the message.
        Amplify.DataStore.save(model, { done.countDown() }, { throw AssertionError(it) })
        if (!done.await(30, TimeUnit.SECONDS)) fail("not saved: $model")
    }

    fun <T : Model> query(type: Class<T>, predicate: QueryPredicate? = null): List<T> {
        val found = ArrayList<T>()
        val done = CountDownLatch(1)
        // With no predicate, every stored model of the type is returned.
        val options = if (predicate == null) Where.matchesAll() else Where.matches(predicate)
        // All results go into found before the latch opens, so the list is complete when await
        // returns.
        Amplify.DataStore.query(type, options, { it.forEach(found::add); done.countDown() }, { throw it })
        if (!done.await(20, TimeUnit.SECONDS)) fail("no answer to the query of ${type.simpleName}")
        return found
    }

    /** Runs the main looper until the condition holds (DataStore answers on its own threads). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // Up to 400 rounds of 25 ms each, about 10 seconds plus the looper's work, before it fails
        // naming what.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    /** The details screen as the horse list opens it, on the bottom tab [tab] if one is given. */
    fun details(horse: Horse, tab: Int? = null): HorseRegistrationHorseDetailsActivity {
        val intent = Intent(context, HorseRegistrationHorseDetailsActivity::class.java)
            .putExtra("horseNameEntity", entityOf(horse)).putExtra("groupName", "Herd A")
        // setup() runs create through resume, so the first tab is already shown before another tab
        // is chosen.
        val activity = Robolectric.buildActivity(HorseRegistrationHorseDetailsActivity::class.java, intent).setup().get()
        if (tab != null) {
            // Setting selectedItemId acts like a tap and switches the tab through the view's
            // listener. Idling the looper then runs whatever that switch posted.
            activity.findViewById<BottomNavigationView>(R.id.horse_details_bottom_navigation_view).selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    /** The text of view [id] in each row the list shows. */
    fun rows(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * The builder gives each horse a new id. born is stored as text, so 2015 becomes "2015"; the
     * other fields take fixed values.
     */
    fun horse(name: String, gender: String, born: Int, stallion: Boolean = false): Horse =
        Horse.builder().userId(USER).name(name).gender(gender).yearOfBirth(born.toString()).yearOfDead("-")
            .status("Идэвхитэй").color("Бор").birthProvince("-").birthDistrict("-").isStallion(stallion).build()

    /** The entity the horse list hands to the details screen. */
    fun entityOf(horse: Horse) = HorseNameEntity(
        horse.id, horse.userId, horse.name, horse.information,
        horse.leftStampUri?.let(Uri::parse), horse.rightStampUri?.let(Uri::parse),
        horse.yearOfBirth, horse.yearOfDead, horse.gender, horse.status, horse.color,
        horse.birthDistrict, horse.birthProvince, horse.isStallion, 1,
        horse.tagIds?.let { ArrayList(it) }, horse.profileImageUri?.let(Uri::parse), horse.owner, horse.chipId
    )

    /** A small PNG under the app's Pictures folder, as the FileProvider URI that the gallery keeps. */
    fun picture(name: String): Uri {
        // The file lives in the app's own external Pictures folder. The storage authority must
        // list that folder in its paths, or getUriForFile throws IllegalArgumentException.
        val file = File(context.getExternalFilesDir("Pictures"), name)
        file.parentFile!!.mkdirs()
        // Overwrites any file of that name, so the file always holds exactly PNG.size bytes.
        file.writeBytes(PNG)
        return FileProvider.getUriForFile(context, "net.valteza.horseapp.storage", file)
    }

    /**
     * sizeInBytes defaults to the PNG's length, matching the file picture() writes. The name is
     * the URI's last path segment, which for a picture() URI is the file name; the !! throws for a
     * URI without a path.
     */
    fun media(horse: Horse, uri: Uri, video: Boolean = false, bytes: Int = PNG.size): HorseMedia =
        HorseMedia.builder().userId(USER).name(uri.lastPathSegment!!).uri(uri.toString()).isDeleted(false)
            .isVideo(video).sizeInBytes(bytes).isSynchronized(false).horseId(horse.id).build()

    /** What the system does to an Intent between two activities: write it to a Parcel and read it back. */
    fun Intent.parcelled(): Intent {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        // Reading must start where writing began. Without the rewind, the read would start past
        // the written data.
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also {
            parcel.recycle()
            // The Intent's extras are read from the Parcel only when first accessed. This class
            // loader lets them find the app's own classes at that point.
            it.setExtrasClassLoader(HorseData::class.java.classLoader)
        }
    }

    /** A 1x1 PNG. */
    val PNG: ByteArray = android.util.Base64.decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0
    )
}
