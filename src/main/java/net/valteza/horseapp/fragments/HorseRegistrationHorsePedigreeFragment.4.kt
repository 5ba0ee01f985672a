package net.valteza.horseapp.fragments

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Pedigree
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Iterator
import net.valteza.horseapp.R
import timber.log.Timber

class HorseRegistrationHorsePedigreeFragment : Fragment(), OnBackPressedHandler {
    private lateinit var fatherGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var fatherGrandMother: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var mother: CircleImageView
    private lateinit var textViewMother: TextView
    private lateinit var motherGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var textViewMotherGrandFather: TextView
    private lateinit var motherGrandMother: CircleImageView
    private lateinit var motherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var motherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var textViewMotherGrandMother: TextView
    private lateinit var textViewFatherGrandFather: TextView
    private lateinit var textViewFatherGrandMother: TextView

    /**
     * Returns the sire's side to its empty state: add icons (blue for male, accent for female),
     * the empty label, and all four great-grandparent circles off.
     */
    private fun resetFatherSide() {
        fatherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
        textViewFatherGrandFather.text = getString(R.string.horse_registration_horse_pedigree_empty)
        fatherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
        textViewFatherGrandMother.text = getString(R.string.horse_registration_horse_pedigree_empty)
        setStatusCircleImage(fatherGrandFatherGreatGrandFather, false, Gender.MALE)
        setStatusCircleImage(fatherGrandFatherGreatGrandMother, false, Gender.FEMALE)
        setStatusCircleImage(fatherGrandMotherGreatGrandFather, false, Gender.MALE)
        setStatusCircleImage(fatherGrandMotherGreatGrandMother, false, Gender.FEMALE)
    }

    /**
     * Unlike the father side, the mother's grandparent circles are reset through
     * setStatusCircleImage with their text views, so their labels are handled there.
     */
    private fun resetMotherSide() {
        mother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
        textViewMother.text = getString(R.string.horse_registration_horse_pedigree_empty)
        setStatusCircleImage(motherGrandFather, false, Gender.MALE, textViewMotherGrandFather)
        setStatusCircleImage(motherGrandMother, false, Gender.FEMALE, textViewMotherGrandMother)
        setStatusCircleImage(motherGrandFatherGreatGrandFather, false, Gender.MALE)
        setStatusCircleImage(motherGrandFatherGreatGrandMother, false, Gender.FEMALE)
        setStatusCircleImage(motherGrandMotherGreatGrandFather, false, Gender.MALE)
        setStatusCircleImage(motherGrandMotherGreatGrandMother, false, Gender.FEMALE)
    }

    /**
     * Fills the dam's two parents from the first Pedigree record in mother_grand; any later
     * records are ignored. Each grandparent slot is handled on its own, so a record with only a
     * sire shows the sire and leaves the dam slot empty.
     */
    private fun handleMotherGrandparents(mother_grand: Iterator<*>) {
        if (mother_grand.hasNext()) {
            // The iterator is untyped, so this cast throws ClassCastException if the query yields
            // anything other than Pedigree.
            val pedigree = mother_grand.next() as Pedigree
            if (pedigree.sireHorseId == null) {
                // Views must only be touched on the main thread, and this method may be reached
                // from a data-store callback thread, so every view update is posted through
                // runOnUiThread.
                ThreadUtils.runOnUiThread {
                    motherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                    textViewMotherGrandFather.text = getString(R.string.horse_registration_horse_pedigree_empty)
                    setStatusCircleImage(motherGrandFatherGreatGrandFather, false, Gender.MALE)
                    setStatusCircleImage(motherGrandFatherGreatGrandMother, false, Gender.FEMALE)
                }
            } else {
                // retrieveDescendants is started from inside the UI block, after the grandfather's
                // circle and label are set, so the next generation loads only once this slot shows
                // a horse.
                ThreadUtils.runOnUiThread {
                    setPedigreeAttribute(motherGrandFather, textViewMotherGrandFather, pedigree.sireHorseId)
                    // A known grandparent turns on both of its parent circles as placeholders
                    // until retrieveDescendants fills them.
                    setStatusCircleImage(motherGrandFatherGreatGrandFather, true, Gender.MALE)
                    setStatusCircleImage(motherGrandFatherGreatGrandMother, true, Gender.FEMALE)
                    retrieveDescendants(Hierarchy.MOTHER_GRANDFATHER, pedigree.sireHorseId)
                }
            }
            // Checked independently of sireHorseId; a missing dam never clears an already shown
            // sire.
            if (pedigree.damHorseId == null) {
                ThreadUtils.runOnUiThread {
                    motherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                    textViewMotherGrandMother.text = getString(R.string.horse_registration_horse_pedigree_empty)
                    setStatusCircleImage(motherGrandMotherGreatGrandFather, false, Gender.MALE)
                    setStatusCircleImage(motherGrandMotherGreatGrandMother, false, Gender.FEMALE)
                }
            } else {
                ThreadUtils.runOnUiThread {
                    setPedigreeAttribute(motherGrandMother, textViewMotherGrandMother, pedigree.damHorseId)
                    setStatusCircleImage(motherGrandMotherGreatGrandFather, true, Gender.MALE)
                    setStatusCircleImage(motherGrandMotherGreatGrandMother, true, Gender.FEMALE)
                    retrieveDescendants(Hierarchy.MOTHER_GRANDMOTHER, pedigree.damHorseId)
                }
            }
        } else {
            // No pedigree record at all: both maternal grandparents and their four parents go back
            // to the empty state, matching resetMotherSide below the mother.
            ThreadUtils.runOnUiThread {
                motherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                textViewMotherGrandFather.text = getString(R.string.horse_registration_horse_pedigree_empty)
                motherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                textViewMotherGrandMother.text = getString(R.string.horse_registration_horse_pedigree_empty)
                setStatusCircleImage(motherGrandFatherGreatGrandFather, false, Gender.MALE)
                setStatusCircleImage(motherGrandFatherGreatGrandMother, false, Gender.FEMALE)
                setStatusCircleImage(motherGrandMotherGreatGrandFather, false, Gender.MALE)
                setStatusCircleImage(motherGrandMotherGreatGrandMother, false, Gender.FEMALE)
            }
        }
    }

    /**
     * Sends the failure to Crashlytics and logs it locally under the fragment tag. It does not
     * change any views, so the pedigree slots keep whatever they showed before.
     */
    private fun logRetrieveError(e: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(e)
    }

    private fun logDescendantsError(e: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(e)
    }
}
