/*
 * Shows and edits a three-generation pedigree for one horse: two parents, four grandparents and
 * eight great-grandparents, each a round portrait, with name lines under the parents and
 * grandparents only. On creation it loads the user's horses into horseList and walks Pedigree
 * records outward from the registered horse, filling each slot or greying out the branches whose
 * parent is missing. A tap opens a details dialog for the horse whose id is stored as the
 * portrait's content description. A long press opens a picker of mare or stallion candidates,
 * offering removal when the slot already holds a horse, and closing the picker on a filled slot
 * opens and fills the next generation. View changes made from DataStore callbacks are posted
 * through ThreadUtils.runOnUiThread.
 */
package net.valteza.horseapp.fragments

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.amplifyframework.datastore.generated.model.Pedigree
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationPedigreeHorseListAdapter
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity
import timber.log.Timber

private const val TAG = "HorseRegistrationHorsePedigreeFragment"

/**
 * Argument key for the horse entity; newInstance writes and onAttach reads the same text as a
 * literal, so the two must stay equal.
 */
private const val HORSE_ENTITY = "horseNameEntity"
/**
 * Age in years; the mare filter in the candidate list and the branch in populateHorseCall both
 * compare an age against 4.
 */
private const val MINIMUM_STALLION_AGE = 4

/**
 * Same value as the dimmed opacity that setStatusCircleImage gives a disabled slot, against 1.0
 * when enabled.
 */
private const val ALPHA = 0.3f

