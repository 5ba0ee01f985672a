/*
 * Binds a list of center-location entries to RecyclerView rows that show the names, unit number,
 * coordinates and two color swatches. Each row lets the user change the fill color, the border
 * color, or the names, coordinates, radius and opacity. Every edit takes the same path: it builds
 * a CenterLocationEntity from the entry's current values plus the change, sets the sync flag to 0
 * and stamps a time in seconds, and hands it to the view model. updateDataSource then updates the
 * matching entry in the shared list, publishes that list to HorseAppApplication and redraws the
 * row. The progress bar passed in is shown when each save starts and hidden by a one-second
 * delayed post.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.CenterLocEntity
import net.valteza.horseapp.databases.entities.CenterLocationEntity
import net.valteza.horseapp.exceptions.InputFormatException
import net.valteza.horseapp.exceptions.InvalidLatitude
import net.valteza.horseapp.exceptions.InvalidLongitude
import net.valteza.horseapp.views.CenterLocationViewModel

private const val TAG = "CenterLocationManagementAdapter"

private const val SCREEN_NAME = "Center Location Management Adapter"

/**
 * Edits change allCenterLocations in place, and it is the only source for the item count and for
 * binding. progressBar is switched between VISIBLE and INVISIBLE around every save.
 */
class CenterLocationManagementAdapter(val context: Context, private val progressBar: View, private val centerLocationViewModel: CenterLocationViewModel, private val allCenterLocations: ArrayList<CenterLocEntity>) : RecyclerView.Adapter<CenterLocationManagementAdapter.CenterLocationManagementViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Looks up the row's child views once, when the holder is created, so each bind only sets
     * text, tints and listeners. All of these ids must exist in center_location_recyclerview_item.
     */
    class CenterLocationManagementViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val centerLocationMainText : TextView = itemView.findViewById(R.id.center_location_main_text)
        val centerLocationSubText: TextView = itemView.findViewById(R.id.center_location_sub_text)
        val centerLocationDeviceId: TextView = itemView.findViewById(R.id.center_location_device_id)
        val centerLocationColorFillImage: ImageButton = itemView.findViewById(R.id.center_location_image_color_fill)
        val centerLocationColorBorderImage: ImageButton = itemView.findViewById(R.id.center_location_image_color_border)
        val centerLocationEditImage: ImageButton = itemView.findViewById(R.id.center_location_image_edit)
    }

    /**
     * Logs a screen_view event with a fixed class name and screen name. It runs for every view
     * holder created, not once per screen.
     */
    private fun logFirebaseEvent(){
        val firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "CenterLocationManagementAdapter")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Center Location Management Adapter")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Rows are inflated with attachToRoot false, which leaves RecyclerView to add them to the
     * parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CenterLocationManagementViewHolder {
        logFirebaseEvent()
        val itemView = inflater.inflate(R.layout.center_location_recyclerview_item, parent, false)
        return CenterLocationManagementViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return this.allCenterLocations.size
    }

    /**
     * Reads the entry at position and fills every view. The click listeners capture this entry
     * object and this position, so a later edit acts on them.
     */
    override fun onBindViewHolder(holder: CenterLocationManagementViewHolder, position: Int) {
        val data = this.allCenterLocations[position]

        // The two names are joined with " | " and parsed as HTML, so tags or entities in either
        // name are rendered rather than shown as text. For example, "Alpha" and "Альфа" become
        // "Alpha | Альфа".
        val latinName = "${data.name_latin} | ${data.name_cyrillic}"

        holder.centerLocationDeviceId.text = data.unit_no
        holder.centerLocationMainText.text = HtmlCompat.fromHtml(latinName, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // An entry whose is_synced is 0 gets an upload icon to the right of its main text. Every
        // save sets is_synced to 0, so the icon appears once notifyItemChanged rebinds the row.
        if (data.is_synced == 0) {
            holder.centerLocationMainText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_cloud_upload_blue_16, 0)
        }

        // Both coordinates are passed as strings to the location_lat_lng format resource, so they
        // appear in Double's default toString form, such as 45.0.
        val latLongText: String = context.resources.getString(
                R.string.location_lat_lng,
                data.lat.toString(),
                data.lng.toString()
        )

        holder.centerLocationSubText.text = latLongText
        holder.centerLocationEditImage.setOnClickListener{ onClickEditListener(data, position) }

        // Stored colors must be strings that Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB, or binding throws. MULTIPLY mixes that color into the button image as its
        // tint.
        holder.centerLocationColorFillImage.setColorFilter(Color.parseColor(data.circle_fill), PorterDuff.Mode.MULTIPLY)
        holder.centerLocationColorFillImage.setOnClickListener{ onClickColorFillListener(holder, data, position) }

        holder.centerLocationColorBorderImage.setColorFilter(Color.parseColor(data.circle_border), PorterDuff.Mode.MULTIPLY)
        holder.centerLocationColorBorderImage.setOnClickListener{ onClickColorBorderListener(holder, data, position) }
    }

    /**
     * Opens a color picker with alpha and brightness bars. OK tints the border swatch at once and
     * saves the new color; Cancel only dismisses the dialog. Every other field is copied unchanged
     * from the bound entry.
     */
    private fun onClickColorBorderListener(holder: CenterLocationManagementViewHolder, data: CenterLocEntity, position: Int) {
        ColorPickerDialog.Builder(context, R.style.Theme_HorseApp_Indigo_Dialog_Alert)
                .setTitle(R.string.circle_border_hint)
                .setPositiveButton(R.string.ok_button, ColorEnvelopeListener { envelope, _ ->
                    progressBar.visibility = View.VISIBLE
                    // The picker's hex code gets a "#" prefix so that Color.parseColor in
                    // onBindViewHolder can read the stored value back.
                    val newColorBorder = "#" + envelope.hexCode
                    holder.centerLocationColorBorderImage.setColorFilter(envelope.color, PorterDuff.Mode.MULTIPLY)

                    //Update the database
                    val editCenterLocation = CenterLocationEntity(data.id,
                            data.unit_no,
                            data.name_latin,
                            data.name_cyrillic,
                            data.rel_location_id,
                            data.lat,
                            data.lng,
                            data.radius,
                            data.circle_fill,
                            data.circle_opacity,
                            newColorBorder,
                            0,
                            (System.currentTimeMillis() / 1000).toInt())
                    // The database copy is written first, with sync flag 0 and the current time in
                    // whole seconds. The seconds are milliseconds divided by 1000 with the
                    // remainder dropped, so 12,345 ms becomes 12.
                    centerLocationViewModel.editCenterLocationEntity(editCenterLocation)

                    //Update the Data Source - HorseAppApplication, centerLocationDataObject
                    updateDataSource(data.id,
                            data.name_latin,
                            data.name_cyrillic,
                            data.lat,
                            data.lng,
                            data.radius,
                            data.circle_fill,
                            newColorBorder,
                            data.circle_opacity,
                            0,
                            (System.currentTimeMillis() / 1000).toInt(),
                            position)

                    // The bar is hidden after a fixed 1000 ms, not when the save completes.
                    // Handler() binds to the looper of the thread that runs this listener.
                    Handler().postDelayed({
                        progressBar.visibility = View.INVISIBLE
                    }, 1000)
                })
                .setNegativeButton(R.string.cancel_button) { dialog, _ ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setBottomSpace(12)
                .show()
    }

    /**
     * Works like onClickColorBorderListener but for the fill color. Only circle_fill changes, and
     * the picked color tints the fill swatch.
     */
    private fun onClickColorFillListener(holder: CenterLocationManagementViewHolder, data: CenterLocEntity, position: Int) {
        ColorPickerDialog.Builder(context, R.style.Theme_HorseApp_Indigo_Dialog_Alert)
                .setTitle(R.string.circle_fill_hint)
                .setPositiveButton(R.string.ok_button, ColorEnvelopeListener { envelope, _ ->
                    progressBar.visibility = View.VISIBLE
                    val newColorFill = "#" + envelope.hexCode
                    holder.centerLocationColorFillImage.setColorFilter(envelope.color, PorterDuff.Mode.MULTIPLY)

                    // Update the database
                    val editCenterLocation = CenterLocationEntity(data.id,
                            data.unit_no,
                            data.name_latin,
                            data.name_cyrillic,
                            data.rel_location_id,
                            data.lat,
                            data.lng,
                            data.radius,
                            newColorFill,
                            data.circle_opacity,
                            data.circle_border,
                            0,
                            (System.currentTimeMillis() / 1000).toInt())
                    // Follows the same save order as the border path: the view model first, then
                    // the in-memory list and the row.
                    centerLocationViewModel.editCenterLocationEntity(editCenterLocation)

                    // Update the Data Source - HorseAppApplication, centerLocationDataObject
                    updateDataSource(data.id,
                            data.name_latin,
                            data.name_cyrillic,
                            data.lat,
                            data.lng,
                            data.radius,
                            newColorFill,
                            data.circle_border,
                            data.circle_opacity,
                            0,
                            (System.currentTimeMillis() / 1000).toInt(),
                            position)


                    Handler().postDelayed({
                        progressBar.visibility = View.INVISIBLE
                    }, 1000)
                })
                .setNegativeButton(R.string.cancel_button) { dialog, _ ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setBottomSpace(12)
                .show()
    }

    /**
     * Scans the whole list for entries whose id matches and overwrites their editable fields in
     * place. It notifies the row at the given position, not at the index where the match was
     * found. unit_no and rel_location_id are never touched. If no id matches, nothing changes and
     * no notification is sent.
     */
    private fun updateDataSource(id: Int,
                                 nameLatin: String,
                                 nameCyrillic: String,
                                 lat: Double,
                                 lng: Double,
                                 radius: Int,
                                 circle_fill: String,
                                 circle_border: String,
                                 circle_opacity: Double,
                                 isSync: Int,
                                 updatedAt: Int,
                                 position: Int){
        val totalSize = this.allCenterLocations.size

        if (totalSize > 0) {
            for (i in 0 until totalSize) {
                if (this.allCenterLocations[i].id == id) {
                    this.allCenterLocations[i].name_latin = nameLatin
                    this.allCenterLocations[i].name_cyrillic = nameCyrillic
                    this.allCenterLocations[i].is_synced = isSync
                    this.allCenterLocations[i].lat = lat
                    this.allCenterLocations[i].lng = lng
                    this.allCenterLocations[i].radius = radius
                    this.allCenterLocations[i].circle_opacity = circle_opacity
                    this.allCenterLocations[i].circle_fill = circle_fill
                    this.allCenterLocations[i].circle_border = circle_border
                    this.allCenterLocations[i].updated_at = updatedAt
                    // Assigns this same list object to the application-wide field, so any code
                    // that reads centerLocationDataObject sees the edited values.
                    HorseAppApplication.centerLocationDataObject = this.allCenterLocations
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Shows a dialog prefilled with the entry's current values. unit_no appears only in the
     * heading and cannot be edited.
     */
    private fun onClickEditListener(data: CenterLocEntity, position: Int) {
        val dialogView = inflater.inflate(R.layout.center_location_input_dialog, null)
        val builder = AlertDialog.Builder(context)
        val dialogHeading = dialogView.findViewById<TextView>(R.id.center_location_dialog_header)

        // The edit_center_location string must contain one format specifier, which receives the
        // unit number.
        val dialogHeadingText: String = String.format(context.resources.getString(R.string.edit_center_location), data.unit_no)
        dialogHeading.text = dialogHeadingText

        val editLatinName = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_name_latin)
        editLatinName.setText(data.name_latin)

        val editCyrillicName = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_name_cyrillic)
        editCyrillicName.setText(data.name_cyrillic)

        val editLatitude = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_latitude)
        editLatitude.setText(data.lat.toString())

        val editLongitude = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_longitude)
        editLongitude.setText(data.lng.toString())

        val editRadius = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_radius)
        editRadius.setText(data.radius.toString())

        val editOpacity = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_circle_opacity)
        editOpacity.setText(data.circle_opacity.toString())

        builder.setView(dialogView)
        builder.setNegativeButton(R.string.cancel_button) { dialog, _ -> dialog.cancel() }
        // Passing null here, and attaching the real listener in setOnShowListener, keeps the
        // dialog open when validation fails. The button exists only after show(), so the listener
        // has to be set there.
        builder.setPositiveButton(R.string.ok_button, null)

        val dialog = builder.create()
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                try {
                    val newNameLatin = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_name_latin).text.toString()
                    val newNameCyrillic = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_name_cyrillic).text.toString()
                    // All numeric fields are parsed before any range check runs. An empty or
                    // non-numeric field throws NumberFormatException, so "45,5" with a comma fails
                    // while "45.5" parses.
                    val newLatitude = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_latitude).text.toString().toDouble()
                    val newLongitude = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_longitude).text.toString().toDouble()
                    val newRadius = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_radius).text.toString().toInt()
                    val newOpacity = dialogView.findViewById<AutoCompleteTextView>(R.id.center_location_input_dialog_circle_opacity).text.toString().toDouble()

                    // Validate latitude and longitude
                    if (newLatitude < -90 || newLatitude > 90) {
                        // Both bounds are inclusive, so 90 and -180 pass while 90.01 fails.
                        // Latitude is checked first, then longitude, then the names, and the first
                        // check that fails decides which toast appears.
                        throw InvalidLatitude(context.getString(R.string.invalid_latitude))
                    }

                    if (newLongitude < -180 || newLongitude > 180) {
                        throw InvalidLongitude(context.getString(R.string.invalid_longitude))
                    }

                    if (newNameLatin.isEmpty()) {
                        throw InputFormatException(context.getString(R.string.name_latin_empty))
                    }

                    // The test uses <=, so the name must be longer than the configured minimum.
                    // With a minimum of 3, "Abc" is rejected and "Abcd" passes.
                    if (newNameLatin.length <= context.resources.getInteger(R.integer.latin_name_minimum_length)) {
                        throw InputFormatException(String.format(context.getString(R.string.name_latin_too_short), context.resources.getInteger(R.integer.latin_name_minimum_length)))
                    }

                    // Every character must be in the Basic Latin block, U+0000 to U+007F. Spaces,
                    // digits and punctuation pass, but an accented letter such as "é" sets isLatin
                    // to false.
                    var isLatin = true
                    newNameLatin.forEach {
                        if (Character.UnicodeBlock.of(it) != Character.UnicodeBlock.BASIC_LATIN) {
                            isLatin = false
                        }
                    }

                    if (!isLatin) {
                        throw InputFormatException(context.getString(R.string.invalid_latin_name))
                    }

                    // The Cyrillic name gets the same two checks as the Latin one: it must not be
                    // empty, and it must be longer than its minimum length.
                    if (newNameCyrillic.isEmpty()) {
                        throw InputFormatException(context.getString(R.string.name_cyrillic_empty))
                    }

                    if (newNameCyrillic.length <= context.resources.getInteger(R.integer.cyrillic_name_minimum_length)) {
                        throw InputFormatException(String.format(context.getString(R.string.name_cyrillic_too_short), context.resources.getInteger(R.integer.cyrillic_name_minimum_length)))
                    }

                    for (c in newNameCyrillic) {
                        if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC) {
                            break
                        }
                    }

                    // Reached only when all checks pass. The dialog closes before the save starts.
                    dialog.dismiss()
                    progressBar.visibility = View.VISIBLE
                    //Update the database first
                    val newCenterLocationEntity = CenterLocationEntity(data.id, data.unit_no, newNameLatin, newNameCyrillic, data.rel_location_id, newLatitude, newLongitude, newRadius, data.circle_fill,  newOpacity, data.circle_border, 0, (System.currentTimeMillis() / 1000).toInt())
                    // Keeps circle_fill and circle_border from the bound entry. Only the dialog's
                    // fields, the sync flag and the timestamp change.
                    centerLocationViewModel.editCenterLocationEntity(newCenterLocationEntity)

                    //Update the Data Source - HorseAppApplication, centerLocationDataObject
                    updateDataSource(data.id, newNameLatin, newNameCyrillic, newLatitude, newLongitude, newRadius, data.circle_fill, data.circle_border, newOpacity, 0, (System.currentTimeMillis() / 1000).toInt(), position)

                    Handler().postDelayed({
                        progressBar.visibility = View.INVISIBLE
                    }, 1000)
                } catch (nfe: NumberFormatException) {
                    // Only bad number input is recorded to Crashlytics. Validation failures just
                    // show their message.
                    FirebaseCrashlytics.getInstance().recordException(nfe)
                    Toast.makeText(context, R.string.dialog_invalid_input, Toast.LENGTH_SHORT).show()
                } catch (e: InputFormatException) {
                    // Each validation exception carries a localized message taken from resources,
                    // and the toast shows it unchanged.
                    Toast.makeText(context, e.message.toString(), Toast.LENGTH_SHORT).show()
                } catch (lat: InvalidLatitude) {
                    Toast.makeText(context, lat.message.toString(), Toast.LENGTH_SHORT).show()
                } catch (lng: InvalidLongitude) {
                    Toast.makeText(context, lng.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
        dialog.show()
    }

    /**
     * Returning the position gives every row its own view type. A holder made for one position is
     * therefore reused only for that same position, so a new holder is created, and a screen_view
     * event logged, for each distinct row shown.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
