package net.valteza.horseapp.fragments

import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.Pedigree
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.Calendar
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity
import timber.log.Timber

/**
 * Lets a user pick the mother-side grandparents and great-grandparents of the horse being
 * registered by long-pressing their portraits. Candidates come from horseList and their sire and
 * dam names are collected into pedigreeList.
 */
class HorseRegistrationHorsePedigreeFragment : Fragment(), OnBackPressedHandler {
    private lateinit var mother: CircleImageView
    private lateinit var horseNameEntity: HorseNameEntity

    private lateinit var motherGrandFather: CircleImageView
    private lateinit var motherGrandMother: CircleImageView
    private lateinit var motherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var motherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var motherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var textViewMotherGrandMother: TextView

    /**
     * Each great-grandparent excludes the id held in its grandparent's contentDescription, and
     * each grandparent excludes the mother's, so a horse can't be picked as its own parent.
     */
    private fun setOnLongClickListener() {
        motherGrandMother.setOnLongClickListener {
            // Only this slot passes a TextView, so only the grandmother gets a name label
            // alongside the image.
            retrieveHorseList(
                Gender.FEMALE,
                Hierarchy.MOTHER_GRANDMOTHER,
                motherGrandMother,
                mother.contentDescription.toString(),
                textViewMotherGrandMother
            )
            // Returning true consumes the long press, so no ordinary click fires after it.
            true
        }

        motherGrandFatherGreatGrandFather.setOnLongClickListener {
            retrieveHorseList(
                Gender.MALE,
                Hierarchy.MOTHER_GRANDFATHER_GREAT_GRANDFATHER,
                motherGrandFatherGreatGrandFather,
                motherGrandFather.contentDescription.toString()
            )
            true
        }

        motherGrandFatherGreatGrandMother.setOnLongClickListener {
            retrieveHorseList(
                Gender.FEMALE,
                Hierarchy.MOTHER_GRANDFATHER_GREAT_GRANDMOTHER,
                motherGrandFatherGreatGrandMother,
                motherGrandFather.contentDescription.toString()
            )
            true
        }

        motherGrandMotherGreatGrandFather.setOnLongClickListener {
            retrieveHorseList(
                Gender.MALE,
                Hierarchy.MOTHER_GRANDMOTHER_GREAT_GRANDFATHER,
                motherGrandMotherGreatGrandFather,
                motherGrandMother.contentDescription.toString()
            )
            true
        }

        motherGrandMotherGreatGrandMother.setOnLongClickListener {
            retrieveHorseList(
                Gender.FEMALE,
                Hierarchy.MOTHER_GRANDMOTHER_GREAT_GRANDMOTHER,
                motherGrandMotherGreatGrandMother,
                motherGrandMother.contentDescription.toString()
            )
            true
        }

    }

    /**
     * Filled elsewhere. While it is empty, a long press does nothing at all, not even showing an
     * empty list.
     */
    private var horseList = ArrayList<Horse>()
    private var pedigreeList = ArrayList<PedigreeEntity>()
    /**
     * Grows across calls and is never reset, so a second long press gives entities indexes that
     * continue from the first. The per-list loops below overwrite it with 1-based positions
     * anyway.
     */
    var index = 1
    /**
     * Counts pedigrees in the order their queries finish, not the order they were sent, so it need
     * not match the horse indexes.
     */
    private var indexPedigree = 1

