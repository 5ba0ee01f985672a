/*
 * Runs local Amplify DataStore queries for six model types and writes one debug log line per
 * returned record. Groups, horses, tags, media and pedigrees are filtered by the current
 * HorseAppApplication.userId, while horse calls are filtered by locale instead. Each query is
 * callback-based: the success lambda walks an iterator of results, and the failure lambda logs the
 * error through Timber and records it in Crashlytics. doSyncDatastore starts the queries in a
 * fixed order but does not wait for one to finish before starting the next. The records are only
 * logged; nothing is returned or stored.
 */
package net.valteza.horseapp.amplify

import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.amplifyframework.datastore.generated.model.Pedigree
import com.amplifyframework.datastore.generated.model.Tag
import com.google.firebase.crashlytics.FirebaseCrashlytics

import net.valteza.horseapp.HorseAppApplication

import timber.log.Timber

/**
 * Only HorseCall records whose LOCALE field equals this value are queried.
 */
private const val LOCALE = "mn"
/**
 * Tag attached to every Timber line written here.
 */
private const val TAG = "HorseRegistration"

class HorseRegistration {

    /**
     * Starts all six queries. Adding a model type means adding its function reference to this
     * list.
     */
    fun doSyncDatastore() {

        // Each entry is a bound reference to a no-argument method, so the list is typed as () ->
        // Unit. List order is the order the queries are started.
        val callablesToSyncData = listOf(
            ::doSyncGroup,
            ::doSyncHorseCall,
            ::doSyncHorse,
            ::doSyncTag,
            ::doSyncHorseMedia,
            ::doSyncHorsePedigree
        )

        // Call each function in the list
        callablesToSyncData.forEach { callable: () -> Unit ->
            callable() // Call the function
        }
    }


    private fun doSyncHorsePedigree() {


        // The user id is read when the query is issued, so a change to it affects only later
        // calls.
        Amplify.DataStore.query(Pedigree::class.java,
            Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId)),
            {

                // The success callback receives an iterator; the loop consumes it once, logging
                // each record's horseId.
                while (it.hasNext()) {
                    val pedigree = it.next()
                    Timber.tag(TAG).d("Pedigree ${pedigree.horseId}")

                }

            },
            {
                // A failed query is both logged and recorded as a non-fatal in Crashlytics. The
                // other queries still run.
                Timber.tag(TAG).e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })

    }

    private fun doSyncHorseMedia() {

        Amplify.DataStore.query(HorseMedia::class.java,
            Where.matches(HorseMedia.USER_ID.eq(HorseAppApplication.userId)),

            {
                while (it.hasNext()) {
                    val media = it.next()

                    Timber.tag(TAG).d("Media name ${media.name}")
                }
            },
            {
                Timber.tag(TAG).e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })

    }

    private fun doSyncHorseCall() {

        // This query has no user filter, so matching calls from every user in that locale are
        // returned.
        Amplify.DataStore.query(HorseCall::class.java,
            Where.matches(HorseCall.LOCALE.eq(LOCALE)),

            {
                while (it.hasNext()) {
                    val horseCall = it.next()

                    Timber.tag(TAG).d("Horse Call ${horseCall.name}")

                }
            },
            {
                Timber.tag(TAG).e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })

    }

    private fun doSyncHorse() {

        // Matches only horses whose USER_ID equals the current user id.
        Amplify.DataStore.query(Horse::class.java,
            Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId)),

            {
                while (it.hasNext()) {

                    val horse = it.next()
                    Timber.tag(TAG).d("Horse name ${horse.name}")

                }
            },

            {
                Timber.tag(TAG).e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })

    }


    private fun doSyncTag() {

        Amplify.DataStore.query(Tag::class.java,
            Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId)),

            {
                while (it.hasNext()) {

                    val tag = it.next()

                    Timber.tag(TAG).d("Tag name ${tag.tag}")

                }
            },
            {
                Timber.tag(TAG).e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })

    }

    private fun doSyncGroup() {

        Amplify.DataStore.query(Group::class.java,
            Where.matches(Group.USER_ID.eq(HorseAppApplication.userId)),

            {
                while (it.hasNext()) {

                    val group = it.next()

                    Timber.tag(TAG).d("Group name ${group.name}")

                }
            },
            {
                Timber.tag(TAG).e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })

    }


}
