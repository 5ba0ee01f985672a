/*
 * Connects an Amplify Consumer callback to the search-result details screen. The consumer holds
 * the screen's text views, its back button and the activity. When accept is called, it forwards
 * them together with the received result to
 * HorseRegistrationSearchResultDetailsActivity.handleSearchResult, which fills in the screen.
 */
package net.valteza.horseapp.activities

import android.widget.ImageView
import android.widget.TextView

import com.amplifyframework.core.Consumer

class HorseRegistrationSearchResultConsumer(
    private val horseRegistrationUiHorseNameUpdateTextView: TextView,
    private val horseRegistrationUiNameDeviceId: TextView,
    private val horseRegistrationUiLegMap: TextView,
    private val horseRegistrationUiStarText: TextView,
    private val horseRegistrationUiFrontHeadColorAndMarks: TextView,
    private val horseRegistrationUiLeftSide: TextView,
    private val horseRegistrationUiLeftSideMark: TextView,
    private val horseRegistrationUiRightSide: TextView,
    private val horseRegistrationUiRightSideMark: TextView,
    private val activity: HorseRegistrationSearchResultDetailsActivity,
    private val horseRegistrationUiTopBump: TextView,
    private val horseRegistrationUiGoBack: ImageView,
    private val horseRegistrationUiGroupDeviceId: TextView,
    private val horseRegistrationUiSubGroupDeviceId: TextView
) :
    Consumer<Any> {
    override fun accept(source: Any) {
        // The source comes in as Any and is cast with no check to Iterator<*>. A result of any
        // other type throws ClassCastException here, before handleSearchResult runs. Arguments are
        // positional, and most are TextView, so their order must follow handleSearchResult's
        // parameter list.
        HorseRegistrationSearchResultDetailsActivity.handleSearchResult(
            horseRegistrationUiHorseNameUpdateTextView,
            horseRegistrationUiNameDeviceId,
            horseRegistrationUiLegMap,
            horseRegistrationUiStarText,
            horseRegistrationUiFrontHeadColorAndMarks,
            horseRegistrationUiLeftSide,
            horseRegistrationUiLeftSideMark,
            horseRegistrationUiRightSide,
            horseRegistrationUiRightSideMark,
            activity,
            horseRegistrationUiTopBump,
            horseRegistrationUiGoBack,
            horseRegistrationUiGroupDeviceId,
            horseRegistrationUiSubGroupDeviceId,
            source as Iterator<*>)
    }
}
