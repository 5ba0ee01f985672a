package net.valteza.horseapp.fragments

/**
 * Lets a fragment handle back presses; returning false leaves the press to the default handling.
 */
interface OnBackPressedHandler {
    /**
     * @return True if this fragment has consumed the back press
     */
    fun onBackPressed(): Boolean
}
