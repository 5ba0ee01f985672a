/*
 * Reacts only after an edit to the group field of HorseRegistrationHorseEditFragment, comparing
 * the whole new text with the default-choice string.
 */
package net.valteza.horseapp.fragments

import android.text.Editable
import android.text.TextWatcher

import net.valteza.horseapp.R

/**
 * Watches the edit form's group field: a picked group, anything but the default choice, clears the
 * layout's error and enables saving.
 */
class GroupNameTextWatcher(private val fragment: HorseRegistrationHorseEditFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Only text other than the default acts. Going back to the default leaves the error and
        // the menu status unchanged, so nothing here turns saving off again.
        if (s.toString() != fragment.getString(R.string.horse_registration_new_horse_default_choice)) {
            fragment.groupMenuLayout.error = null
            fragment.setMenuStatus(true)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
