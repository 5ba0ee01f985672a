package net.valteza.horseapp.fragments

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.hdodenhof.circleimageview.CircleImageView
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseNameEntity

/**
 * Shows a three-generation pedigree of fourteen portraits: two parents, four grandparents and
 * eight great-grandparents. Each portrait opens details on a tap and lets the user pick a horse on
 * a long press.
 */
class HorseRegistrationHorsePedigreeFragment : Fragment(), OnBackPressedHandler {
    private lateinit var father: CircleImageView
    private lateinit var fatherGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var fatherGrandMother: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var fatherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var horseNameEntity: HorseNameEntity
    private lateinit var mother: CircleImageView
    private lateinit var motherGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandFather: CircleImageView
    private lateinit var motherGrandFatherGreatGrandMother: CircleImageView
    private lateinit var motherGrandMother: CircleImageView
    private lateinit var motherGrandMotherGreatGrandFather: CircleImageView
    private lateinit var motherGrandMotherGreatGrandMother: CircleImageView
    private lateinit var textViewFather: TextView
    private lateinit var textViewFatherGrandFather: TextView
    private lateinit var textViewFatherGrandMother: TextView
    private lateinit var textViewMother: TextView
    /**
     * Every image view here is referenced by a listener, so all of them must be assigned in
     * setUpViews before setOnClickListener or setOnLongClickListener runs, otherwise the lateinit
     * access throws.
     */
    private lateinit var textViewMotherGrandFather: TextView

    /**
     * Sets Up the Views.
     * @param view the Current View
     */
    private fun setUpViews(view: View) {
        // Image views and name labels are looked up in pairs per ancestor; only the parent and
        // grandparent layers have a TextView.
        textViewFather = view.findViewById(R.id.text_view_father_name)
        father = view.findViewById(R.id.image_view_father)
        textViewMother = view.findViewById(R.id.text_view_mother_name)
        mother = view.findViewById(R.id.image_view_mother)
        textViewFatherGrandFather = view.findViewById(R.id.text_view_father_grand_father_name)
        fatherGrandFather = view.findViewById(R.id.image_view_father_grand_father)
        textViewFatherGrandMother = view.findViewById(R.id.text_view_father_grand_mother_name)
        fatherGrandMother = view.findViewById(R.id.image_view_father_grand_mother)
        fatherGrandFatherGreatGrandFather = view.findViewById(R.id.image_view_father_grand_father_great_grandfather)
        fatherGrandFatherGreatGrandMother = view.findViewById(R.id.image_view_father_grand_father_great_grandmother)
        fatherGrandMotherGreatGrandFather = view.findViewById(R.id.image_view_father_grand_mother_great_grandfather)
        fatherGrandMotherGreatGrandMother = view.findViewById(R.id.image_view_father_grand_mother_great_grandmother)
        textViewMotherGrandFather = view.findViewById(R.id.text_view_mother_grand_father_name)
        motherGrandFather = view.findViewById(R.id.image_view_mother_grand_father)
        textViewMotherGrandMother = view.findViewById(R.id.text_view_mother_grand_mother_name)
        motherGrandMother = view.findViewById(R.id.image_view_mother_grand_mother)
        motherGrandFatherGreatGrandFather = view.findViewById(R.id.image_view_mother_grand_father_great_grandfather)
        motherGrandFatherGreatGrandMother = view.findViewById(R.id.image_view_mother_grand_father_great_grandmother)
        motherGrandMotherGreatGrandFather = view.findViewById(R.id.image_view_mother_grand_mother_great_grandfather)
        motherGrandMotherGreatGrandMother = view.findViewById(R.id.image_view_mother_grand_mother_great_grandmother)
        // Every portrait starts with an empty content description, never null, so the null checks
        // in the click listeners always pass and a tap on an unassigned portrait calls
        // setUpHorseDetailsDialog with an empty string.
        father.contentDescription = ""
        mother.contentDescription = ""
        fatherGrandFather.contentDescription = ""
        fatherGrandMother.contentDescription = ""
        fatherGrandFatherGreatGrandFather.contentDescription = ""
        fatherGrandFatherGreatGrandMother.contentDescription = ""
        fatherGrandMotherGreatGrandFather.contentDescription = ""
        fatherGrandMotherGreatGrandMother.contentDescription = ""
        // The order of these resets is irrelevant; what matters is that all fourteen portraits are
        // covered, or an unreset portrait would keep whatever description the layout gave it.
        motherGrandMotherGreatGrandMother.contentDescription = ""
        motherGrandFatherGreatGrandMother.contentDescription = ""
        motherGrandFatherGreatGrandFather.contentDescription = ""
        motherGrandFather.contentDescription = ""
        motherGrandMother.contentDescription = ""
        motherGrandMotherGreatGrandFather.contentDescription = ""
    }

