/*
 * Lists normal locations in a RecyclerView and lets the user delete, edit or assign each one to a
 * center location through dialogs. Row buttons wired in onBindViewHolder open the dialogs. A
 * confirmed action first calls the matching view model, then changes the in-memory list
 * (allNormalLocations or HorseAppApplication.centerLocationDataObject) and notifies the affected
 * adapter, so the row redraws without a reload. Edits point
 * HorseAppApplication.normalLocationDataObject at the edited list, and assignments refresh rows in
 * the given CenterLocationManagementAdapter. Each action shows progressBar and hides it one second
 * later through a Handler, on a fixed timer rather than on a completion callback.
 */
package net.valteza.horseapp.adapters

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.LocationManagementActivity
import net.valteza.horseapp.databases.entities.AssignCenterLocationEntity
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.exceptions.InputFormatException
import net.valteza.horseapp.exceptions.InvalidLatitude
import net.valteza.horseapp.exceptions.InvalidLongitude
import net.valteza.horseapp.views.CenterLocationViewModel
import net.valteza.horseapp.views.NormalLocationViewModel

private const val TAG = "NormalLocationManagementAdapter"
private const val SCREEN_NAME = "Normal Location Management Adapter"

/**
 * The constructor values are shared with the hosting screen. allNormalLocations is changed in
 * place by edit and delete, and progressBar and mActivity's window are toggled around saves.
 * centerLocationAdapter is notified when an assignment changes a center row.
 */
