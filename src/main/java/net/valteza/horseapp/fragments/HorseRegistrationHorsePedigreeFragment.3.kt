package net.valteza.horseapp.fragments

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Pedigree
import de.hdodenhof.circleimageview.CircleImageView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseNameEntity

/**
 * Shows up to three generations of pedigree for the horse it is given, but only the sire's side
 * goes down to great-grandparents; the dam's side beyond the mother is handled through
 * handleMotherGrandPedigrees.
 */
class HorseRegistrationHorsePedigreeFragment : Fragment(), OnBackPressedHandler {

    // Declare passed record
    private lateinit var horseNameEntity: HorseNameEntity

    // Pedigree slot elements
    private lateinit var father: CircleImageView
    /**
     * The mother has one slot and one label here; her ancestors are not held in fields of this
     * class.
     */
    private lateinit var mother: CircleImageView
    /**
     * Each grandparent slot enables or disables the two great-grandparent slots above it.
     */
    private lateinit var fatherGrandFather: CircleImageView
    private lateinit var fatherGrandMother: CircleImageView
    /**
     * The four great-grandparent slots have images only, with no labels, so they are always set
     * without a TextView.
     */
    private lateinit var fatherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandMother: CircleImageView

    // Pedigree labels
    private lateinit var textViewFather: TextView
    /**
     * Only the father, his two parents and the mother have labels; the deeper slots show an image
     * alone.
     */
    private lateinit var textViewFatherGrandFather: TextView
    private lateinit var textViewFatherGrandMother: TextView
    private lateinit var textViewMother: TextView

    /**
     * Back presses are handed on only when the host is a HorseActivity; with any other host, false
     * is returned so the press is not treated as handled.
     */
    override fun onBackPressed(): Boolean {
        return when (activity) {
            is HorseActivity -> (activity as HorseActivity?)!!.onBackPressed()
            else -> false
        }
    }

