package net.valteza.horseapp.fragments

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import net.valteza.horseapp.R
import timber.log.Timber

class HorseRegistrationHorsePedigreeFragment :
    Fragment(),
    OnBackPressedHandler {

    private lateinit var father: CircleImageView
    private lateinit var mother: CircleImageView
    private lateinit var fatherGrandFather: CircleImageView
    private lateinit var fatherGrandMother: CircleImageView
    private lateinit var motherGrandFather: CircleImageView
    private lateinit var motherGrandMother: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var motherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var motherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var motherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var textViewFather: TextView
    private lateinit var textViewMother: TextView
    private lateinit var textViewFatherGrandFather: TextView
    private lateinit var textViewFatherGrandMother: TextView
    private lateinit var textViewMotherGrandFather: TextView
    private lateinit var textViewMotherGrandMother: TextView

    /**
     * Returns every slot to its empty state. Parents keep full alpha and clickability and only get
     * their icon and label reset. Grandparents and great-grandparents are dimmed and disabled
     * until they are enabled again.
     */
    private fun resetPedigreeViews() {
        father.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
        textViewFather.text = getString(R.string.horse_registration_horse_pedigree_empty)
        mother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
        textViewMother.text = getString(R.string.horse_registration_horse_pedigree_empty)
        fatherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
        // setStatusCircleImage sets the same icon again and clears this label, so the icon and
        // text lines on either side are redundant here but harmless.
        setStatusCircleImage(
            fatherGrandFather, false, Gender.MALE, textViewFatherGrandFather
        )
        textViewFatherGrandFather.text = getString(R.string.horse_registration_horse_pedigree_empty)
        fatherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
        setStatusCircleImage(
            fatherGrandMother, false, Gender.FEMALE, textViewFatherGrandMother
        )
        textViewFatherGrandMother.text =
            getString(R.string.horse_registration_horse_pedigree_empty)
        motherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
        setStatusCircleImage(
            motherGrandFather, false, Gender.MALE, textViewMotherGrandFather
        )
        textViewMotherGrandFather.text =
            getString(R.string.horse_registration_horse_pedigree_empty)
        motherGrandMother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
        setStatusCircleImage(
            motherGrandMother, false, Gender.FEMALE, textViewMotherGrandMother
        )
        textViewMotherGrandMother.text =
            getString(R.string.horse_registration_horse_pedigree_empty)
        fatherGrandFatherGreatGrandFather.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_blue_100
        )
        fatherGrandFatherGreatGrandMother.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_accent_100
        )
        fatherGrandMotherGreatGrandFather.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_blue_100
        )
        fatherGrandMotherGreatGrandMother.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_accent_100
        )
        motherGrandFatherGreatGrandFather.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_blue_100
        )
        motherGrandFatherGreatGrandMother.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_accent_100
        )
        motherGrandMotherGreatGrandFather.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_blue_100
        )
        motherGrandMotherGreatGrandMother.setImageResource(
            R.drawable.ic_baseline_add_circle_outline_accent_100
        )
        // These calls come after the icon loop above and set the same icons; what they add is the
        // alpha and click state.
        setStatusCircleImage(
            fatherGrandFatherGreatGrandFather, false, Gender.MALE
        )
        setStatusCircleImage(
            fatherGrandFatherGreatGrandMother, false, Gender.FEMALE
        )

        setStatusCircleImage(
            fatherGrandMotherGreatGrandFather, false, Gender.MALE
        )
        setStatusCircleImage(
            fatherGrandMotherGreatGrandMother, false, Gender.FEMALE
        )

        setStatusCircleImage(
            motherGrandFatherGreatGrandFather, false, Gender.MALE
        )
        setStatusCircleImage(
            motherGrandFatherGreatGrandMother, false, Gender.FEMALE
        )

        setStatusCircleImage(
            motherGrandMotherGreatGrandFather, false, Gender.MALE
        )
        setStatusCircleImage(
            motherGrandMotherGreatGrandMother, false, Gender.FEMALE
        )
    }

    /**
     * Sends the failure to Crashlytics for release builds and also logs it locally through Timber
     * under the fragment's tag.
     */
    private fun logRetrievePedigreeError(it: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(it)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(it)
    }

    /**
     * Sets a pedigree slot as active or dimmed. An active slot is fully opaque and clickable. A
     * dimmed slot is at 30% alpha, not clickable or long-clickable, and its label is reset to the
     * empty text. Both branches set the gender's add icon, blue for male and accent for female.
     */
    private fun setStatusCircleImage(
        circleImageView: CircleImageView,
        isEnable: Boolean,
        gender: Gender,
        textView: TextView? = null,
    ) {
        if (isEnable) {
            circleImageView.alpha = 1.0f
            textView?.alpha = 1.0f

            when (gender) {
                Gender.MALE -> {
                    circleImageView.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                }
                Gender.FEMALE -> {
                    circleImageView.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                }
            }
        } else {
            circleImageView.alpha = 0.3f
            textView?.alpha = 0.3f
            // Only a disabled slot gets its text cleared; enabling keeps any name already shown.
            textView?.text = getString(R.string.horse_registration_horse_pedigree_empty)
            when (gender) {
                Gender.MALE -> {
                    circleImageView.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                }
                Gender.FEMALE -> {
                    circleImageView.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
                }
            }
        }

        circleImageView.isClickable = isEnable
        circleImageView.isLongClickable = isEnable
    }

    private fun populateHorseCall(horseNameEntity: Horse, textView: TextView) {
        // Age is the plain difference of calendar years, without month or day, so a horse born in
        // 2021 counts as 3 throughout 2024 and turns 4 on the first of January.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val age = currentYear - horseNameEntity.yearOfBirth.toInt()
        // Under 4 the query ignores isStallion; from 4 on it also has to match the horse's
        // stallion flag, so the same age and gender can yield a different call name.
        if (age < 4) {
            Amplify.DataStore.query(
                HorseCall::class.java, Where.matches(
                    HorseCall.AGE_START.le(age)
                        .and(HorseCall.AGE_END.gt(age))
                        .and(HorseCall.GENDER.eq(horseNameEntity.gender.lowercase()))
                ), { horseCalls ->
                    setCallNamesFromQuery(textView, horseCalls)
                }, {
                    logPopulateHorseCallError(it)
                }
            )
        } else {
            Amplify.DataStore.query(
                HorseCall::class.java, Where.matches(
                    HorseCall.AGE_START.le(age)
                        .and(HorseCall.AGE_END.gt(age))
                        .and(HorseCall.GENDER.eq(horseNameEntity.gender.lowercase()))
                        .and(HorseCall.IS_STALLION.eq(horseNameEntity.isStallion))
                ), { horseCalls ->
                    setCallNamesFromStallionQuery(textView, horseCalls)
                }, {
                    logPopulateStallionCallError(it)
                }
            )
        }
    }

    private fun setCallNamesFromQuery(
        textView: TextView,
        horseCalls: Iterator<HorseCall>
    ) {
        // Each match posts its own UI update and the posts run in order, so with several matches
        // the last one's name stays in the TextView; with none the text is left unchanged.
        while (horseCalls.hasNext()) {
            val call = horseCalls.next()
            // The DataStore callback may run off the main thread, and TextView may only be changed
            // on the UI thread, so the change is posted there.
            ThreadUtils.runOnUiThread {
                setCallName(textView, call)
            }
        }
    }

    /**
     * Writes only the name; alpha and clickability stay as set by setStatusCircleImage.
     */
    private fun setCallName(textView: TextView, call: HorseCall) {
        textView.text = call.name
    }

    /**
     * Same reporting as logRetrievePedigreeError, kept apart so each DataStore query can be traced
     * to its own handler.
     */
    private fun logPopulateHorseCallError(it: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(it)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(it)
    }

    private fun setCallNamesFromStallionQuery(
        textView: TextView,
        horseCalls: Iterator<HorseCall>
    ) {
        while (horseCalls.hasNext()) {
            val call = horseCalls.next()
            ThreadUtils.runOnUiThread {
                setCallName(textView, call)
            }
        }
    }
}