class NormalLocationManagementAdapter(val context: Context,
                            private val progressBar: View,
                            private val normalLocationViewModel: NormalLocationViewModel,
                            private val centerLocationViewModel: CenterLocationViewModel,
                            private val allNormalLocations: ArrayList<NormalLocEntity>,
                            private val mActivity: Activity,
                            private val centerLocationAdapter: CenterLocationManagementAdapter)
                                            : RecyclerView.Adapter<NormalLocationManagementAdapter.NormalLocationManagementViewHolder>(){
   /**
    * The same inflater builds the rows and all three dialog layouts.
    */
   private val inflater = LayoutInflater.from(context)
    /**
     * Holds the assign dialog's view and is replaced every time onAssignCenterListener runs. The
     * spinner and OK-button listeners look up their fields through this property.
     */
    lateinit var spinnerDialog: View
    /**
     * Sends a SCREEN_VIEW analytics event that names this adapter. It is called from
     * onCreateViewHolder, so one event goes out per view holder created, not one per screen
     * opening.
     */
    private fun logFirebaseEvent(){
        val bundle = Bundle()
        val mFirebaseAnalytics = Firebase.analytics
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,
            "Normal Location Management Adapter")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS,
            "NormalLocationManagementAdapter")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
    /**
     * Looks up the row's text and button views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class NormalLocationManagementViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val normalLocationMainText: TextView = itemView.findViewById(R.id.normal_location_main_text)
        val normalLocationSubText: TextView = itemView.findViewById(R.id.normal_location_sub_text)
        val normalLocationDeleteImage: ImageView = itemView.findViewById(R.id.normal_location_image_delete)
        val normalLocationEditImage: ImageView = itemView.findViewById(R.id.normal_location_image_edit)
        val normalLocationAssignCenter: ImageButton = itemView.findViewById(R.id.normal_location_assign_center)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int): NormalLocationManagementViewHolder {
        logFirebaseEvent()
        val inflatedView = inflater.inflate(
            R.layout.normal_location_recyclerview_item,
            parent,
            false
        )
        return NormalLocationManagementViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return  allNormalLocations.size
    }

    override fun onBindViewHolder(holder: NormalLocationManagementViewHolder, position: Int) {
        // The three click listeners below capture this entity and the position passed in at bind
        // time.
        val data = allNormalLocations[position]
        // The main text pattern takes the latin name and then the cyrillic name. The delete dialog
        // formats its message with the same pattern.
        holder.normalLocationMainText.text = String.format(context.resources.getString(R.string.normal_location_main_text),
        data.name_latin, data.name_cyrillic)
        holder.normalLocationSubText.text = context.resources.getString(R.string.location_lat_lng,
        data.lat.toString(), data.lng.toString())
        // An is_synced of 0 marks a row that was changed locally and not yet uploaded. Such rows
        // get a cloud-upload icon at the end of the main text.
        if (data.is_synced == 0)
        {
            holder.normalLocationMainText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_cloud_upload_blue_16, 0);
        }
        holder.normalLocationDeleteImage.setOnClickListener{
            onDeleteListener(data, position)
        }
        holder.normalLocationEditImage.setOnClickListener{
            onEditListener(data, position)
        }
        holder.normalLocationAssignCenter.setOnClickListener{
            onAssignCenterListener(data, position)
        }
    }

    // when user edit a normal location then we need update the dataSource to
    // in order to update UI!
    private fun updateDataSource(id: Int, nameCyrillic: String, lat: Double,
                                 lng: Double, nameLatin: String, updatedAt: Int,
                                 isSynced: Int, position: Int){
        // Scans the whole list and overwrites every entry whose id matches. For example, editing
        // id 7 stored at index 3 rewrites that entry's names, coordinates, timestamp and sync flag
        // in place. The application-wide list is then pointed at this same ArrayList, and the row
        // redrawn is the position handed over by the edit dialog.
        val totalItem = allNormalLocations.size
        if (totalItem > 0){
            for (i in 0 until totalItem){
                if (allNormalLocations[i].id == id){
                    allNormalLocations[i].name_cyrillic = nameCyrillic
                    allNormalLocations[i].name_latin = nameLatin
                    allNormalLocations[i].lat  = lat
                    allNormalLocations[i].lng = lng
                    allNormalLocations[i].updated_at = updatedAt
                    allNormalLocations[i].is_synced = isSynced
                    HorseAppApplication.normalLocationDataObject = allNormalLocations
                    notifyItemChanged(position)
                }
            }
        }
    }

    private fun onAssignCenterListener(data: NormalLocEntity, position: Int){
        // A fresh view is inflated on each press and stored in spinnerDialog before the listeners
        // that read it are attached.
        spinnerDialog = inflater.inflate(R.layout.normal_location_spinner, null)
        val centersSpinner = spinnerDialog.findViewById<Spinner>(R.id
            .normal_location_spinner_main_text)
        spinnerDialog.findViewById<TextView>(R.id.spinner_title).text =
            String.format(context
            .getString(R.string.assign_normal_location), data.name_cyrillic)

        val spinnerDialogBuilder = AlertDialog.Builder(context)
        spinnerDialogBuilder.setView(spinnerDialog)
        // Centers come from the application-wide list, so the spinner reflects whatever that list
        // holds when the dialog opens.
        val allCenters = HorseAppApplication.centerLocationDataObject

        // This required to hold unit number in order to update UI!!!
        val centerObjects = ArrayList<AssignCenterLocationEntity>()
        // Index 0 is a placeholder whose unit number and names are the N/A string and whose id is
        // 0. Real centers follow it, so spinner position k maps to allCenters[k - 1]. With two
        // centers, for example, the spinner shows three entries: N/A, then the two unit numbers.
        centerObjects.add(AssignCenterLocationEntity(context
            .getString(R.string.na), context
            .getString(R.string.na),
            context.getString(R.string.na), 0.0,
        0.0, 0))
        // push into the array
        for (i in 0 until allCenters.size){

            centerObjects.add(
                AssignCenterLocationEntity(allCenters[i].unit_no,
                    allCenters[i].name_latin,
                    allCenters[i].name_cyrillic,
                    allCenters[i].lat,
                    allCenters[i].lng,
                    allCenters[i].id
            ))
        }
        // The spinner shows only unit numbers, in the same order as centerObjects, so the selected
        // position indexes straight into centerObjects.
        val  unitCodesSpinner = centerObjects.map{ it.unitNo }

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item,
            unitCodesSpinner
        )
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        centersSpinner.adapter = adapter
        centersSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // p2 is the selected position. Picking N/A writes the placeholder unit number and
            // clears both names, but leaves spinner_center_id as it was. A real center fills in
            // the unit number, both names and the id that the OK button later parses.
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // set the selected data into inputs
                spinnerDialog.findViewById<AutoCompleteTextView>(R.id.spinner_center_unit_no)
                    .setText(centerObjects[p2].unitNo)
                if (centerObjects[p2].unitNo == context.getString(R.string.na)){
                    spinnerDialog.findViewById<AutoCompleteTextView>(R.id.spinner_name_latin).setText(null)
                    spinnerDialog.findViewById<AutoCompleteTextView>(R.id.spinner_name_cyrillic).setText(null)
                }else{
                    spinnerDialog.findViewById<AutoCompleteTextView>(R.id.spinner_name_latin).setText(
                        centerObjects[p2].nameLatin)
                    spinnerDialog.findViewById<AutoCompleteTextView>(R.id.spinner_name_cyrillic).setText(
                        centerObjects[p2].nameCyrillic)
                    spinnerDialog.findViewById<AutoCompleteTextView>(R.id.spinner_center_id)
                        .setText(centerObjects[p2].id.toString())
                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
        spinnerDialogBuilder.setNegativeButton(R.string.cancel_button) { dialogInterface, _ ->
            dialogInterface.cancel()
        }
        // The builder gets a null listener here and the real handler is attached in the show
        // listener. This keeps the dialog open when validation fails, whereas a listener passed to
        // the builder would dismiss the dialog on every press.
        spinnerDialogBuilder.setPositiveButton(R.string.ok_button, null)

        val spinnerDialogCreated = spinnerDialogBuilder.create()
        spinnerDialogCreated.setOnShowListener {
            val button = spinnerDialogCreated.getButton(AlertDialog.BUTTON_POSITIVE)

            button.setOnClickListener {
                try {
                    val unitNo = spinnerDialog.findViewById<AutoCompleteTextView>(R.id
                        .spinner_center_unit_no).text.toString()
                    // The unit number field holds the placeholder text while "N/A" is picked, and
                    // is empty while nothing is picked: neither names a center.
                    if (unitNo.isEmpty() || unitNo == context.getString(R.string.na)){
                        throw InputFormatException(context.getString(R.string
                            .center_location_not_selected_toast))
                    }else {
                        progressBar.visibility = View.VISIBLE
                        // FLAG_NOT_TOUCHABLE stops the activity window from taking touches while
                        // the save runs. The delayed runnable below clears the flag, so the two
                        // must stay paired or the screen stays unresponsive.
                        mActivity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                        // first we will update assigned center location on db
                        centerLocationViewModel.assignFromNormalLocation(
                            data.name_latin,
                            data.name_cyrillic,
                            data.lat,
                            data.lng,
                            spinnerDialog.findViewById<AutoCompleteTextView>(R.id.spinner_center_id)
                                .text.toString().toInt())
                        // then update the UI ....
                        val totalCenters = HorseAppApplication.centerLocationDataObject.size
                        // Mirrors the save in memory. Every center whose unit_no equals the chosen
                        // unit number gets the normal location's names and coordinates and is
                        // marked unsynced with is_synced 0. It is stamped with the current time in
                        // whole seconds (milliseconds divided by 1000, narrowed to Int), and its
                        // index i is notified on the center adapter.
                        if (totalCenters > 0){
                            for (i in 0 until  totalCenters){
                                if ( HorseAppApplication.centerLocationDataObject[i].unit_no == unitNo){
                                    HorseAppApplication.centerLocationDataObject[i].name_cyrillic = data.name_cyrillic
                                    HorseAppApplication.centerLocationDataObject[i].name_latin = data.name_latin
                                    HorseAppApplication.centerLocationDataObject[i].lat = data.lat
                                    HorseAppApplication.centerLocationDataObject[i].lng = data.lng
                                    HorseAppApplication.centerLocationDataObject[i].is_synced = 0
                                    HorseAppApplication.centerLocationDataObject[i].updated_at = (System.currentTimeMillis() / 1000).toInt()
                                    centerLocationAdapter.notifyItemChanged(i)
                                }
                            }
                        }
                        // close the spinner
                        Toast.makeText(context, R.string.normal_location_saved, Toast.LENGTH_SHORT).show()
                        // The toast and the dismiss happen right after the save call, before the
                        // delayed runnable gives the window back its touch input.
                        spinnerDialogCreated.dismiss()

                        // then we will remove progress bar
                        val runnable = Runnable{
                            progressBar.visibility = View.INVISIBLE
                            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }
                        // Handler() binds to the Looper of the current thread, which here is the
                        // main thread running the click. After 1000 ms the runnable hides the
                        // progress bar and clears the touch flag.
                        android.os.Handler().postDelayed(
                            runnable, 1000
                        )
                    }

                } catch (e: InputFormatException){
                    // Only the missing-selection case becomes a toast, and the dialog stays open
                    // for another choice.
                    Toast.makeText(context, e.message.toString(), Toast.LENGTH_SHORT).show()
                }


            }
        }
        spinnerDialogCreated.show()
    }
    // remove item from data source
    private fun removeDataSourceItem(normalLocEntity: NormalLocEntity, position: Int){
        // ArrayList.remove(element) drops the first element equal to normalLocEntity. The removal
        // animation is keyed on the position captured when the row was bound.
        allNormalLocations.remove(normalLocEntity)
        this.notifyItemRemoved(position)
    }
    /**
     * Returning the position makes every row its own view type. A holder is therefore reused only
     * for the same position, and onCreateViewHolder, with its analytics event, runs for each
     * distinct position that needs a new holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    private fun onEditListener(data: NormalLocEntity, position: Int){
        val editDialog = inflater.inflate(R.layout.normal_location_input_dialog, null)
        val editDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context)
        // The fields start out prefilled with the entity's current names and coordinates, and the
        // header is switched to the edit title.
        editDialog.findViewById<AutoCompleteTextView>(R.id.normal_location_input_dialog_name_latin)
            .setText(data.name_latin)
        editDialog.findViewById<AutoCompleteTextView>(R.id.normal_location_input_dialog_name_cyrillic)
            .setText(data.name_cyrillic)
        editDialog.findViewById<AutoCompleteTextView>(R.id.normal_location_input_dialog_latitude)
            .setText(data.lat.toString())
        editDialog.findViewById<AutoCompleteTextView>(R.id.normal_location_input_dialog_longitude)
            .setText(data.lng.toString())
        editDialog.findViewById<TextView>(R.id.normal_location_dialog_header)
            .setText(R.string.edit_normal_location)
        editDialogBuilder.setView(editDialog)
        editDialogBuilder.setNegativeButton(R.string.cancel_button) { dialogInterface, _ ->
            dialogInterface.cancel()
        }
        editDialogBuilder.setPositiveButton(R.string.ok_button, null)
        val editDialogCreated = editDialogBuilder.create()
        // As in the assign dialog, the OK handler is attached after showing so that a failed check
        // leaves the dialog open with the user's input intact.
        editDialogCreated.setOnShowListener {
            val button = editDialogCreated.getButton(DialogInterface.BUTTON_POSITIVE)
            button.setOnClickListener {
                try {
                    val inputNameLatin = editDialog.findViewById<AutoCompleteTextView>(R.id
                        .normal_location_input_dialog_name_latin).text.toString()
                    val inputNameCyrillic = editDialog.findViewById<AutoCompleteTextView>(R.id
                        .normal_location_input_dialog_name_cyrillic).text.toString()
                    // Both coordinates are parsed before any check runs. Blank or non-numeric text
                    // throws NumberFormatException, which the catch below records to Crashlytics
                    // and reports with a generic invalid-input toast.
                    val inputLatitude = editDialog.findViewById<AutoCompleteTextView>(R.id
                        .normal_location_input_dialog_latitude).text.toString().toDouble()
                    val inputLongitude = editDialog.findViewById<AutoCompleteTextView>(R.id
                        .normal_location_input_dialog_longitude).text.toString().toDouble()

                    // if latitude is out of range then raise the Exception
                    if (inputLatitude < -90 || inputLatitude > 90){
                        // The bounds are inclusive: 90 and -90 pass, while 90.0001 lands here.
                        throw InvalidLatitude(context.getString(R.string.invalid_latitude))
                    }
                    // if longitude variable contains invalid value then raise the Exception
                    if (inputLongitude < -180 || inputLongitude > 180 ){
                        throw InvalidLongitude(context.getString(R.string.invalid_longitude))
                    }
                    // if inputText length is 0 then throw the Exception
                    if (inputNameLatin.isEmpty()){
                        throw InputFormatException(context.getString(R.string.name_latin_empty))
                    }
                    // the latin name should be longer than the minimum length
                    val minimumLengthNameLatin = context.resources
                        .getInteger(R.integer.latin_name_minimum_length)
                    // The length must exceed the configured minimum, not just reach it. With a
                    // minimum of 3, a four-character name passes and a three-character name is
                    // rejected.
                    if (inputNameLatin.length <= minimumLengthNameLatin){
                        throw InputFormatException(String.format(
                            context.getString(R.string.name_latin_too_short), minimumLengthNameLatin))
                    }
                    // if it contains any character outside the Basic Latin block then raise the exception
                    val isValidLatinName = inputNameLatin.all { Character.UnicodeBlock.of(it) == Character.UnicodeBlock.BASIC_LATIN }
                    if (!isValidLatinName){
                        throw InputFormatException(context.getString(R.string.invalid_latin_name))
                    }

                    // if inputText length is 0 then throw the Exception
                    if (inputNameCyrillic.isEmpty()){
                        throw InputFormatException(context.getString(R.string.name_cyrillic_empty))
                    }
                    // The cyrillic name gets its own minimum from a separate resource and only a
                    // length check; its script is not inspected.
                    val cyrillicNameLength = context.resources
                        .getInteger(R.integer.cyrillic_name_minimum_length)
                    // the cyrillic name should be longer than the minimum length
                    if (inputNameCyrillic.length <= cyrillicNameLength){
                        throw InputFormatException(String.format(context.getString(R.string.name_cyrillic_too_short)
                            , cyrillicNameLength))
                    }

                    if (inputNameLatin.isNotEmpty() && inputNameCyrillic.isNotEmpty() && inputLatitude != null && inputLongitude != null){
                        // The dialog is dismissed before saving. Unlike the assign flow, the
                        // window is not made untouchable here; only the progress bar is shown.
                        editDialogCreated.dismiss()
                        progressBar.visibility = View.VISIBLE
                        val updatedAt = (System.currentTimeMillis() / 1000).toInt()
                        // The saved entity keeps the original id and rel_location_id and takes the
                        // new input. It sets the sync flag to 0 with updatedAt in whole seconds,
                        // and these same values are then written into the in-memory list.
                        val normalLocationEntity = NormalLocationEntity(data.id, inputNameLatin,
                        inputNameCyrillic, data.rel_location_id, inputLatitude, inputLongitude, 0, updatedAt)
                        normalLocationViewModel.editNormalLocationEntity(normalLocationEntity)
                        updateDataSource(data.id, inputNameCyrillic, inputLatitude, inputLongitude,
                            inputNameLatin, updatedAt, 0, position)
                        val runnable = Runnable{
                            progressBar.visibility = View.INVISIBLE
                        }
                        val handler = android.os.Handler()
                        handler.postDelayed(
                            runnable, 1000
                        )
                    }

                }catch (e: NumberFormatException){
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Toast.makeText(context, R.string.dialog_invalid_input,
                        Toast.LENGTH_SHORT).show()
                } catch (e: InputFormatException){
                    Toast.makeText(context, e.message.toString(),
                        Toast.LENGTH_SHORT).show()
                } catch (e: InvalidLatitude){
                    Toast.makeText(context, e.message.toString(),
                        Toast.LENGTH_SHORT).show()
                }catch (e: InvalidLongitude){
                    Toast.makeText(context, e.message.toString(),
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
        editDialogCreated.show()
    }

    /* This lambda gets invoked when user press on delete button right next to
     normal location entries
     */
    private fun onDeleteListener(data: NormalLocEntity, position: Int) {
        // The cast requires the hosting context to be a LocationManagementActivity. Any other
        // context throws ClassCastException as soon as delete is pressed.
        val activity = context as LocationManagementActivity
        val dialog = AlertDialog.Builder(activity, R.style.Theme_HorseApp_Indigo_Dialog_Alert)
        dialog.setTitle(R.string.delete_normal_location)
        val resourceString = activity.resources.getString(R.string.normal_location_main_text)
        val formattedString =
            String.format(resourceString, data.name_latin, data.name_cyrillic)
        dialog.setMessage(formattedString)
        dialog.setPositiveButton(R.string.ok_button) { _, _ ->
            // show the progress bar
            progressBar.visibility = View.VISIBLE
            // Only the id, names, rel_location_id, coordinates and updatedAt are passed, so the
            // sync parameter is left to the constructor's default.
            val normalLocationEntity = NormalLocationEntity(
                data.id, data.name_latin,
                data.name_cyrillic, data.rel_location_id, data.lat, data.lng,
                updatedAt = data.updated_at
            )
            // The database delete is requested first. The row is then taken out of the list and
            // animated away without waiting for the delete to finish.
            normalLocationViewModel.deleteNormalLocationEntity(normalLocationEntity)
            removeDataSourceItem(data, position)
            // hide the progress bar after one second
            val runnable = Runnable {
                progressBar.visibility = View.INVISIBLE
            }
            android.os.Handler().postDelayed(
                runnable, 1000
            )
        }
        dialog.setNegativeButton(R.string.cancel_button) { dialogInterface, _ -> dialogInterface.cancel() }
        dialog.show()
    }
}
