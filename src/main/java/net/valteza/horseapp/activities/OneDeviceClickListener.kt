/*
 * Forwards clicks on the main floating action button to MainActivityOneDevice.handleFabClick. It
 * passes along the shared open/closed flag, the three secondary buttons, the four animations and
 * the clicked view.
 */
package net.valteza.horseapp.activities

import android.view.View
import android.view.animation.Animation

import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlin.jvm.internal.Ref

class OneDeviceOnClickListener(
    private val isFabOpen: Ref.BooleanRef,
    private val addHorseFab: FloatingActionButton,
    private val rotateOpenFab: Animation,
    private val addTrilaterateFab: FloatingActionButton,
    private val deviceIdFab: FloatingActionButton,
    private val disconnectFab: FloatingActionButton,
    private val toBottomFab: Animation,
    private val rotateCloseFab: Animation,
    private val fromBottomFab: Animation
): View.OnClickListener {

    override fun onClick(fabView: View?) {
        // Ref.BooleanRef is a mutable box, so any change handleFabClick makes to its element is
        // seen by whoever created this listener and by the next click.
        MainActivityOneDevice.handleFabClick(isFabOpen,
            addHorseFab,
            rotateOpenFab,
            addTrilaterateFab,
            deviceIdFab,
            disconnectFab,
            toBottomFab,
            rotateCloseFab,
            fromBottomFab, fabView)
    }
}
