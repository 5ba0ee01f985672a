package net.valteza.horseapp.fragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Pedigree
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationPedigreeHorseListAdapter
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity
import timber.log.Timber

class HorseRegistrationHorsePedigreeFragment : Fragment(), OnBackPressedHandler {

    private lateinit var textViewFatherGrandFather: TextView
    private lateinit var textViewFatherGrandMother: TextView
    private lateinit var textViewMotherGrandFather: TextView
    private lateinit var textViewMotherGrandMother: TextView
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

    private var horseNameEntity: HorseNameEntity? = null
    private var pedigreeList = ArrayList<PedigreeEntity>()

    private lateinit var mContext: Context

    /**
     * Opens a dialog listing horseArrayEntity so a horse can be chosen for the slot shown by
     * circleImageView at the given hierarchy level; horseId is the horse whose pedigree is being
     * edited. textView, when given, is passed to the adapter along with the image.
     */
    private fun layoutInflation(
        horseArrayEntity: ArrayList<HorseNameEntity>,
        hierarchy: Hierarchy,
        circleImageView: CircleImageView,
        horseId: String,
        textView: TextView? = null
    ) {
        // The null parent is passed because the view is placed inside the dialog rather than a
        // container in this layout.
        val connectHorseView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.horse_registration_pedigree_horse_list, null)
        val horsesRecyclerView: RecyclerView =
            connectHorseView.findViewById(R.id.pedigree_recyclerview)
        horsesRecyclerView.layoutManager = LinearLayoutManager(mContext)

        val builder = AlertDialog.Builder(context)
        builder.setView(connectHorseView)

        // A contentDescription other than the placeholder string is taken as the id of the horse
        // already linked to this slot; only then is a remove option offered.
        if (circleImageView.contentDescription != getString(R.string.image_description) && circleImageView.contentDescription != null) {
            builder.setNeutralButton(R.string.horse_registration_horse_pedigree_remove) { dialog, which ->

                Amplify.DataStore.query(Pedigree::class.java, Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId).and(Pedigree.HORSE_ID.eq(horseId))),
                    { items ->
                        if (items.hasNext() && circleImageView.contentDescription != null) {

                            // The id is read before the record is fetched from the iterator,
                            // because the view's description is reset to the placeholder once the
                            // save succeeds.
                            val imageDescriptionHorseId = circleImageView.contentDescription

                            val item = items.next()
                            var sireHorseId: String? = item.sireHorseId
                            var damHorseId: String? = item.damHorseId

                            // Whichever parent field matches the linked horse id is cleared, so
                            // removing one slot leaves the other parent intact; if neither
                            // matches, the record is saved unchanged.
                            if (item.sireHorseId == imageDescriptionHorseId)
                                sireHorseId = null
                            if (item.damHorseId == imageDescriptionHorseId)
                                damHorseId = null

                            val horseNameEntity: Pedigree = item.copyOfBuilder()
                                .sireHorseId(sireHorseId)
                                .damHorseId(damHorseId)
                                .build()

                            Amplify.DataStore.save(horseNameEntity,
                                { success ->
                                    run {
                                        // DataStore callbacks arrive off the main thread, so view
                                        // changes, the toast and dismissing the dialog are posted
                                        // to the UI thread.
                                        ThreadUtils.runOnUiThread {
                                            circleImageView.contentDescription =
                                                getString(R.string.image_description)
                                            Toast.makeText(
                                                context,
                                                R.string.horse_registration_horse_pedigree_remove,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            dialog.dismiss()
                                        }
                                        // The pedigree is reloaded outside the UI-thread block, so
                                        // it can run before the view reset above has taken effect.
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

        builder.setNegativeButton(R.string.cancel_button) { dialog, which ->
           dialog.cancel()
        }

        // Runs on every dismissal, including cancel and a successful removal. After removal the
        // description is the placeholder again, so child slots are not reopened.
        builder.setOnDismissListener {

            if(circleImageView.contentDescription != getString(R.string.image_description) && circleImageView.contentDescription != null) {
                // A linked parent or grandparent makes the next generation selectable: its two
                // child images are enabled and their ancestors loaded using the linked id.
                when (hierarchy) {
                    Hierarchy.FATHER -> {
                        ThreadUtils.runOnUiThread {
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
                            // Great-grandparent slots have no text label, so the optional TextView
                            // argument is omitted here.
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
                        Timber.tag("HorseRegistrationHorsePedigreeFragment").w("Invalid Hierarchy")
                    }
                }
            }
        }
        // The dialog is created before the adapter so the adapter can receive it and close it once
        // a horse is picked.
        val alertDialogMain = builder.create()
        val horseRegistrationPedigreeHorseListAdapter =
            HorseRegistrationPedigreeHorseListAdapter(mContext, horseId, horseArrayEntity,
                pedigreeList, hierarchy, circleImageView, alertDialogMain, textView
            )
        horsesRecyclerView.adapter = horseRegistrationPedigreeHorseListAdapter
        alertDialogMain.show()
    }

    /**
     * Returning true reports the back press as handled by this fragment, so it is not passed on.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {
        /**
         * The entity is stored in the arguments bundle under the "horseNameEntity" key so it
         * survives the fragment being recreated.
         */
        fun newInstance(horseNameEntity: HorseNameEntity): HorseRegistrationHorsePedigreeFragment {
            val fragment = HorseRegistrationHorsePedigreeFragment()
            val args = Bundle()
            args.putParcelable("horseNameEntity", horseNameEntity)
            fragment.arguments = args
            return fragment
        }
    }
}
