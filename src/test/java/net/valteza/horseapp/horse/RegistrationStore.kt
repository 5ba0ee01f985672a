/*
 * Shared setup for the registration tests. reset puts the app's static user and group state and
 * the registration preferences into a known state, then empties the store. group and horse build
 * models owned by USER with fixed filler fields. idleUntil is the wait the tests use after every
 * action whose result comes back from DataStore's threads.
 */
package net.valteza.horseapp.horse

import android.content.Context
import android.os.Looper
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import java.time.Duration
import java.util.Calendar
import net.valteza.horseapp.HorseAppApplication
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** DataStore is one store per JVM: each test starts from an empty one and its own user. */
object RegistrationStore {
    const val USER = "user-b"
    const val ACTIVE = "Идэвхитэй"

    /**
     * Defaults: allowed, 50 horses and a storage limit of 10. commit writes synchronously, so an
     * activity built right after sees these values.
     */
    fun reset(allowed: Boolean = true, horseLimit: Int = 50, storageLimit: Int = 10) {
        HorseAppApplication.userId = USER
        // Clearing groupName keeps a group chosen in one test from carrying into the next.
        HorseAppApplication.groupName = null
        RuntimeEnvironment.getApplication().getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE)
            .edit().putBoolean("HORSE_REGISTRATION_IS_ALLOWED", allowed).putInt("HORSE_REGISTRATION_HORSE_LIMIT", horseLimit)
            .putInt("HORSE_REGISTRATION_STORAGE_LIMIT", storageLimit).commit()
        HorseData.clearStore()
    }

    /**
     * The description is derived from the name, e.g. "Herd" gets "Herd herd".
     */
    fun group(name: String): Group = Group.builder().name(name).userId(USER).description("$name herd").build()

    /**
     * yearOfBirth is the current year minus age, stored as text, so age 3 always gives the year
     * three before the current one. The defaults are gender "Эр", the active status and colour
     * "Хээр", with no group and no tags.
     */
    fun horse(name: String, age: Int, gender: String = "Эр", stallion: Boolean = false, status: String = ACTIVE,
              group: Group? = null, color: String = "Хээр", tagIds: List<String>? = null): Horse =
        Horse.builder().userId(USER).name(name).yearOfBirth((Calendar.getInstance().get(Calendar.YEAR) - age).toString())
            .yearOfDead("None").gender(gender).status(status).color(color).birthDistrict("Erdene").birthProvince("Tuv")
            .isStallion(stallion).group(group).tagIds(tagIds).build()

    /**
     * Runs the main looper until [done] holds; DataStore answers on its own threads. Each poll of [HorseData.waitUntil]
     * also moves the looper's clock by 20 ms (Firebase's own timers run on it too).
     */
    fun idleUntil(what: String, done: () -> Boolean) = HorseData.waitUntil(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }
}