    private fun retrieveHorseList(
        gender: Gender,
        hierarchy: Hierarchy,
        circleImageView: CircleImageView,
        horseId: String,
        textView: TextView? = null
    ) {

        var horseNameLists = ArrayList<HorseNameEntity>()
        if (horseList.isNotEmpty()) {
            for (item in horseList) {
                Timber.Forest.tag("HorseRegistrationHorsePedigreeFragment").d("Horse name " + item.name)
                val horseNameEntity = HorseNameEntity(
                    item.id,
                    item.userId,
                    item.name,
                    item.information,
                    if (item.leftStampUri == null) null else Uri.parse(item.leftStampUri),
                    if (item.rightStampUri == null) null else Uri.parse(item.rightStampUri),
                    item.yearOfBirth,
                    item.yearOfDead,
                    item.gender,
                    item.status,
                    item.color,
                    item.birthDistrict,
                    item.birthProvince,
                    item.isStallion,
                    index,
                    if (item.tagIds == null) null else ArrayList(item.tagIds),
                    if (item.profileImageUri == null) null else Uri.parse(item.profileImageUri),
                    item.owner,
                    item.chipId,
                )
                index = index.plus(1)
                horseNameLists.add(horseNameEntity)
            }

            var femaleHorses =
                horseNameLists.filter { data -> data.gender == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_FEMALE_HORSE }
            femaleHorses = femaleHorses.filterNot { it.id == horseId }
            // Also drops the horse being registered, which can't be its own ancestor.
            femaleHorses = femaleHorses.filterNot { it.id == horseNameEntity.id }
            // Mares must be at least four years old
            femaleHorses = femaleHorses.filter { (Calendar.getInstance()
                .get(Calendar.YEAR).minus(it.year_of_birth.toInt()) >= 4)
            }
            var femaleIndex = 0
            for (data in femaleHorses) {
                femaleIndex += 1
                // Numbers the mares 1, 2, 3... in list order, replacing the running index set
                // above.
                femaleHorses[femaleIndex - 1].index = femaleIndex

                // One asynchronous query per candidate. The results land in pedigreeList later and
                // may still be missing when the picker is laid out below.
                Amplify.DataStore.query(
                    Pedigree::class.java,
                    Where.matches(Pedigree.HORSE_ID.eq(data.id)),
                    { success -> onPedigreesQueried(success) },
                    { failure -> recordPedigreeQueryError(failure) }
                )
            }

            var maleHorses =
                horseNameLists.filter { data -> data.gender == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MALE_HORSE }
            maleHorses = maleHorses.filterNot { it.id == horseId }
            maleHorses = maleHorses.filterNot { it.id == horseNameEntity.id }
            // Only stallions can be sires, so geldings and colts are left out.
            maleHorses = maleHorses.filter { (it.is_stallion) }


            // Shadows the field index, so this numbering leaves the field untouched.
            var index = 0
            for (data in maleHorses) {
                index += 1
                maleHorses[index - 1].index = index
                Amplify.DataStore.query(
                    Pedigree::class.java,
                    Where.matches(Pedigree.HORSE_ID.eq(data.id)),
                    { success -> onPedigreesQueried(success) },
                    { failure -> recordPedigreeQueryError(failure) }
                )
            }

            // The DataStore callbacks may run off the main thread, so the views are built on the
            // UI thread.
            ThreadUtils.runOnUiThread {
                when (gender) {
                    Gender.MALE -> layoutInflation(
                        ArrayList(maleHorses),
                        hierarchy,
                        circleImageView,
                        horseId,
                        textView
                    )

                    Gender.FEMALE -> layoutInflation(
                        ArrayList(femaleHorses), hierarchy,
                        circleImageView,
                        horseId,
                        textView
                    )
                    else -> {

                    }
                }
            }


        }

    }

    // Only the first pedigree of the horse is used
    private fun onPedigreesQueried(it: Iterator<Pedigree>) {
        // An empty iterator means the horse has no pedigree and nothing is added for it.
        if (it.hasNext()) {
            val data = it.next()
            // A single query fetches both parents; the stallion flag tells them apart in the
            // result.
            Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(Horse.ID.eq(data.sireHorseId).or(Horse.ID.eq(data.damHorseId))),
                { success -> onSireAndDamQueried(data, success) },
                { failure -> recordSireDamQueryError(failure) }
            )
        }
    }

    private fun onSireAndDamQueried(data: Pedigree, it: Iterator<Horse>) {
        var gettingsire = ""
        var gettingDam = ""
        // A missing parent leaves an empty string. If both parents are stallions, the later one is
        // kept as sire.
        while (it.hasNext()) {
            val items = it.next()
            if (items.isStallion) {
                gettingsire = "${items.name} ${items.color}"
            } else {
                gettingDam = "${items.name} ${items.color}"
            }
        }
        val pedigreeEntity = PedigreeEntity(
            data.getHorseId(),
            gettingsire,
            gettingDam,
            indexPedigree
        )
        indexPedigree = indexPedigree.plus(1)
        // Written from DataStore callback threads without synchronisation, just like
        // indexPedigree.
        pedigreeList.add(pedigreeEntity)

    }

    /**
     * The failure is only reported; that horse gets no pedigree entry and no retry is made.
     */
    private fun recordPedigreeQueryError(failure: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(failure)
    }

    private fun recordSireDamQueryError(failure: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(failure)
    }
}
