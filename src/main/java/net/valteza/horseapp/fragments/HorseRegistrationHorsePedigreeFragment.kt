package net.valteza.horseapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Horse
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.hdodenhof.circleimageview.CircleImageView

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity

import timber.log.Timber

class

HorseRegistrationHorsePedigreeFragment : Fragment(), OnBackPressedHandler {
    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param horseNameEntity The horse entity to be transferred to this fragment
     * @return A new instance of fragment HorseRegistrationHorsePedigreeFragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(horseNameEntity: HorseNameEntity) = HorseRegistrationHorsePedigreeFragment().apply {
            arguments = Bundle().apply {
                putParcelable("horseNameEntity", horseNameEntity)
            }
        }
    }
    private lateinit var dimmerLayout: LinearLayout
    private lateinit var father: CircleImageView
    private lateinit var fatherGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var fatherGrandMother: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var fragmentView: View
    private var horseNameEntity: HorseNameEntity? = null
    private lateinit var mContext: Context
    private lateinit var mother: CircleImageView
    private lateinit var motherGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var motherGrandMother: CircleImageView
    private lateinit var motherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var motherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var textViewFather: TextView
    private lateinit var textViewFatherGrandFather: TextView
    private lateinit var textViewFatherGrandMother: TextView
    private lateinit var textViewMother: TextView
    private lateinit var textViewMotherGrandFather: TextView
    private lateinit var textViewMotherGrandMother: TextView
    private val horseList = ArrayList<Horse>()
    private val pedigreeList = ArrayList<PedigreeEntity>()
    var index = 1
    private var indexPedigree = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.horse_registration_horse_pedigree_fragment, container, false)
        // A missing view throws here at inflation time, so every ID in this block must exist in
        // the pedigree layout; dimmerLayout alone has no assertion.
        progressBar = fragmentView.findViewById(R.id.pedigree_progress_bar)!!
        dimmerLayout = fragmentView.findViewById(R.id.pedigree_layout)
        father = fragmentView.findViewById(R.id.father)!!
        textViewFather = fragmentView.findViewById(R.id.textview_father)!!
        mother = fragmentView.findViewById(R.id.mother)!!
        textViewMother = fragmentView.findViewById(R.id.textview_mother)!!
        fatherGrandFather = fragmentView.findViewById(R.id.father_grandfather)!!
        textViewFatherGrandFather = fragmentView.findViewById(R.id.textview_father_grandfather)!!
        fatherGrandMother = fragmentView.findViewById(R.id.father_grandmother)!!
        textViewFatherGrandMother = fragmentView.findViewById(R.id.textview_father_grandmother)!!
        motherGrandFather = fragmentView.findViewById(R.id.mother_grandfather)!!
        textViewMotherGrandFather = fragmentView.findViewById(R.id.textview_mother_grandfather)!!
        motherGrandMother = fragmentView.findViewById(R.id.mother_grandmother)!!
        textViewMotherGrandMother = fragmentView.findViewById(R.id.textview_mother_grandmother)!!
        fatherGrandFatherGreatGrandFather = fragmentView.findViewById(R.id.father_grandfather_great_grandfather)!!
        fatherGrandFatherGreatGrandMother = fragmentView.findViewById(R.id.father_grandfather_great_grandmother)!!
        fatherGrandMotherGreatGrandFather = fragmentView.findViewById(R.id.father_grandmother_great_grandfather)!!
        fatherGrandMotherGreatGrandMother = fragmentView.findViewById(R.id.father_grandmother_great_grandmother)!!
        motherGrandFatherGreatGrandFather = fragmentView.findViewById(R.id.mother_grandfather_great_grandfather)!!
        motherGrandFatherGreatGrandMother = fragmentView.findViewById(R.id.mother_grandfather_great_grandmother)!!
        motherGrandMotherGreatGrandFather = fragmentView.findViewById(R.id.mother_grandmother_great_grandfather)!!
        motherGrandMotherGreatGrandMother = fragmentView.findViewById(R.id.mother_grandmother_great_grandmother)!!
        // Both loads start before the view is returned, so their callbacks may fire before
        // onActivityCreated has attached the click listeners.
        retrieveHorseList()
        retrievePedigree()
        return fragmentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored for Glide inside DataStore callbacks; it is set in onAttach, which runs before
        // onCreateView starts any query that reads it.
        mContext = context
        // A missing or null "horseNameEntity" argument leaves horseNameEntity null rather than
        // failing, so later readers must handle null.
        arguments?.let {
            (it.getParcelable<HorseNameEntity>("horseNameEntity")?.let { horseNameEntity ->
                this.horseNameEntity = horseNameEntity
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Planting runs on every activity creation, so each recreation of this fragment adds
        // another DebugTree and log lines repeat.
        Timber.plant(Timber.DebugTree())
        setOnLongClickListener()
        setOnClickListener()
    }

    // Fills one pedigree slot with the horse's picture and its formatted caption; if no horse
    // matches both the current user and horseId, the slot is left unchanged.
    private fun setPedigreeAttribute(circleImageView: CircleImageView, textView: TextView,
                                     horseId: String) {
        // The user filter restricts a pedigree slot to horses owned by HorseAppApplication.userId,
        // even when the ID matches another record.
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.ID.eq(horseId))),
            { horses ->
                if (horses.hasNext()) {
                    val horse = horses.next()
                    // DataStore delivers results off the main thread, so every view change is
                    // posted to the UI thread.
                    ThreadUtils.runOnUiThread(Runnable {
                        if (horse.profileImageUri != null) {
                            // The 256 x 256 override limits the decoded bitmap size; the download
                            // icon shows while loading and the hidden-image icon stands for a
                            // horse with no picture.
                            Glide.with(mContext)
                                .load(horse.profileImageUri)
                                .placeholder(R.drawable.ic_baseline_file_download_grey_24)
                                .override(256, 256)
                                .into(circleImageView)
                        } else {
                            circleImageView.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
                        }
                        // The format string receives four arguments in this order: name, color,
                        // status, year of birth; changing the resource's placeholders must keep
                        // that order.
                        textView.text = String.format(
                            getString(R.string.horse_registration_horse_pedigree_name),
                            horse.name, horse.color, horse.status, horse.yearOfBirth)
                        // The horse ID is stored in contentDescription so the slot still carries
                        // the shown horse's ID, which the click handlers can read back.
                        circleImageView.contentDescription = horseId
                    })
                }
            },
            { failure ->
                FirebaseCrashlytics.getInstance().recordException(failure)
                // Failures are only recorded and logged; the slot keeps whatever it showed before.
                Timber.tag("HorseRegistrationHorsePedigreeFragment").e(failure)
            }
        )
    }

    // Same lookup as setPedigreeAttribute but updates only the image and contentDescription, for
    // slots without a caption such as the great-grandparents.
    private fun setProfileImage(circleImageView: CircleImageView, horseId: String) {
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.ID.eq(horseId))),
            { horses ->
                if (horses.hasNext()) {
                    val horse = horses.next()
                    ThreadUtils.runOnUiThread(Runnable {
                        if (horse.profileImageUri == null) {
                            circleImageView.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
                        } else {
                            Glide.with(mContext)
                                .load(horse.profileImageUri)
                                .placeholder(R.drawable.ic_baseline_file_download_grey_24)
                                .override(256, 256)
                                .into(circleImageView)
                        }
                        circleImageView.contentDescription = horseId
                    })
                }
            },
            { failure ->
                FirebaseCrashlytics.getInstance().recordException(failure)
                Timber.tag("HorseRegistrationHorsePedigreeFragment").e(failure)
            }
        )
    }

    // Clearing first keeps a reload from appending duplicates, since results are added
    // asynchronously by retrieveHorseListIterator.
    private fun retrieveHorseList() {
        horseList.clear()
        // Sort order is color, then year of birth, then status, all ascending; the list is
        // consumed in this order.
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId))
                .sorted(
                    Horse.COLOR.ascending(),
                    Horse.YEAR_OF_BIRTH.ascending(),
                    Horse.STATUS.ascending()),
            { horses -> retrieveHorseListIterator(this, horses) },
            { failure -> retrieveHorseListError(failure) }
        )
    }

}
