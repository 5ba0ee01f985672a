/*
 * Turns a click on the new-horse registration screen into one static call. At construction the
 * listener captures the activity, the screen's input fields and the gender switch. On each click
 * it passes all of them unchanged, plus the clicked view, to
 * HorseRegistrationNewHorseActivity.handleNewHorseClick. It keeps no state of its own beyond these
 * references, so the fields it holds must still be the ones shown by the activity when the click
 * arrives.
 */
package net.valteza.horseapp.activities

import android.view.View
import android.widget.AutoCompleteTextView

import com.google.android.material.switchmaterial.SwitchMaterial

class HorseRegistrationNewHorseClicklistener(
    private val horseRegistrationUiDeviceMatch: AutoCompleteTextView,
    private val activity: HorseRegistrationNewHorseActivity,
    private val horseRegistrationUiWithColor: AutoCompleteTextView,
    private val horseRegistrationUiWithStar: AutoCompleteTextView,
    private val horseRegistrationUiRightLegMarks: AutoCompleteTextView,
    private val horseRegistrationUiFrontTopColor: AutoCompleteTextView,
    private val horseRegistrationUiLeftLegMarks: AutoCompleteTextView,
    private val horseRegistrationUiLeftSide: AutoCompleteTextView,
    private val horseRegistrationUiRightSide: AutoCompleteTextView,
    private val horseRegistrationUiTopBump: AutoCompleteTextView,
    private val horseRegistrationUiLeftTopMarks: AutoCompleteTextView,
    private val horseRegistrationUiGenderSwitch: SwitchMaterial,
    private val horseRegistrationGroup: AutoCompleteTextView,
    private val horseRegistrationSubGroup: AutoCompleteTextView,
    private val horseRegistrationUntaggedGroup: AutoCompleteTextView,
    private val isHorseRegistration: AutoCompleteTextView,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The arguments are positional and must stay in the order of handleNewHorseClick's
        // parameters. All but the activity, the switch and the view are AutoCompleteTextView, so
        // two swapped fields would still compile.
        HorseRegistrationNewHorseActivity.handleNewHorseClick(
            horseRegistrationUiDeviceMatch,
            activity,
            horseRegistrationUiWithColor,
            horseRegistrationUiWithStar,
            horseRegistrationUiRightLegMarks,
            horseRegistrationUiFrontTopColor,
            horseRegistrationUiLeftLegMarks,
            horseRegistrationUiLeftSide,
            horseRegistrationUiRightSide,
            horseRegistrationUiTopBump,
            horseRegistrationUiLeftTopMarks,
            horseRegistrationUiGenderSwitch,
            horseRegistrationGroup,
            horseRegistrationSubGroup,
            horseRegistrationUntaggedGroup,
            isHorseRegistration,
            view
        )
    }
}
