package net.valteza.horseapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.Pedigree
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseNameEntity
import timber.log.Timber

class HorseRegistrationHorsePedigreeFragment : Fragment(), OnBackPressedHandler {

    /**
     * Horses are collected here from DataStore callbacks and kept for as long as the fragment
     * instance lives.
     */
    private var horseList: ArrayList<Horse> = ArrayList<Horse>()
    /**
     * Set up before any query finishes, since addHorsesAndHideLoading reads it without checking.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var dimmerLayout: LinearLayout
    /**
     * The parent fields hold the grandparent images. Each is filled by the FATHER or MOTHER branch
     * of retrieveDescendants.
     */
    private lateinit var fatherGrandFather: CircleImageView
    private lateinit var fatherGrandMother: CircleImageView
    private lateinit var motherGrandFather: CircleImageView
    private lateinit var motherGrandMother: CircleImageView
    /**
     * The parent fields hold the great-grandparent images. Each is filled by one of the four
     * grandparent branches of retrieveDescendants.
     */
    private lateinit var fatherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var motherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var motherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var motherGrandMotherGreatGrandMother: CircleImageView

    companion object {
        /**
         * Stores the entity under the "horseNameEntity" key; whatever reads the arguments back
         * must use the same key.
         */
        fun newInstance(horseNameEntity: HorseNameEntity): HorseRegistrationHorsePedigreeFragment {
            return HorseRegistrationHorsePedigreeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("horseNameEntity", horseNameEntity)
                }
            }
        }
    }

    /**
     * Appends every horse from the iterator to horseList, then hides the loading overlay. The list
     * is only added to here, so calling this twice keeps the horses from both calls, duplicates
     * included.
     */
    private fun addHorsesAndHideLoading(
        fragment: HorseRegistrationHorsePedigreeFragment,
        iterator: Iterator<Horse>
    ) {
        // Add each horse to the list
        while (iterator.hasNext()) {
            val horse = iterator.next()
            fragment.horseList.add(horse)
        }
        // Hide the loading indicator
        ThreadUtils.runOnUiThread {
            // The progress bar and the dimmer are hidden together so the screen is never left
            // dimmed without a spinner.
            fragment.progressBar.visibility = View.GONE
            fragment.dimmerLayout.visibility = View.GONE
        }
    }

    /**
     * Sends the same exception to Crashlytics and to Timber under this fragment's tag, matching
     * the error handler in retrieveDescendants.
     */
    private fun logHorseListError(it: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(it)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(it)
    }

    /**
     * Fills the two parent slots one generation above the horse at the given hierarchy position:
     * FATHER fills the paternal grandparents, FATHER_GRANDFATHER fills that grandfather's sire and
     * dam, and so on for six of the positions.
     */
    private fun retrieveDescendants(hierarchy: Hierarchy, horseId: String) {
        // The explicit fragment reference keeps this fragment in scope inside the nested DataStore
        // lambdas, where "this" would not refer to it.
        val fragment = this@HorseRegistrationHorsePedigreeFragment
        // The query is scoped to the current user as well as the horse, so a pedigree saved under
        // another user id never fills these slots.
        Amplify
            .DataStore
            .query(
                Pedigree::class.java, Where.matches(
                    Pedigree.USER_ID.eq(HorseAppApplication.userId).and(
                        Pedigree.HORSE_ID.eq(horseId))),
                { iterator ->
                    if (iterator.hasNext()) {
                        val pedigree = iterator.next()
                        // Only the first Pedigree row the query returns is used; any further rows
                        // for the same user and horse are ignored, and no rows leaves every slot
                        // for this hierarchy unchanged.
                        when (hierarchy) {
                            Hierarchy.FATHER -> {
                                // Set the profile images
                                if (pedigree.sireHorseId != null) {
                                    // setProfileImage is called straight from the query callback
                                    // without a UI-thread wrapper, unlike the placeholder branches
                                    // below.
                                    fragment.setProfileImage(
                                        fragment.fatherGrandFather,
                                        pedigree.sireHorseId
                                    )
                                } else {
                                    // A missing sire shows the blue add icon, which marks the slot
                                    // as empty and open for input.
                                    ThreadUtils.runOnUiThread {
                                        fragment.fatherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                                    }
                                }
                                if (pedigree.damHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.fatherGrandMother,
                                        pedigree.damHorseId
                                    )
                                } else {
                                    // A missing dam shows the accent add icon, so sire and dam
                                    // placeholders stay visually distinct.
                                    ThreadUtils.runOnUiThread {
                                        fragment.fatherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                                    }
                                }
                            }
                            Hierarchy.MOTHER -> {
                                // Set the profile images
                                if (pedigree.sireHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.motherGrandFather,
                                        pedigree.sireHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.motherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                                    }
                                }
                                if (pedigree.damHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.motherGrandMother,
                                        pedigree.damHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.motherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                                    }
                                }
                            }
                            Hierarchy.FATHER_GRANDFATHER -> {
                                // Set the profile images
                                if (pedigree.sireHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.fatherGrandFatherGreatGrandFather,
                                        pedigree.sireHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.fatherGrandFatherGreatGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                                    }
                                }
                                if (pedigree.damHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.fatherGrandFatherGreatGrandMother,
                                        pedigree.damHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.fatherGrandFatherGreatGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                                    }
                                }
                            }
                            Hierarchy.FATHER_GRANDMOTHER -> {
                                // Set the profile images
                                if (pedigree.sireHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.fatherGrandMotherGreatGrandFather,
                                        pedigree.sireHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.fatherGrandMotherGreatGrandFather.setImageResource(
                                            R.drawable.ic_baseline_add_circle_outline_blue_100
                                        )
                                    }
                                }
                                if (pedigree.damHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.fatherGrandMotherGreatGrandMother,
                                        pedigree.damHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.fatherGrandMotherGreatGrandMother.setImageResource(
                                            R.drawable.ic_baseline_add_circle_outline_accent_100
                                        )
                                    }
                                }
                            }
                            Hierarchy.MOTHER_GRANDFATHER -> {
                                // Set the profile images
                                if (pedigree.sireHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.motherGrandFatherGreatGrandFather,
                                        pedigree.sireHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.motherGrandFatherGreatGrandFather.setImageResource(
                                            R.drawable.ic_baseline_add_circle_outline_blue_100
                                        )
                                    }
                                }
                                if (pedigree.damHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.motherGrandFatherGreatGrandMother,
                                        pedigree.damHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.motherGrandFatherGreatGrandMother.setImageResource(
                                            R.drawable.ic_baseline_add_circle_outline_accent_100
                                        )
                                    }
                                }
                            }
                            Hierarchy.MOTHER_GRANDMOTHER -> {
                                // Set the profile images
                                if (pedigree.sireHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.motherGrandMotherGreatGrandFather,
                                        pedigree.sireHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.motherGrandMotherGreatGrandFather.setImageResource(
                                            R.drawable.ic_baseline_add_circle_outline_blue_100
                                        )
                                    }
                                }
                                if (pedigree.damHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.motherGrandMotherGreatGrandMother,
                                        pedigree.damHorseId
                                    )
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        fragment.motherGrandMotherGreatGrandMother.setImageResource(
                                            R.drawable.ic_baseline_add_circle_outline_accent_100
                                        )
                                    }
                                }
                            }
                            else -> {
                                Timber.tag("HorseRegistrationHorsePedigreeFragment").w("Invalid hierarchy")
                            }
                        }
                    }
                },
                {
                    FirebaseCrashlytics.getInstance().recordException(it)
                    Timber.tag("HorseRegistrationHorsePedigreeFragment").e(it)
                }
            )
    }

}
