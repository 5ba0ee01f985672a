/*
 * Shows a read-only detail screen for one horse record handed in through fragment arguments.
 * newInstance packs the HorseNameEntity and a group name into a Bundle, onAttach unpacks them,
 * onCreateView binds the views, and onActivityCreated fills them, in that order. Plain fields are
 * copied straight from the entity. The group label (for search results), both stamp labels and the
 * tag chips come from asynchronous Amplify DataStore queries whose callbacks post view changes
 * through ThreadUtils.runOnUiThread. The age-and-gender label is worked out locally from the birth
 * year, gender and stallion flag.
 */
package net.valteza.horseapp.fragments

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.amplifyframework.datastore.generated.model.StampImage
import com.amplifyframework.datastore.generated.model.Tag
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.FileNotFoundException
import java.util.Calendar

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseNameEntity

import timber.log.Timber

private const val SCREEN_NAME = "Horse Registration HorseDetails Fragment"

private const val TAG = "HorseRegistrationHorseDetailsFragment"
private const val HORSE_ENTITY = "horseNameEntity"
private const val MINIMUM_STALLION_AGE = 4
private const val FEMALE_HORSE = "female"
private const val MALE_HORSE = "male"
private const val GROUP_NAME = "groupName"

class HorseRegistrationHorseDetailsFragment : Fragment(), OnBackPressedHandler {
    /**
     * Kept from onAttach so that DataStore callbacks and createChip can look up strings and colors
     * after the call that started them has returned.
     */
    private lateinit var mContext: Context
    private lateinit var ageAndGender: TextView
    private lateinit var leftStamp: TextView
    private lateinit var rightStamp: TextView
    private lateinit var profileImage: ImageView
    private lateinit var name: TextView
    private lateinit var color: TextView
    private lateinit var status: TextView
    private lateinit var group: TextView
    private lateinit var birth: TextView
    private lateinit var dead: TextView
    private lateinit var district: TextView
    private lateinit var province: TextView
    private lateinit var information: TextView
    private lateinit var chipId: TextView
    private lateinit var owner: TextView
    private lateinit var chipGroup: ChipGroup
    private lateinit var fragmentView: View