    companion object {
        /**
         * The record goes in the arguments Bundle instead of a constructor, so it is restored when
         * the system rebuilds the fragment; the key must match the one it is read back with.
         */
        fun newInstance(horseNameEntity: HorseNameEntity): HorseRegistrationHorsePedigreeFragment {
            val args = Bundle()
            // The entity must be Parcelable for this to compile; changing the key string breaks
            // the read side.
            args.putParcelable("horseNameEntity", horseNameEntity)
            val fragment = HorseRegistrationHorsePedigreeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Queries nest one per generation: the horse's record gives the sire and dam ids, then each
     * parent's own record gives the grandparents. Any failure is only logged, leaving the slots as
     * they were.
     */
    private fun retrievePedigree() {
        // The query is scoped by both the signed-in user id and this horse's id, so pedigrees are
        // per user; only the first matching record is read and any further matches are ignored.
        Amplify.DataStore.query(Pedigree::class.java,
            Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId)
                .and(Pedigree.HORSE_ID.eq(horseNameEntity.id))),
            { pedigree ->
                /**
                 * check an existing list of result
                 */
                if (pedigree.hasNext()) {

                    /**
                     * Retrieve the next pedigree record
                     */
                    var rPedigree = pedigree.next()

                    /**
                     * If there is no father then empty the father side slots
                     */
                    if (rPedigree.sireHorseId == null) {
                        // DataStore result callbacks are not on the main thread, so every view
                        // change is posted through runOnUiThread; touching the views directly here
                        // would fail on a background thread.
                        ThreadUtils.runOnUiThread {

                            // The blue add icon marks an empty male slot; female slots use the
                            // accent variant, as the grandmother branch below does.
                            father.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                            textViewFather.text =
                                getString(R.string.horse_registration_horse_pedigree_empty)

                            /**
                             * Set the grandparents to empty
                             */
                            // empty grandfather
                            setStatusCircleImage(
                                fatherGrandFather,
                                false,
                                Gender.MALE,
                                textViewFatherGrandFather
                            )
                            // empty grandmother
                            setStatusCircleImage(
                                fatherGrandMother,
                                false,
                                Gender.FEMALE,
                                textViewFatherGrandMother
                            )

                            /**
                             * Set the great grandparents to empty
                             */
                            // empty great grandfather fathers
                            setStatusCircleImage(fatherGrandFatherGreatGrandFather, false, Gender.MALE)
                            // empty great grandfather mothers
                            setStatusCircleImage(fatherGrandFatherGreatGrandMother, false, Gender.FEMALE)
                            // empty great grandmother fathers
                            setStatusCircleImage(fatherGrandMotherGreatGrandFather, false, Gender.MALE)
                            // empty great grandmother mothers
                            setStatusCircleImage(fatherGrandMotherGreatGrandMother, false, Gender.FEMALE)
                        }
                    } else {
                        /**
                         * Populate the father slot
                         */
                        setPedigreeAttribute(
                            father, textViewFather,
                            rPedigree.sireHorseId
                        )

                        /**
                         * Now search for grandparents
                         */
                        Amplify.DataStore.query(Pedigree::class.java,
                            Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId)
                                .and(Pedigree.HORSE_ID.eq(rPedigree.sireHorseId))),
                            { fatherGrand ->
                                /**
                                 * check an existing list of result
                                 */
                                if (fatherGrand.hasNext()) {

                                    /**
                                     * retrieve the next result
                                     */
                                    var rFatherGrand = fatherGrand.next()
                                    /**
                                     * If there is no father to the father then empty the slot
                                     */
                                    if (rFatherGrand.sireHorseId == null) {
                                        // An empty grandsire means nothing above him can be shown,
                                        // so his two great-grandparent slots are disabled with him
                                        // rather than left showing older data.
                                        ThreadUtils.runOnUiThread {
                                            fatherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                                            textViewFatherGrandFather.text =
                                                getString(R.string.horse_registration_horse_pedigree_empty)

                                            /**
                                             * Set the father to empty results in great grand parents being empty
                                             */
                                            // empty great grandfather fathers
                                            setStatusCircleImage(fatherGrandFatherGreatGrandFather, false, Gender.MALE)
                                            // empty great grandfather mothers
                                            setStatusCircleImage(fatherGrandFatherGreatGrandMother, false, Gender.FEMALE)
                                        }
                                    } else {
                                        /**
                                         * Populate the father of the father slot
                                         */
                                        ThreadUtils.runOnUiThread {
                                            // The grandsire's own id goes to retrieveDescendants,
                                            // which fills the two great-grandparent slots above
                                            // him; those slots are enabled first so that filling
                                            // them lands on active slots.
                                            setPedigreeAttribute(
                                                fatherGrandFather, textViewFatherGrandFather,
                                                rFatherGrand.sireHorseId
                                            )

                                            // Great grandfather fathers
                                            setStatusCircleImage(fatherGrandFatherGreatGrandFather, true, Gender.MALE)
                                            // Great grandfather mothers
                                            setStatusCircleImage(fatherGrandFatherGreatGrandMother, true, Gender.FEMALE)

                                            /**
                                             * Populate the 'greats' with their descendants
                                             */
                                            retrieveDescendants(
                                                Hierarchy.FATHER_GRANDFATHER,
                                                rFatherGrand.sireHorseId
                                            )
                                        }
                                    }
                                    /**
                                     * If there is no mother to the father then empty the slot
                                     */
                                    if (rFatherGrand.damHorseId == null) {
                                        // The dam side of the sire's record is checked on its own,
                                        // whether or not a grandsire was found, so one grandparent
                                        // can be filled while the other stays empty.
                                        ThreadUtils.runOnUiThread {
                                            // The accent add icon marks this as an empty female
                                            // slot, matching the gender rule used for the blue
                                            // male icon.
                                            fatherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                                            textViewFatherGrandMother.text =
                                                getString(R.string.horse_registration_horse_pedigree_empty)

                                            /**
                                             * remove the great grand parents
                                             */
                                            // Great grandmother fathers
                                            setStatusCircleImage(fatherGrandMotherGreatGrandFather, false, Gender.MALE)
                                            // Great grandmother mothers
                                            setStatusCircleImage(fatherGrandMotherGreatGrandMother, false, Gender.FEMALE)
                                        }
                                    } else {
                                        /**
                                         * Populate the mother of the father slot
                                         */
                                        ThreadUtils.runOnUiThread {
                                            setPedigreeAttribute(
                                                fatherGrandMother, textViewFatherGrandMother,
                                                rFatherGrand.damHorseId
                                            )

                                            /**
                                             * Enable the great grandmother slots
                                             */
                                            // Great grandmother fathers
                                            setStatusCircleImage(fatherGrandMotherGreatGrandFather, true, Gender.MALE)
                                            // Great grandmother mothers
                                            setStatusCircleImage(fatherGrandMotherGreatGrandMother, true, Gender.FEMALE)

                                            /**
                                             * Populate the 'greats' with their descendants
                                             */
                                            retrieveDescendants(
                                                Hierarchy.FATHER_GRANDMOTHER,
                                                rFatherGrand.damHorseId
                                            )
                                        }
                                    }
                                } else {
                                    /**
                                     * Set both grandparents to empty results in great grand parents being empty
                                     */
                                    ThreadUtils.runOnUiThread {
                                        // No pedigree record exists for the sire himself, so both
                                        // of his parents and all four great-grandparent slots
                                        // above them are cleared together.
                                        clearFatherGrandparents(this)
                                    }
                                }
                            },
                            { fatherPedigreeFailure ->
                                logFatherPedigreeError(fatherPedigreeFailure)
                            }
                        )
                    }
                    /**
                     * If there is no mother then do not continue
                     */
                    if (rPedigree.damHorseId == null) {
                        // A missing dam only clears the mother's side; the sire's side, handled
                        // above, is left as it is.
                        ThreadUtils.runOnUiThread {
                            clearMotherSlot(this)
                        }
                    } else {
                        /**
                         * Populate the mother slot
                         */
                        setPedigreeAttribute(
                            mother, textViewMother,
                            rPedigree.damHorseId
                        )
                        /**
                         * Now search for grandparents
                         */
                        Amplify.DataStore.query(Pedigree::class.java,
                            Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId)
                                .and(Pedigree.HORSE_ID.eq(rPedigree.damHorseId))),
                            { motherGrand ->
                                handleMotherGrandPedigrees(this, motherGrand)
                            },
                            { motherPedigreeFailure ->
                                logMotherPedigreeError(motherPedigreeFailure)
                            }
                        )
                    }
                } else {
                    /**
                     * Clear all
                     */
                    ThreadUtils.runOnUiThread {
                        // The horse has no pedigree record at all, so every slot on both sides is
                        // reset to its empty state.
                        clearAllSlots(this)
                    }
                }
            },
            { pedigreeFailure ->
                logPedigreeError(pedigreeFailure)
            }
        )
    }
}