/**
 * Fragment holding the pedigree tree for the horse passed to newInstance. It depends on that
 * argument: onAttach stores it, and retrievePedigree, the parents' long-press handlers and the
 * candidate filters read horseNameEntity.id. The tree's state lives in the views themselves, with
 * each portrait's contentDescription as the horse id and image_description or null meaning an
 * empty slot, so no separate model of the tree is kept.
 */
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
        /**
         * The arguments bundle is kept by the framework when the fragment is re-created, so
         * onAttach reads the entity from it instead of from a field set here.
         */
        @JvmStatic
        fun newInstance(horseNameEntity: HorseNameEntity?) = HorseRegistrationHorsePedigreeFragment().apply {
            arguments = Bundle().apply {
                putParcelable("horseNameEntity", horseNameEntity)
            }
        }
    }
    // Covers the tree while the horse list loads; it is hidden together with progressBar whether
    // that query succeeds or fails.
    private lateinit var dimmerLayout: LinearLayout
    // Fourteen portraits are named by their path from the registered horse: father, then
    // fatherGrandFather as the father's sire, then fatherGrandFatherGreatGrandFather as that
    // sire's sire. Sire slots use the blue add icon as their placeholder and dam slots the accent
    // one.
    private lateinit var father: CircleImageView
    private lateinit var fatherGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var fatherGrandMother: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandMother: CircleImageView
    // Root view inflated in onCreateView; every view field is found inside it.
    private lateinit var fragmentView: View
    // The horse whose pedigree is shown. Only onAttach sets it, and because it is lateinit any
    // read before that, or after no entity was passed, throws.
    private lateinit var horseNameEntity: HorseNameEntity
    // Context captured in onAttach and used for Glide, the picker's layout manager and the list
    // adapter.
    private lateinit var mContext: Context
    private lateinit var mother: CircleImageView
    private lateinit var motherGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var motherGrandMother: CircleImageView
    private lateinit var motherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var motherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var progressBar: ProgressBar
    // Name lines exist only for parents and grandparents; the great-grandparent slots show an
    // image alone, which is why their setStatusCircleImage calls pass no text view.
    private lateinit var textViewFather: TextView
    private lateinit var textViewFatherGrandFather: TextView
    private lateinit var textViewFatherGrandMother: TextView
    private lateinit var textViewMother: TextView
    private lateinit var textViewMotherGrandFather: TextView
    private lateinit var textViewMotherGrandMother: TextView
    // All of the current user's horses, sorted by color, year of birth and status; filled by
    // retrieveHorseList() and read by the long-press picker to build candidates.
    private var horseList = ArrayList<Horse>()
    // Sire and dam labels for picker candidates, appended as their queries return in
    // onSireAndDamQueried. Nothing in this class clears it, so each long press adds another set of
    // entries.
    private var pedigreeList = ArrayList<PedigreeEntity>()
    // Running number given to each HorseNameEntity built for the picker. It starts at 1 and is
    // never reset, so with five horses the first long press numbers them 1 to 5 and the second 6
    // to 10, before the filtered lists renumber their own entries from 1.
    var index = 1
    // Running number for PedigreeEntity records; it grows by one per sire and dam result and, like
    // index, is never reset.
    private var indexPedigree = 1

    // Binds every view before starting the two loads, because their callbacks write to these
    // lateinit fields. retrievePedigree reads horseNameEntity, which onAttach has set by now since
    // a fragment is attached before its view is created.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.horse_registration_horse_pedigree_fragment, container, false)
        // The !! calls throw at once if the layout lacks an id, instead of leaving a null for a
        // later callback to trip over.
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
        // The horse list and the pedigree tree load side by side; neither query waits for the
        // other.
        retrieveHorseList()
        retrievePedigree()
        return fragmentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // A missing or null "horseNameEntity" argument leaves horseNameEntity unset, and its
        // first reader throws.
        arguments?.let {
            (it.getParcelable<HorseNameEntity>("horseNameEntity")?.let { horseNameEntity ->
                this.horseNameEntity = horseNameEntity
            })
        }
    }

    // Listeners are attached here, after onCreateView has bound every portrait. Timber gets a
    // debug tree only when none is planted, so re-creating the fragment does not add a second tree
    // that would log each line twice.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // Attaching a click or long-click listener marks a view clickable again, so these calls
        // re-enable any slot that setStatusCircleImage had disabled before this point.
        setOnLongClickListener()
        setOnClickListener()
    }

    // Looks up one of the user's horses by id and, on the UI thread, shows its picture, writes its
    // name line and stores the id as the portrait's content description. The name line is the
    // format string filled with name, color, status and year of birth in that order. With no match
    // the slot is left untouched, so an earlier picture and id stay.
    private fun setPedigreeAttribute(circleImageView: CircleImageView, textView: TextView,
                                     horseId: String) {
        // The filter requires both the current user and the id, so a horse belonging to another
        // user is not shown even when its id matches.
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.ID.eq(horseId))),
            { horses ->
                if (horses.hasNext()) {
                    val horse = horses.next()
                    ThreadUtils.runOnUiThread(Runnable {
                        // A horse without an image URI gets the hide-image icon; with one, Glide
                        // shows the download icon until the image arrives and decodes it at 256 by
                        // 256 pixels.
                        if (horse.profileImageUri != null) {
                            Glide.with(mContext)
                                .load(horse.profileImageUri)
                                .placeholder(R.drawable.ic_baseline_file_download_grey_24)
                                .override(256, 256)
                                .into(circleImageView)
                        } else {
                            circleImageView.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
                        }
                        textView.text = String.format(
                            getString(R.string.horse_registration_horse_pedigree_name),
                            horse.name, horse.color, horse.status, horse.yearOfBirth)
                        // Storing the id marks the slot as filled: the tap and long-press handlers
                        // read it back, and layoutInflation treats any non-null description other
                        // than the image_description string as a horse in the slot.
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

    // Same lookup as setPedigreeAttribute but without a name line; retrieveDescendants uses it for
    // slots reached through a parent's Pedigree record. The image branches are the same with the
    // test inverted.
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

    // Refills horseList with every horse of the current user. The sort order set here is the order
    // candidates appear in the picker, since the later filters keep list order. The loading
    // overlay is hidden on success and on failure alike; after a failure horseList stays empty and
    // long presses open nothing.
    private fun retrieveHorseList() {
        // Cleared before the query so a repeated call replaces the list instead of appending a
        // second copy.
        horseList.clear()
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId))
                .sorted(
                    Horse.COLOR.ascending(),
                    Horse.YEAR_OF_BIRTH.ascending(),
                    Horse.STATUS.ascending()),
            { horses -> addHorsesAndHideLoading(this, horses) },
            { failure ->
                logHorseListError(failure)
                // The overlay is hidden on failure too, so the tree stays usable without the horse
                // list.
                ThreadUtils.runOnUiThread {
                    progressBar.visibility = View.GONE
                    dimmerLayout.visibility = View.GONE
                }
            }
        )
    }


    // Takes the fragment explicitly and drains the whole query iterator into its horseList before
    // posting the overlay hide, so by the time the overlay disappears the list is complete.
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
            fragment.progressBar.visibility = View.GONE
            fragment.dimmerLayout.visibility = View.GONE
        }
    }

    // Sends the failure to Crashlytics and to Timber under the fragment's tag; the other log
    // helpers below do the same for their own queries.
    private fun logHorseListError(it: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(it)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(it)
    }

    // Given the horse now in a slot, loads that horse's first Pedigree record and fills the two
    // slots one generation further out: FATHER fills fatherGrandFather and fatherGrandMother,
    // FATHER_GRANDFATHER fills that grandfather's two parents, and so on. A known parent gets its
    // picture and id via setProfileImage; a missing one gets the add icon for its sex. Name lines
    // are not touched here, and with no Pedigree record both slots keep what they had.
    private fun retrieveDescendants(hierarchy: Hierarchy, horseId: String) {
        // Names this instance for use inside the callback lambdas; it is the same object as this.
        val fragment = this@HorseRegistrationHorsePedigreeFragment
        Amplify
            .DataStore
            .query(
                Pedigree::class.java, Where.matches(
                    Pedigree.USER_ID.eq(HorseAppApplication.userId).and(
                        Pedigree.HORSE_ID.eq(horseId))),
                { iterator ->
                    if (iterator.hasNext()) {
                        val pedigree = iterator.next()
                        // Sire ids go to the slot ending in Father and dam ids to the slot ending
                        // in Mother of the pair that sits beyond the given level.
                        when (hierarchy) {
                            Hierarchy.FATHER -> {
                                // Set the profile images
                                if (pedigree.sireHorseId != null) {
                                    fragment.setProfileImage(
                                        fragment.fatherGrandFather,
                                        pedigree.sireHorseId
                                    )
                                } else {
                                    // A missing sire shows the blue add icon; missing dams below
                                    // get the accent icon instead.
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
                                // The great-grandparent levels reach this branch, since no slots
                                // lie beyond them; only a warning is logged.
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

    // Rebuilds the whole tree from the registered horse's first Pedigree record. The sire and dam
    // branches run independently: each fills its parent slot, then queries that parent's record to
    // fill the grandparents, and each filled grandparent enables its two great-grandparent slots
    // and hands them to retrieveDescendants. A missing parent greys out the slots beyond it, and
    // no record at all resets the whole tree. It is also called after a parent is removed, so the
    // tree is redrawn from the saved records.
    private fun retrievePedigree() {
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
                        // The father slot keeps full opacity and stays clickable so a sire can be
                        // chosen, while the six slots behind it are greyed and made unclickable.
                        ThreadUtils.runOnUiThread {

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
                                        // The grandsire slot itself stays enabled for picking;
                                        // only its two parents are disabled.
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
                                            // The two great-grandparent slots are enabled with add
                                            // icons before retrieveDescendants starts its query,
                                            // so the placeholder is applied before any picture
                                            // that query brings back and cannot overwrite it.
                                            // setPedigreeAttribute starts its own query and writes
                                            // only the grandsire's picture and name line.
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
                                        // Mirror of the grandsire case for the father's dam: her
                                        // slot stays enabled while her two parents are disabled.
                                        ThreadUtils.runOnUiThread {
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
                                            // Same steps as the grandsire branch, keyed on the
                                            // dam's id and the FATHER_GRANDMOTHER level.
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
                                        // The father has no Pedigree record of his own: both
                                        // grandparent slots show add icons and the empty name but
                                        // stay enabled, while the four great-grandparent slots are
                                        // disabled.
                                        resetFatherSide()
                                    }
                                }
                            },
                            { fatherPedigreeFailure ->
                                logRetrieveError(fatherPedigreeFailure)
                            }
                        )
                    }
                    /**
                     * If there is no mother then do not continue
                     */
                    if (rPedigree.damHorseId == null) {
                        // resetMotherSide does for the dam side what the inline no-sire branch
                        // above does for the father: add icon and empty name for the mother, and
                        // six greyed slots behind her.
                        ThreadUtils.runOnUiThread {
                            resetMotherSide()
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
                                handleMotherGrandparents(motherGrand)
                            },
                            { motherPedigreeFailure ->
                                logRetrieveError(motherPedigreeFailure)
                            }
                        )
                    }
                } else {
                    /**
                     * Clear all
                     */
                    ThreadUtils.runOnUiThread {
                        // No Pedigree record for the registered horse: every slot goes back to its
                        // add icon, the parents stay enabled, and all twelve other slots are
                        // greyed.
                        resetPedigreeViews()
                    }
                }
            },
            { pedigreeFailure ->
                logRetrievePedigreeError(pedigreeFailure)
            }
        )
    }

    // Used when the father exists but has no Pedigree record. The father slot keeps what
    // setPedigreeAttribute gave it; both grandparents get add icons and empty names without being
    // disabled, and the four great-grandparent slots are disabled.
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

    // Used when the registered horse has no dam. The mother slot gets the dam add icon and the
    // empty name but is not disabled; the two maternal grandparent slots and four
    // great-grandparent slots are disabled, and setStatusCircleImage writes the empty text into
    // the grandparents' name lines.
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

    // Dam-side counterpart of the father-grandparent code written inline in retrievePedigree,
    // taking the result of the mother's Pedigree query. Each grandparent present is filled,
    // enables her two parents and calls retrieveDescendants; each missing one gets an add icon and
    // empty name and disables them; with no record both grandparents are emptied and all four
    // great-grandparents disabled.
    private fun handleMotherGrandparents(mother_grand: Iterator<*>) {
        if (mother_grand.hasNext()) {
            // The iterator is untyped, so the first element is cast; the cast throws if the result
            // holds anything other than Pedigree, which the query here asks for.
            val pedigree = mother_grand.next() as Pedigree
            if (pedigree.sireHorseId == null) {
                ThreadUtils.runOnUiThread {
                    motherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
                    textViewMotherGrandFather.text = getString(R.string.horse_registration_horse_pedigree_empty)
                    setStatusCircleImage(motherGrandFatherGreatGrandFather, false, Gender.MALE)
                    setStatusCircleImage(motherGrandFatherGreatGrandMother, false, Gender.FEMALE)
                }
            } else {
                ThreadUtils.runOnUiThread {
                    setPedigreeAttribute(motherGrandFather, textViewMotherGrandFather, pedigree.sireHorseId)
                    setStatusCircleImage(motherGrandFatherGreatGrandFather, true, Gender.MALE)
                    setStatusCircleImage(motherGrandFatherGreatGrandMother, true, Gender.FEMALE)
                    retrieveDescendants(Hierarchy.MOTHER_GRANDFATHER, pedigree.sireHorseId)
                }
            }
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

    // Failure path for the parents' own Pedigree queries inside retrievePedigree.
    private fun logRetrieveError(e: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(e)
    }

    private fun logDescendantsError(e: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(e)
    }

    // Restores the tree for a horse with no Pedigree record. The parents keep full opacity; the
    // grandparents are disabled with the empty name, and the great-grandparents receive their
    // icons twice, once directly and once from setStatusCircleImage, ending greyed and
    // unclickable.
    private fun resetPedigreeViews() {
        father.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
        textViewFather.text = getString(R.string.horse_registration_horse_pedigree_empty)
        mother.setImageResource(R.drawable.ic_baseline_add_circle_outline_accent_100)
        textViewMother.text = getString(R.string.horse_registration_horse_pedigree_empty)
        fatherGrandFather.setImageResource(R.drawable.ic_baseline_add_circle_outline_blue_100)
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

    // Failure path for the registered horse's own Pedigree query in retrievePedigree.
    private fun logRetrievePedigreeError(it: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(it)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(it)
    }

    // Switches a slot between open and closed. Both states show the add icon for the given sex, so
    // a caller with a real picture must call this before loading it. Enabled means opacity 1.0 and
    // clickable; disabled means opacity 0.3, not clickable, and the empty-name text on the
    // optional name line. Enabling leaves the name text alone, and neither state clears
    // contentDescription, so a disabled slot can still carry an earlier horse id.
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

        // View.setOnClickListener and setOnLongClickListener turn these flags back on, so a
        // disabled state holds only while no listener is attached afterwards.
        circleImageView.isClickable = isEnable
        circleImageView.isLongClickable = isEnable
    }

    // Looks up the HorseCall whose age range holds the horse's age and whose gender matches the
    // horse's gender in lower case, then writes its name into textView. From age 4 the query also
    // matches the stallion flag. For a horse born three years before the current year, age is 3
    // and the first query runs with AGE_START at most 3 and AGE_END above 3.
    private fun populateHorseCall(horseNameEntity: Horse, textView: TextView) {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Age is in whole calendar years, the current year minus the birth year, with month and
        // day ignored; a missing or non-numeric birth year returns before any query.
        val age = currentYear - (horseNameEntity.yearOfBirth?.toIntOrNull() ?: return)
        // Below 4 the stallion flag is not part of the match, so young horses are matched on age
        // and gender alone.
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
                    logPopulateHorseCallError(it)
                }
            )
        }
    }

    // Posts one text update per matching HorseCall; they run in order, so when age ranges overlap
    // the name of the last result is the one left showing.
    private fun setCallNamesFromQuery(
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

    private fun setCallName(textView: TextView, call: HorseCall) {
        textView.text = call.name
    }

    private fun logPopulateHorseCallError(it: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(it)
        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(it)
    }

    // Same behaviour as setCallNamesFromQuery, used for the query that also matches the stallion
    // flag.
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

    // Shows a details dialog for one of the user's horses. The dialog is built and shown straight
    // away with the bare layout, and the query fills the fields when it returns; if no horse
    // matches the id the fields keep whatever the layout gives them. The age-and-gender line comes
    // from populateHorseCallLocal rather than from the HorseCall table.
    private fun setUpHorseDetailsDialog(selectedHorsePedigreeId: String) {
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent because the dialog supplies its own container.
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
        Amplify.DataStore.query(Horse::class.java, Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.ID.eq(selectedHorsePedigreeId))),
                { horseList ->
                    if (horseList.hasNext()) {
                        val horse: Horse = horseList.next()
                        // The dialog is on screen by now, so its views are filled on the UI thread.
                        ThreadUtils.runOnUiThread {
                            horseName.text = horse.name
                            horseColor.text = horse.color
                            group.text = horse.group.name
                            status.text = horse.status
                            yearOfBirth.text = horse.yearOfBirth
                            yearOfDead.text = horse.yearOfDead
                            district.text = horse.birthDistrict
                            province.text = horse.birthProvince
                            information.text = horse.information
                            populateHorseCallLocal(horse, ageAndGender)
                        }
                    }
                }, { onFailure ->
                    Timber.tag("HorseRegistrationHorsePedigreeFragment").e(onFailure)
                    FirebaseCrashlytics.getInstance().recordException(onFailure)
                })
        alertDialog.setView(layoutView)
        alertDialog.show()
    }

    // Chooses the age-and-gender label locally, with one label set per year of age from 0 to 6 and
    // one for every age beyond that.
    private fun populateHorseCallLocal(horse: Horse, ageAndGender: TextView) {
        val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
        // A yearOfBirth that isn't a whole number (an unknown birth year) leaves the label as it is.
        // For example, 2024 - 2019 gives 5, the fifth-year labels. A birth year later than the
        // current year gives a negative age, which falls to the else branch.
        val age = currentYear - (horse.yearOfBirth?.toIntOrNull() ?: return)
        // Male means this exact string match; any other gender value takes the female labels.
        val isMale = horse.gender == "Эр"
        val isStallion = horse.isStallion

        // Up to age 3 only sex decides; from 4 the stallion flag is checked first, so a horse
        // marked as stallion gets the stallion label whatever its gender string.
        val horsePedigreeAgeAndGender = when (age) {
            0 -> if (isMale) "Эр Унага" else "Охин Унага"
            1 -> if (isMale) "Эр Даага" else "Охин Даага"
            2 -> if (isMale) "Шүдлэн Үрээ" else "Шүдлэн Байдас"
            3 -> if (isMale) "Хязаалан Үрээ" else "Хязаалан Байдас"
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
        // Taps only show details; changing what a slot holds is done through the long-press
        // picker.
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

    // Only a null description is skipped here; layoutInflation also treats the image_description
    // string as an empty slot, but this handler passes it on as an id.
    private fun onFatherClick() {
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

    /** The great-grandparents' taps: the same rule as the handlers above. */
    private fun showDetailsOf(portrait: View) {
        portrait.contentDescription?.let { setUpHorseDetailsDialog(it.toString()) }
    }

    private fun onFatherGrandMotherGreatGrandMotherClick() = showDetailsOf(fatherGrandMotherGreatGrandMother)

    private fun onMotherGrandFatherGreatGrandFatherClick() = showDetailsOf(motherGrandFatherGreatGrandFather)

    private fun onMotherGrandFatherGreatGrandMotherClick() = showDetailsOf(motherGrandFatherGreatGrandMother)

    private fun onMotherGrandMotherGreatGrandFatherClick() = showDetailsOf(motherGrandMotherGreatGrandFather)

    private fun onMotherGrandMotherGreatGrandMotherClick() = showDetailsOf(motherGrandMotherGreatGrandMother)

    /**
     * Sets up the onLongClickListeners.
     */
    private fun setOnLongClickListener() {
        // Each long press passes the id of the horse whose parent the slot stands for: the
        // registered horse for the parents, the father or mother for their parents, and a
        // grandparent for the great-grandparents. That id is excluded from the candidates and used
        // by the remove button to find the Pedigree record to edit. Returning true consumes the
        // press, so no tap follows it.
        father.setOnLongClickListener {
            retrieveHorseList(Gender.MALE, Hierarchy.FATHER, father, horseNameEntity.id, textViewFather)
            true
        }
        mother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.MOTHER, mother, horseNameEntity.id, textViewMother)
            true
        }
        fatherGrandFather.setOnLongClickListener {
            retrieveHorseList(Gender.MALE, Hierarchy.FATHER_GRANDFATHER, fatherGrandFather, father.contentDescription.toString(), textViewFatherGrandFather)
            true
        }
        fatherGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.FATHER_GRANDMOTHER, fatherGrandMother, father.contentDescription.toString(), textViewFatherGrandMother)
            true
        }
        fatherGrandFatherGreatGrandFather.setOnLongClickListener {
            // Great-grandparent slots have no name line, so none is passed.
            retrieveHorseList(Gender.MALE, Hierarchy.FATHER_GRANDFATHER_GREAT_GRANDFATHER, fatherGrandFatherGreatGrandFather, fatherGrandFather.contentDescription.toString())
            true
        }
        fatherGrandFatherGreatGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.FATHER_GRANDFATHER_GREAT_GRANDMOTHER, fatherGrandFatherGreatGrandMother, fatherGrandFather.contentDescription.toString())
            true
        }
        fatherGrandMotherGreatGrandFather.setOnLongClickListener {
            retrieveHorseList(Gender.MALE, Hierarchy.FATHER_GRANDMOTHER_GREAT_GRANDFATHER, fatherGrandMotherGreatGrandFather, fatherGrandMother.contentDescription.toString())
            true
        }
        fatherGrandMotherGreatGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.FATHER_GRANDMOTHER_GREAT_GRANDMOTHER, fatherGrandMotherGreatGrandMother, fatherGrandMother.contentDescription.toString())
            true
        }
        motherGrandFather.setOnLongClickListener {
            retrieveHorseList(Gender.MALE, Hierarchy.MOTHER_GRANDFATHER, motherGrandFather, mother.contentDescription.toString(), textViewMotherGrandFather)
            true
        }
        motherGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.MOTHER_GRANDMOTHER, motherGrandMother, mother.contentDescription.toString(), textViewMotherGrandMother)
            true
        }
        motherGrandFatherGreatGrandFather.setOnLongClickListener {
            retrieveHorseList(Gender.MALE, Hierarchy.MOTHER_GRANDFATHER_GREAT_GRANDFATHER, motherGrandFatherGreatGrandFather, motherGrandFather.contentDescription.toString())
            true
        }
        motherGrandFatherGreatGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.MOTHER_GRANDFATHER_GREAT_GRANDMOTHER, motherGrandFatherGreatGrandMother, motherGrandFather.contentDescription.toString())
            true
        }
        motherGrandMotherGreatGrandFather.setOnLongClickListener {
            retrieveHorseList(Gender.MALE, Hierarchy.MOTHER_GRANDMOTHER_GREAT_GRANDFATHER, motherGrandMotherGreatGrandFather, motherGrandMother.contentDescription.toString())
            true
        }
        motherGrandMotherGreatGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.MOTHER_GRANDMOTHER_GREAT_GRANDMOTHER, motherGrandMotherGreatGrandMother, motherGrandMother.contentDescription.toString())
            true
        }
    }

    // Builds the picker for one slot from the cached horseList. Every horse becomes a
    // HorseNameEntity, mares and stallions are filtered separately, a Pedigree lookup is started
    // for every candidate in both lists, and the list for the requested sex is shown through
    // layoutInflation on the UI thread. Nothing happens while horseList is empty, for instance
    // before the first load finishes or after it failed.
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
                // Logs every horse name at debug level, once per horse on each long press.
                Timber.Forest.tag("HorseRegistrationHorsePedigreeFragment").d("Horse name " + item.name)
                // Stamp and image strings are parsed to Uri only when present and tagIds are
                // copied into a new ArrayList, so missing fields stay null.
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

            // Mare candidates: the configured female gender value, neither the anchor horse nor
            // the registered horse, and at least four years old. With the current year minus the
            // birth year equal to 4 a mare is kept, at 3 she is dropped, and a non-numeric year
            // drops her through return@filter false.
            var femaleHorses =
                horseNameLists.filter { data -> data.gender == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_FEMALE_HORSE }
            femaleHorses = femaleHorses.filterNot { it.id == horseId }
            femaleHorses = femaleHorses.filterNot { it.id == horseNameEntity.id }
            // Mares must be at least four years old
            femaleHorses = femaleHorses.filter { (Calendar.getInstance()
                .get(Calendar.YEAR).minus(it.year_of_birth.toIntOrNull() ?: return@filter false) >= 4)
            }
            // Renumbers the filtered mares 1, 2, 3 in list order, replacing the running numbers;
            // if mares numbered 2, 7 and 9 pass the filters, they become 1, 2 and 3.
            var femaleIndex = 0
            for (data in femaleHorses) {
                femaleIndex += 1
                femaleHorses[femaleIndex - 1].index = femaleIndex

                // One Pedigree query per candidate, matched by horse id alone; results arrive
                // later and feed pedigreeList through onPedigreesQueried, independently of the
                // dialog opening below. Candidates of the sex not being picked are looked up as
                // well.
                Amplify.DataStore.query(
                    Pedigree::class.java,
                    Where.matches(Pedigree.HORSE_ID.eq(data.id)),
                    { success -> onPedigreesQueried(success) },
                    { failure -> recordPedigreeQueryError(failure) }
                )
            }

            // Stallion candidates: the configured male gender value, neither the anchor nor the
            // registered horse, and flagged as stallion; unlike the mares there is no age check.
            var maleHorses =
                horseNameLists.filter { data -> data.gender == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MALE_HORSE }
            maleHorses = maleHorses.filterNot { it.id == horseId }
            maleHorses = maleHorses.filterNot { it.id == horseNameEntity.id }
            maleHorses = maleHorses.filter { (it.is_stallion) }


            // This local index shadows the field of the same name, so the renumbering below leaves
            // the field untouched.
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

            // Only the list for the requested sex is shown, copied into a new ArrayList; any other
            // Gender value shows nothing.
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
        // Fetches both parents in one query with an OR on the two ids, so the result mixes them
        // and onSireAndDamQueried has to tell them apart.
        if (it.hasNext()) {
            val data = it.next()
            Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(Horse.ID.eq(data.sireHorseId).or(Horse.ID.eq(data.damHorseId))),
                { success -> onSireAndDamQueried(data, success) },
                { failure -> recordSireDamQueryError(failure) }
            )
        }
    }

    // Turns the parents of one candidate into a PedigreeEntity of the candidate's id, a sire label
    // and a dam label, each as name and color joined by a space, so a stallion named A of color
    // bay gives "A bay". Each returned horse is placed by its isStallion flag rather than by
    // matching its id, and when two land on the same side the later one wins. A side with no horse
    // stays empty text.
    private fun onSireAndDamQueried(data: Pedigree, it: Iterator<Horse>) {
        var gettingsire = ""
        var gettingDam = ""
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
        // Entries are appended in the order their queries complete, so the numbers need not follow
        // the candidate order.
        indexPedigree = indexPedigree.plus(1)
        pedigreeList.add(pedigreeEntity)

    }

    // Only Crashlytics records this failure; no entry is added, so that candidate gets no pedigree
    // labels.
    private fun recordPedigreeQueryError(failure: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(failure)
    }

    // Same as recordPedigreeQueryError, for the parents' query; the candidate again gets no entry.
    private fun recordSireDamQueryError(failure: DataStoreException) {
        FirebaseCrashlytics.getInstance().recordException(failure)
    }

    // Opens the picker dialog for one slot: a RecyclerView of candidates backed by
    // HorseRegistrationPedigreeHorseListAdapter, a cancel button, and a remove button when the
    // slot already holds a horse. The adapter receives the anchor id, the slot, its name line, the
    // hierarchy level, pedigreeList and the dialog itself. However the dialog closes, the dismiss
    // listener checks the slot again and, if it holds a horse, opens and fills the next
    // generation.
    private fun layoutInflation(
        horseArrayEntity: ArrayList<HorseNameEntity>,
        hierarchy: Hierarchy,
        circleImageView: CircleImageView,
        horseId: String,
        textView: TextView? = null
    ) {
        val connectHorseView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.horse_registration_pedigree_horse_list, null)
        val horsesRecyclerView: RecyclerView =
            connectHorseView.findViewById(R.id.pedigree_recyclerview)
        // A RecyclerView shows no rows without a layout manager.
        horsesRecyclerView.layoutManager = LinearLayoutManager(mContext)

        val builder = AlertDialog.Builder(context)
        builder.setView(connectHorseView)

        // A slot counts as holding a horse when its description is neither null nor the
        // image_description string; only then is removal offered.
        if (circleImageView.contentDescription != getString(R.string.image_description) && circleImageView.contentDescription != null) {
            builder.setNeutralButton(R.string.horse_registration_horse_pedigree_remove) { dialog, which ->

                Amplify.DataStore.query(Pedigree::class.java, Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId).and(Pedigree.HORSE_ID.eq(horseId))),
                    { items ->
                        if (items.hasNext() && circleImageView.contentDescription != null) {

                            // Read again inside the callback, which runs later than the button
                            // press.
                            val imageDescriptionHorseId = circleImageView.contentDescription

                            val item = items.next()
                            // Only the parent equal to the slot's id is cleared: with sire X, dam
                            // Y and the slot holding Y, the saved copy keeps sire X and has no
                            // dam. If neither matches, the record is saved unchanged.
                            var sireHorseId: String? = item.sireHorseId
                            var damHorseId: String? = item.damHorseId

                            if (item.sireHorseId == imageDescriptionHorseId)
                                sireHorseId = null
                            if (item.damHorseId == imageDescriptionHorseId)
                                damHorseId = null

                            // copyOfBuilder keeps the record's id and other fields, so the save
                            // updates the anchor's existing Pedigree record instead of adding one.
                            val horseNameEntity: Pedigree = item.copyOfBuilder()
                                .sireHorseId(sireHorseId)
                                .damHorseId(damHorseId)
                                .build()

                            Amplify.DataStore.save(horseNameEntity,
                                { success ->
                                    run {
                                        ThreadUtils.runOnUiThread {
                                            // Setting the description back to image_description
                                            // marks the slot empty.
                                            circleImageView.contentDescription =
                                                getString(R.string.image_description)
                                            Toast.makeText(
                                                context,
                                                R.string.horse_registration_horse_pedigree_remove,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // The dismissal comes after the description reset, so
                                            // the dismiss listener finds an empty slot and does
                                            // not open the next generation.
                                            dialog.dismiss()
                                        }
                                        // The whole tree is rebuilt from the saved records instead
                                        // of patching the affected slots.
                                        this.retrievePedigree()
                                    }
                                },
                                { error -> FirebaseCrashlytics.getInstance().recordException(error)
                                    Timber.tag("HorseRegistrationHorsePedigreeFragment").e(error)  })
                        }
                    },
                    { error -> FirebaseCrashlytics.getInstance().recordException(error)
                        Timber.tag("HorseRegistrationHorsePedigreeFragment").e(error)})

            }
        }

        // Cancelling also dismisses the dialog, so the dismiss listener below runs on this path
        // too.
        builder.setNegativeButton(R.string.cancel_button) { dialog, which ->
           dialog.cancel()
        }

        // Runs however the dialog closes. If the slot now holds a horse, the two slots beyond it
        // are enabled with add icons and retrieveDescendants fills them from that horse's Pedigree
        // record; a filled slot closed without a change goes through the same steps.
        builder.setOnDismissListener {

            if(circleImageView.contentDescription != getString(R.string.image_description) && circleImageView.contentDescription != null) {
                when (hierarchy) {
                    Hierarchy.FATHER -> {
                        ThreadUtils.runOnUiThread {
                            // Parent levels pass the grandparents' name lines, so those lines
                            // regain full opacity as well.
                            this.setStatusCircleImage(fatherGrandFather, true, Gender.MALE, textViewFatherGrandFather)
                            this.setStatusCircleImage(fatherGrandMother, true, Gender.FEMALE, textViewFatherGrandMother)
                            this.retrieveDescendants(Hierarchy.FATHER, circleImageView.contentDescription.toString())
                        }
                    }
                    Hierarchy.MOTHER -> {
                        ThreadUtils.runOnUiThread {
                            this.setStatusCircleImage(motherGrandFather, true, Gender.MALE, textViewMotherGrandFather)
                            this.setStatusCircleImage(motherGrandMother, true, Gender.FEMALE, textViewMotherGrandMother)
                            this.retrieveDescendants(Hierarchy.MOTHER, circleImageView.contentDescription.toString())
                        }
                    }
                    Hierarchy.FATHER_GRANDFATHER -> {
                        ThreadUtils.runOnUiThread {
                            this.setStatusCircleImage(fatherGrandFatherGreatGrandFather, true, Gender.MALE)
                            this.setStatusCircleImage(fatherGrandFatherGreatGrandMother, true, Gender.FEMALE)
                            this.retrieveDescendants(Hierarchy.FATHER_GRANDFATHER, circleImageView.contentDescription.toString())
                        }
                    }
                    Hierarchy.FATHER_GRANDMOTHER -> {
                        ThreadUtils.runOnUiThread {
                            this.setStatusCircleImage(fatherGrandMotherGreatGrandFather, true, Gender.MALE)
                            this.setStatusCircleImage(fatherGrandMotherGreatGrandMother, true, Gender.FEMALE)
                            this.retrieveDescendants(Hierarchy.FATHER_GRANDMOTHER, circleImageView.contentDescription.toString())
                        }
                    }
                    Hierarchy.MOTHER_GRANDFATHER -> {
                        ThreadUtils.runOnUiThread {
                            this.setStatusCircleImage(motherGrandFatherGreatGrandFather, true, Gender.MALE)
                            this.setStatusCircleImage(motherGrandFatherGreatGrandMother, true, Gender.FEMALE)
                            this.retrieveDescendants(Hierarchy.MOTHER_GRANDFATHER, circleImageView.contentDescription.toString())
                        }
                    }
                    Hierarchy.MOTHER_GRANDMOTHER -> {
                        ThreadUtils.runOnUiThread {
                            this.setStatusCircleImage(motherGrandMotherGreatGrandFather, true, Gender.MALE)
                            this.setStatusCircleImage(motherGrandMotherGreatGrandMother, true, Gender.FEMALE)
                            this.retrieveDescendants(Hierarchy.MOTHER_GRANDMOTHER, circleImageView.contentDescription.toString())
                        }
                    }
                    else -> {
                        // The great-grandparent levels land here, as no slots lie beyond them.
                        Timber.tag("HorseRegistrationHorsePedigreeFragment").w("Invalid Hierarchy")
                    }
                }
            }
        }
        // The dialog is created before the adapter because the adapter takes it as a constructor
        // argument; show() comes last, after the adapter is attached.
        val alertDialogMain = builder.create()
        val horseRegistrationPedigreeHorseListAdapter =
            HorseRegistrationPedigreeHorseListAdapter(mContext, horseId, horseArrayEntity,
                pedigreeList, hierarchy, circleImageView, alertDialogMain, textView
            )
        horsesRecyclerView.adapter = horseRegistrationPedigreeHorseListAdapter
        alertDialogMain.show()
    }

    // Returns true for every back press without touching the tree or any open dialog.
    override fun onBackPressed(): Boolean {
        return true
    }
}
