package net.valteza.horseapp.fragments

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Horse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import timber.log.Timber

/**
 * Shows a pedigree of up to three generations as circular portraits, one per ancestor slot.
 * Tapping a slot opens that ancestor's details.
 */
class HorseRegistrationHorsePedigreeFragment() : Fragment(), OnBackPressedHandler {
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

    /**
     * Builds and shows a details dialog for one pedigree horse, looked up by id among the current
     * user's horses.
     */
    private fun setUpHorseDetailsDialog(selectedHorsePedigreeId: String) {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the view is handed to the dialog, not attached to this
        // fragment's hierarchy.
        val layoutView: View = inflater.inflate(R.layout.horse_registration_pedigree_horse_details, null)
        val horseName = layoutView.findViewById<TextView>(R.id.horse_name)
        val horseColor = layoutView.findViewById<TextView>(R.id.horse_color)
        val group = layoutView.findViewById<TextView>(R.id.group)
        val status = layoutView.findViewById<TextView>(R.id.status)
        val yearOfBirth = layoutView.findViewById<TextView>(R.id.year_of_birth)
        val yearOfDead = layoutView.findViewById<TextView>(R.id.year_of_dead)
        val district = layoutView.findViewById<TextView>(R.id.district)
        val province = layoutView.findViewById<TextView>(R.id.province)
        val information = layoutView.findViewById<TextView>(R.id.information)
        val ageAndGender = layoutView.findViewById<TextView>(R.id.age_and_gender)

        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context)
        // The query is asynchronous, so the dialog shown below appears first and its fields fill
        // in when the result arrives. Matching on both the user id and the horse id means an id
        // owned by another user, or an unknown id, returns nothing, and the dialog stays blank.
        Amplify.DataStore.query(Horse::class.java, Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.ID.eq(selectedHorsePedigreeId))),
                { horseList ->
                    if (horseList.hasNext()) {
                        val horse: Horse = horseList.next()
                        horseName.text = horse.name
                        horseColor.text = horse.color
                        // group must be non-null, or reading its name throws.
                        group.text = horse.group.name
                        status.text = horse.status
                        yearOfBirth.text = horse.yearOfBirth
                        // yearOfDead is shown as stored. It is not used in the age calculation, so
                        // age keeps counting from the current year.
                        yearOfDead.text = horse.yearOfDead
                        district.text = horse.birthDistrict
                        province.text = horse.birthProvince
                        information.text = horse.information
                        populateHorseCallLocal(horse, ageAndGender)
                    }
                }, { onFailure ->
                    Timber.tag("HorseRegistrationHorsePedigreeFragment").e(onFailure)
                    FirebaseCrashlytics.getInstance().recordException(onFailure)
                })
        // This runs before the query callback fills the views. Moving it into the callback would
        // show no dialog at all when the query finds no match or fails.
        alertDialog.setView(layoutView)
        alertDialog.show()
    }

    /**
     * Computes the age from the calendar year only, ignoring month and day, then maps that age to
     * a fixed label.
     */
    private fun populateHorseCallLocal(horse: Horse, ageAndGender: TextView) {
        val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
        // yearOfBirth must parse as a whole number, or toInt throws inside the query callback. For
        // example, 2024 - 2019 gives 5, the fifth-year labels. A birth year later than the current
        // year gives a negative age, which falls to the else branch.
        val age = currentYear - horse.yearOfBirth.toInt()
        // Gender is matched against this exact string. Any other value, including null, is treated
        // as female.
        val isMale = horse.gender == "Эр"
        val isStallion = horse.isStallion

        val horsePedigreeAgeAndGender = when (age) {
            // Ages 0 to 3 only distinguish male from female. The stallion flag is ignored here.
            0 -> if (isMale) "Эр Унага" else "Охин Унага"
            1 -> if (isMale) "Эр Даага" else "Охин Даага"
            2 -> if (isMale) "Шүдлэн Үрээ" else "Шүдлэн Байдас"
            3 -> if (isMale) "Хязаалан Үрээ" else "Хязаалан Байдас"
            // isStallion is checked before isMale, so a horse flagged as a stallion gets the
            // stallion label whatever its gender field holds.
            4 -> when {
                isStallion -> "Соёолон Азарга"
                isMale -> "Соёолон Морь"
                else -> "Соёолон Гүү"
            }
            5 -> when {
                isStallion -> "Хавчиг Азарга"
                isMale -> "Хавчиг Морь"
                else -> "Хавчиг Гүү"
            }
            6 -> when {
                isStallion -> "Бүдүүн Азарга"
                isMale -> "Бүдүүн Морь"
                else -> "Бүдүүн Гүү"
            }
            else -> when {
                isStallion -> "Хөгшин Азарга"
                isMale -> "Хөгшин Морь"
                else -> "Хөгшин Гүү"
            }
        }
        ageAndGender.text = horsePedigreeAgeAndGender
    }

    // Each portrait's content description holds the id of the horse it shows.
    private fun setOnClickListener() {
        // Each portrait gets its own handler, which reads that portrait's content description at
        // tap time. Changing the description later is therefore enough to retarget the tap.
        father.setOnClickListener { onFatherClick() }
        mother.setOnClickListener { onMotherClick() }
        fatherGrandFather.setOnClickListener { onFatherGrandFatherClick() }
        fatherGrandMother.setOnClickListener { onFatherGrandMotherClick() }
        motherGrandFather.setOnClickListener { onMotherGrandFatherClick() }
        motherGrandMother.setOnClickListener { onMotherGrandMotherClick() }
        fatherGrandFatherGreatGrandFather.setOnClickListener { onFatherGrandFatherGreatGrandFatherClick() }
        fatherGrandFatherGreatGrandMother.setOnClickListener { onFatherGrandFatherGreatGrandMotherClick() }
        fatherGrandMotherGreatGrandFather.setOnClickListener { onFatherGrandMotherGreatGrandFatherClick() }
        fatherGrandMotherGreatGrandMother.setOnClickListener { onFatherGrandMotherGreatGrandMotherClick() }
        motherGrandFatherGreatGrandFather.setOnClickListener { onMotherGrandFatherGreatGrandFatherClick() }
        motherGrandFatherGreatGrandMother.setOnClickListener { onMotherGrandFatherGreatGrandMotherClick() }
        motherGrandMotherGreatGrandFather.setOnClickListener { onMotherGrandMotherGreatGrandFatherClick() }
        motherGrandMotherGreatGrandMother.setOnClickListener { onMotherGrandMotherGreatGrandMotherClick() }
    }

    private fun onFatherClick() {
        // A null content description means no horse is linked to this portrait, so the tap does
        // nothing. Any non-null value, even an empty one, is used as an id and queried.
        if (father.contentDescription != null) {
            val selectedHorsePedigreeId = father.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onMotherClick() {
        if (mother.contentDescription != null) {
            val selectedHorsePedigreeId = mother.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onFatherGrandFatherClick() {
        if (fatherGrandFather.contentDescription != null) {
            val selectedHorsePedigreeId = fatherGrandFather.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onFatherGrandMotherClick() {
        if (fatherGrandMother.contentDescription != null) {
            val selectedHorsePedigreeId = fatherGrandMother.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onMotherGrandFatherClick() {
        if (motherGrandFather.contentDescription != null) {
            val selectedHorsePedigreeId = motherGrandFather.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onMotherGrandMotherClick() {
        if (motherGrandMother.contentDescription != null) {
            val selectedHorsePedigreeId = motherGrandMother.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onFatherGrandFatherGreatGrandFatherClick() {
        if (fatherGrandFatherGreatGrandFather.contentDescription != null) {
            val selectedHorsePedigreeId = fatherGrandFatherGreatGrandFather.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onFatherGrandFatherGreatGrandMotherClick() {
        if (fatherGrandFatherGreatGrandMother.contentDescription != null) {
            val selectedHorsePedigreeId = fatherGrandFatherGreatGrandMother.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

    private fun onFatherGrandMotherGreatGrandFatherClick() {
        if (fatherGrandMotherGreatGrandFather.contentDescription != null) {
            val selectedHorsePedigreeId = fatherGrandMotherGreatGrandFather.contentDescription.toString()
            setUpHorseDetailsDialog(selectedHorsePedigreeId)
        }
    }

}