    /**
     * Both lateinit fields are set in onAttach only when the argument is present, so newInstance
     * needs non-null values; otherwise the first read in onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var horseNameEntity: HorseNameEntity
    private lateinit var groupName: String

    companion object {
        fun newInstance(
            horseNameEntity: HorseNameEntity?,
            groupName: String?,
        ) = HorseRegistrationHorseDetailsFragment().apply {
            // These literal keys must match the ones read back in both onAttach overloads.
            arguments = Bundle().apply {
                putParcelable("horseNameEntity", horseNameEntity)
                putString("groupName", groupName)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        fragmentView = inflater.inflate(R.layout.horse_registration_horse_details_fragment, container, false)

        profileImage = fragmentView.findViewById(R.id.horse_image)
        name = fragmentView.findViewById(R.id.horse_name)
        color = fragmentView.findViewById(R.id.horse_color)
        status = fragmentView.findViewById(R.id.status)
        group = fragmentView.findViewById(R.id.group)
        birth = fragmentView.findViewById(R.id.year_of_birth)
        dead = fragmentView.findViewById(R.id.year_of_dead)
        district = fragmentView.findViewById(R.id.district)
        province = fragmentView.findViewById(R.id.province)
        information = fragmentView.findViewById(R.id.information)
        chipGroup = fragmentView.findViewById(R.id.chip_group)
        ageAndGender = fragmentView.findViewById(R.id.age_and_gender)
        leftStamp = fragmentView.findViewById(R.id.left_stamp)
        rightStamp = fragmentView.findViewById(R.id.right_stamp)
        owner = fragmentView.findViewById(R.id.owner)
        chipId = fragmentView.findViewById(R.id.chip_id)

        return fragmentView
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Both overloads read the same keys, so when both run the second read just assigns the
        // same values again.
        arguments?.getParcelable<HorseNameEntity>("horseNameEntity")?.let { horseNameEntity = it }
        arguments?.getString("groupName")?.let { groupName = it }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is kept only here, so any code that uses mContext depends on this overload
        // having run.
        mContext = context
        arguments?.getParcelable<HorseNameEntity>("horseNameEntity")?.let { horseNameEntity = it }
        arguments?.getString("groupName")?.let { groupName = it }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A debug tree is planted only when none exists, so opening this screen again does not add
        // another tree and print each log line twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        // Runs after onCreateView, so every lateinit view is already bound when populateView
        // writes to it.
        populateView(horseNameEntity)
        populateHorseCallLocal(horseNameEntity)
    }

    private fun populateView(horse: HorseNameEntity) {
        (activity as AppCompatActivity).supportActionBar?.title = horse.name
        name.text = horse.name
        color.text = horse.color
        status.text = horse.status
        // This is the caller's group name; for search results it is replaced below once the query
        // returns.
        group.text = groupName
        birth.text = horse.year_of_birth
        dead.text = horse.year_of_dead
        information.text = horse.information
        district.text = horse.birth_district
        province.text = horse.birth_province
        chipId.text = horse.chip_id
        owner.text = horse.owner

        // With the group name SEARCH, the label first shows that word and is then replaced by the
        // group name of the stored Horse with the same id. If no such Horse is found, it keeps
        // showing SEARCH.
        if (groupName == "SEARCH") {
            Amplify.DataStore.query(
                Horse::class.java, Where.matches(Horse.ID.eq(horse.id)),
                {
                    // The group label is posted through ThreadUtils.runOnUiThread, like the stamp
                    // labels below.
                    if (it.hasNext()) {
                        val horseData = it.next()
                        ThreadUtils.runOnUiThread(Runnable {
                            group.text = horseData.group.name
                        })
                    }
                }, { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag("HorseRegistrationHorseDetailsFragment").e(error)
                })
        }

        // Matches on both the current user id and the stamp URI. The URI goes through a string
        // template, so a null left_stamp_uri is compared as the text "null", and a missing stamp
        // shows the default-choice string.
        Amplify.DataStore.query(
            StampImage::class.java,
            Where.matches(
                StampImage.USER_ID.eq(HorseAppApplication.userId).and(StampImage.URI.eq("${horse.left_stamp_uri}"))
            ),
            {
                if (it.hasNext()) {
                    val stampImage = it.next()
                    ThreadUtils.runOnUiThread(Runnable {
                        leftStamp.text = stampImage.displayName
                    })
                } else {
                    ThreadUtils.runOnUiThread(Runnable {
                        leftStamp.text = mContext.getString(R.string.horse_registration_new_horse_default_choice)
                    })
                }
            }, { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseDetailsFragment").e(error)
            })

        // Same lookup as the left stamp, but keyed on right_stamp_uri and writing to rightStamp;
        // the two queries are independent and may finish in either order.
        Amplify.DataStore.query(
            StampImage::class.java,
            Where.matches(
                StampImage.USER_ID.eq(HorseAppApplication.userId).and(StampImage.URI.eq("${horse.right_stamp_uri}"))
            ),
            {
                if (it.hasNext()) {
                    val stampImage = it.next()
                    ThreadUtils.runOnUiThread(Runnable {
                        rightStamp.text = stampImage.displayName
                    })
                } else {
                    ThreadUtils.runOnUiThread(Runnable {
                        rightStamp.text = mContext.getString(R.string.horse_registration_new_horse_default_choice)
                    })
                }
            }, { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseDetailsFragment").e(error)
            })

        try {
            // A FileNotFoundException is only logged and reported, so the screen still opens with
            // whatever the ImageView showed before.
            profileImage.setImageURI(horse.profile_image_uri)
        } catch (e: FileNotFoundException) {
            Timber.tag("HorseRegistrationHorseDetailsFragment").e(e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // One query is issued per tag id. A null list adds no chips, and an id with no matching
        // tag for this user is skipped without an error.
        horse.tag_ids?.forEach {
            Amplify.DataStore.query(
                Tag::class.java,
                Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId).and(Tag.ID.eq(it))),
                {
                    if (it.hasNext()) {
                        val tag = it.next()
                        // createChip is called on the DataStore callback thread, which is why it
                        // hands only the addView step to the UI thread.
                        createChip(tag.tag)
                    }
                }, { error ->
                    Timber.tag("HorseRegistrationHorseDetailsFragment").e(error)
                    FirebaseCrashlytics.getInstance().recordException(error)
                })
        }
    }

    private fun createChip(chipName: String) {
        // Inflated with no parent, so the chip stays detached until chipGroup.addView attaches it;
        // without a parent, the layout params on the XML root are not applied.
        val chipView = layoutInflater.inflate(R.layout.chip_item, null)

        chipView.findViewById<Chip>(R.id.chip_name).text = chipName
        chipView.findViewById<Chip>(R.id.chip_name).isCheckable = false
        chipView.findViewById<Chip>(R.id.chip_name).setTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    mContext, R.color.md_white_1000
                )
            )
        )
        // Text and background colors are set on each new chip, so all tag chips look the same
        // whatever the chip_item layout defines.
        chipView.findViewById<Chip>(R.id.chip_name).chipBackgroundColor = ColorStateList.valueOf(
            ContextCompat.getColor(
                mContext, R.color.colorPrimary
            )
        )

        // addView has to run on the UI thread because this method is reached from a DataStore
        // callback.
        ThreadUtils.runOnUiThread(Runnable {
            chipGroup.addView(chipView)
        })
    }

    // Picks the traditional name for the horse from its age, gender and stallion status
    private fun populateHorseCallLocal(horse: HorseNameEntity) {
        // The age is the difference between calendar years only. Someone born late in a year
        // counts one year older from January on.
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        // An empty or non-numeric year_of_birth (an unknown birth year) leaves the label empty.
        // Example: born 2019 and read in 2025 gives age 6.
        val age = currentYear - (horse.year_of_birth.toIntOrNull() ?: return)
        val gender = horse.gender
        val isStallion = horse.is_stallion
        // Every branch of the when below assigns ageName, so this placeholder is never shown.
        var ageName = "-"
        // Ages 0 to 3 pick a label by gender alone. From 4 on, the stallion flag is checked first,
        // so a stallion gets the stallion label whatever its gender. A birth year later than the
        // current year gives a negative age, which goes to the else branch.
        when (age) {
            0 -> {
                // Only an exact match on the compared gender string gives the first label; any
                // other value, including null, gives the second.
                ageName = if (gender == "Эр") "Эр Унага" else "Охин Унага"
            }
            1 -> {
                ageName = if (gender == "Эр") "Эр Даага" else "Охин Даага"
            }
            2 -> {
                ageName = if (gender == "Эр") "Шүдлэн Үрээ" else "Шүдлэн Байдас"
            }
            3 -> {
                ageName = if (gender == "Эр") "Хязаалан Үрээ" else "Хязаалан Байдас"
            }
            // Example: age 4 with is_stallion true gives the stallion label; with it false, the
            // gender check decides between the two others.
            4 -> {
                ageName = if (isStallion) "Соёолон Азарга"
                else if (gender == "Эр") "Соёолон Морь"
                else "Соёолон Гүү"
            }
            5 -> {
                ageName = if (isStallion) "Хавчиг Азарга"
                else if (gender == "Эр") "Хавчиг Морь"
                else "Хавчиг Гүү"
            }
            6 -> {
                ageName = if (isStallion) "Бүдүүн Азарга"
                else if (gender == "Эр") "Бүдүүн Морь"
                else "Бүдүүн Гүү"
            }
            else -> {
                // Every age of 7 or more, and any negative age, ends here. For example, age 12
                // with is_stallion false and a matching gender gives the middle label.
                ageName = if (isStallion) "Хөгшин Азарга"
                else if (gender == "Эр") "Хөгшин Морь"
                else "Хөгшин Гүү"
            }
        }

        // The label and the age go into one string, so age 6 shows the chosen label followed by "
        // (6)".
        ThreadUtils.runOnUiThread(Runnable {
            ageAndGender.text = "$ageName ($age)"
        })
    }

    private fun populateHorseCall(horse: HorseNameEntity) {
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        val age = currentYear - (horse.year_of_birth.toIntOrNull() ?: return)
        // Under 4 the query matches on age range and gender only. From 4 on it also matches
        // is_stallion, which mirrors the local table above, where the flag matters only from age
        // 4.
        if (age < 4) {
            Amplify.DataStore.query(
                HorseCall::class.java,
                Where.matches(
                    HorseCall.AGE_START.le(age).and(HorseCall.AGE_END.gt(age))
                        .and(HorseCall.GENDER.eq(horse.gender))
                ),
                {
                    // When several rows match, each one posts an update in turn, so the row read
                    // last decides the final text.
                    while (it.hasNext()) {
                        val horseCall = it.next()
                        ThreadUtils.runOnUiThread(Runnable {
                            ageAndGender.text = "${horseCall.name} ($age)"
                        })
                    }
                }, { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag("HorseRegistrationHorseDetailsFragment").e(error)
                })
        } else {
            Amplify.DataStore.query(
                HorseCall::class.java,
                Where.matches(
                    HorseCall.AGE_START.le(age).and(HorseCall.AGE_END.gt(age))
                        .and(HorseCall.GENDER.eq(horse.gender)).and(HorseCall.IS_STALLION.eq(horse.is_stallion))
                ),
                {
                    while (it.hasNext()) {
                        val horseCall = it.next()
                        ThreadUtils.runOnUiThread(Runnable {
                            ageAndGender.text = "${horseCall.name} ($age)"
                        })
                    }
                }, { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag("HorseRegistrationHorseDetailsFragment").e(error)
                })
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }
}
