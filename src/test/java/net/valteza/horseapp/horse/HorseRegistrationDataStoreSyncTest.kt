/*
 * Runs HorseRegistration().doSyncDatastore() against a reset store holding one group and one
 * horse, and passes once the Timber messages it logs name both records.
 */
package net.valteza.horseapp.horse

import net.valteza.horseapp.amplify.HorseRegistration
import net.valteza.horseapp.horse.RegistrationStore.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class HorseRegistrationDataStoreSyncTest {
    @Test
    fun doSyncDatastoreQueriesTheUsersRecords() {
        RegistrationStore.reset()
        val herd = RegistrationStore.group("Herd")
        HorseData.save(herd, RegistrationStore.horse("Foal", 0, group = herd))
        // A thread-safe list, since log calls may come from a worker thread while idleUntil reads
        // it.
        val logged = CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged.add(message) }
        }
        Timber.plant(tree)
        try {
            HorseRegistration().doSyncDatastore()
            idleUntil("group and horse logged") { "Group name Herd" in logged && "Horse name Foal" in logged }
        } finally {
            // Uprooted in finally so the tree does not keep logging into later tests when the wait
            // fails.
            Timber.uproot(tree)
        }
    }
}