    /**
     * Sets up the onClickListeners, which open the details of the horse shown in a portrait.
     */
    private fun setOnClickListener() {
        // The horse shown in a portrait is identified by the portrait's content description, which
        // doubles as the key handed to the details dialog; the accessibility text and the lookup
        // key are therefore the same value.
        father.setOnClickListener { if (father.contentDescription != null) setUpHorseDetailsDialog(father.contentDescription.toString()) }
        mother.setOnClickListener { if (mother.contentDescription != null) setUpHorseDetailsDialog(mother.contentDescription.toString()) }
        fatherGrandFather.setOnClickListener { if (fatherGrandFather.contentDescription != null) setUpHorseDetailsDialog(fatherGrandFather.contentDescription.toString()) }
        fatherGrandMother.setOnClickListener { if (fatherGrandMother.contentDescription != null) setUpHorseDetailsDialog(fatherGrandMother.contentDescription.toString()) }
        fatherGrandFatherGreatGrandFather.setOnClickListener { if (fatherGrandFatherGreatGrandFather.contentDescription != null) setUpHorseDetailsDialog(fatherGrandFatherGreatGrandFather.contentDescription.toString()) }
        fatherGrandFatherGreatGrandMother.setOnClickListener { if (fatherGrandFatherGreatGrandMother.contentDescription != null) setUpHorseDetailsDialog(fatherGrandFatherGreatGrandMother.contentDescription.toString()) }
        fatherGrandMotherGreatGrandFather.setOnClickListener { if (fatherGrandMotherGreatGrandFather.contentDescription != null) setUpHorseDetailsDialog(fatherGrandMotherGreatGrandFather.contentDescription.toString()) }
        motherGrandFather.setOnClickListener { if (motherGrandFather.contentDescription != null) setUpHorseDetailsDialog(motherGrandFather.contentDescription.toString()) }
        motherGrandMother.setOnClickListener { if (motherGrandMother.contentDescription != null) setUpHorseDetailsDialog(motherGrandMother.contentDescription.toString()) }
        // This listener is registered out of tree order, but each listener reads only its own
        // view, so registration order has no effect.
        fatherGrandMotherGreatGrandMother.setOnClickListener { if (fatherGrandMotherGreatGrandMother.contentDescription != null) setUpHorseDetailsDialog(fatherGrandMotherGreatGrandMother.contentDescription.toString()) }
        motherGrandFatherGreatGrandFather.setOnClickListener { if (motherGrandFatherGreatGrandFather.contentDescription != null) setUpHorseDetailsDialog(motherGrandFatherGreatGrandFather.contentDescription.toString()) }
        motherGrandFatherGreatGrandMother.setOnClickListener { if (motherGrandFatherGreatGrandMother.contentDescription != null) setUpHorseDetailsDialog(motherGrandFatherGreatGrandMother.contentDescription.toString()) }
        motherGrandMotherGreatGrandFather.setOnClickListener { if (motherGrandMotherGreatGrandFather.contentDescription != null) setUpHorseDetailsDialog(motherGrandMotherGreatGrandFather.contentDescription.toString()) }
        motherGrandMotherGreatGrandMother.setOnClickListener { if (motherGrandMotherGreatGrandMother.contentDescription != null) setUpHorseDetailsDialog(motherGrandMotherGreatGrandMother.contentDescription.toString()) }
    }

    /**
     * Sets up the onLongClickListeners.
     */
    private fun setOnLongClickListener() {
        // Each long click returns true to consume the event, so the ordinary click listener does
        // not also fire and open the details dialog after a selection.
        father.setOnLongClickListener {
            // The parents hang directly off the horse being registered, so they pass
            // horseNameEntity.id rather than another portrait's content description;
            // horseNameEntity must be initialised before this long click fires or the lateinit
            // access throws.
            retrieveHorseList(Gender.MALE, Hierarchy.FATHER, father, horseNameEntity.id, textViewFather)
            true
        }
        mother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.MOTHER, mother, horseNameEntity.id, textViewMother)
            true
        }
        fatherGrandFather.setOnLongClickListener {
            // The grandparent is chosen relative to the father, so the father's portrait content
            // description is passed as the parent reference; if no father has been assigned yet,
            // this is the empty string set in setUpViews.
            retrieveHorseList(Gender.MALE, Hierarchy.FATHER_GRANDFATHER, fatherGrandFather, father.contentDescription.toString(), textViewFatherGrandFather)
            true
        }
        fatherGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.FATHER_GRANDMOTHER, fatherGrandMother, father.contentDescription.toString(), textViewFatherGrandMother)
            true
        }
        fatherGrandFatherGreatGrandFather.setOnLongClickListener {
            // Great-grandparent calls pass no TextView, because this layer has image views only
            // and no name labels are looked up for it in setUpViews.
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
            // The mother's side mirrors the father's: grandparents take the mother's content
            // description as their parent reference, and great-grandparents take the matching
            // grandparent's.
            retrieveHorseList(Gender.MALE, Hierarchy.MOTHER_GRANDFATHER, motherGrandFather, mother.contentDescription.toString(), textViewMotherGrandFather)
            true
        }
        motherGrandMother.setOnLongClickListener {
            retrieveHorseList(Gender.FEMALE, Hierarchy.MOTHER_GRANDMOTHER, motherGrandMother, mother.contentDescription.toString(), textViewMotherGrandMother)
            true
        }
        motherGrandFatherGreatGrandFather.setOnLongClickListener {
            // The Gender argument alternates MALE/FEMALE by portrait and the Hierarchy value names
            // the slot, so a swapped constant writes the selection into the wrong pedigree
            // position.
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

}
