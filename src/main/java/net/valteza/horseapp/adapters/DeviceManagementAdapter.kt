/*
 * Lists device management records in a RecyclerView and lets the user edit or inspect each one.
 * Each row shows the record's fields, with an upload icon while isSynced is 0. The battery button
 * opens BatteryStatisticActivity with the unit number. The edit button opens a dialog filled in
 * from the record. Confirming the dialog builds a new entity marked unsynced and stamped with the
 * current time in seconds, hands it to the view model, copies the edited fields into the matching
 * in-memory rows by unitNo, and redraws the clicked row. The list passed in is changed in place,
 * so the caller's list sees these edits too.
 */
package net.valteza.horseapp.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.valteza.horseapp.R
import net.valteza.horseapp.activities.BatteryStatisticActivity
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.views.DeviceManagementViewModel

/**
 * Key under which the unit number is handed to BatteryStatisticActivity; the receiving screen must
 * read the same key.
 */
private const val EXTRA_INTENT = "unitNo"

/**
 * allDeviceManagements is the only data source: the item count and positions come straight from
 * it. Any change made to it outside the adapter needs a matching notify call.
 */
class DeviceManagementAdapter(
    val context: Context,
    private val progressBar: View,
    private val deviceManagementViewModel: DeviceManagementViewModel,
    private val allDeviceManagements: ArrayList<DeviceManagementEntity>
) : RecyclerView.Adapter<DeviceManagementAdapter.DeviceManagementViewHolder>() {

    /**
     * Created once from the context and reused both for row layouts and for the edit dialog.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceManagementViewHolder {
        val itemView =
            inflater.inflate(R.layout.device_management_recyclerview_item, parent, false)
        return DeviceManagementViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DeviceManagementViewHolder, position: Int) {
        val deviceManagement: DeviceManagementEntity = allDeviceManagements[position]

        // Shows the upload icon on unsynced rows and clears it otherwise, since holders are
        // recycled.
        if (deviceManagement.isSynced == 0) {
            holder.deviceDeviceName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_baseline_cloud_upload_blue_16,
                0
            )
        } else {
            holder.deviceDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        holder.deviceDeviceEmail.text = deviceManagement.email
        holder.deviceDeviceId.text = deviceManagement.unitNo
        holder.deviceDeviceName.text = deviceManagement.unitName
        holder.deviceDeviceMobile1.text = deviceManagement.mobileOne
        holder.deviceDeviceMobile2.text = deviceManagement.mobileTwo
        holder.deviceDeviceDesc.text = deviceManagement.description

        // The captured position is the one at bind time and is used only for the redraw after an
        // edit. The data update itself finds rows by unitNo.
        holder.deviceDeviceEditImage.setOnClickListener { onClickEditListener(deviceManagement, position) }

        // unitNo may be null, and it is passed as the intent extra unchanged.
        holder.deviceDeviceBatteryStatistic.setOnClickListener { onClickBatteryStatsListener(deviceManagement.unitNo) }
    }

    private fun onClickBatteryStatsListener(unitNo: String?) {
        val intent = Intent(context, BatteryStatisticActivity::class.java)
        intent.putExtra(EXTRA_INTENT, unitNo)
        context.startActivity(intent)
    }

    private fun onClickEditListener(data: DeviceManagementEntity, position: Int) {

        // Inflated with no parent because the AlertDialog provides the container once setView is
        // called.
        val promptView = inflater.inflate(R.layout.device_management_input_dialog, null)

        val alertDialogBuilder = AlertDialog.Builder(context)

        val deviceHeaderText = promptView.findViewById<TextView>(R.id.device_management_dialog_header)

        var deviceHeader = context.resources.getString(R.string.edit_device_management)
        // The string resource serves as a format pattern with the unit name as its one argument.
        // For example, a pattern "Edit %s" with the name "Gate A" gives "Edit Gate A".
        deviceHeader = String.format(deviceHeader, data.unitName)
        deviceHeaderText.text = deviceHeader

        promptView.findViewById<AutoCompleteTextView>(R.id.device_management_device_name).setText(data.unitName)
        promptView.findViewById<AutoCompleteTextView>(R.id.device_management_description).setText(data.description)
        promptView.findViewById<AutoCompleteTextView>(R.id.device_management_email).setText(data.email)
        promptView.findViewById<AutoCompleteTextView>(R.id.device_management_mobile_1).setText(data.mobileOne)
        promptView.findViewById<AutoCompleteTextView>(R.id.device_management_mobile_2).setText(data.mobileTwo)

        // set the input dialog layout to alertdialog builder
        alertDialogBuilder.setView(promptView)

        alertDialogBuilder.setNegativeButton(R.string.cancel_button) { dialog, _ -> dialog.cancel() }

        alertDialogBuilder
            .setPositiveButton(R.string.ok_button) { _, _ ->
                val tmpDeviceName =
                    promptView.findViewById<AutoCompleteTextView>(R.id.device_management_device_name).text.toString()
                val tmpEmail =
                    promptView.findViewById<AutoCompleteTextView>(R.id.device_management_email).text.toString()
                val tmpMobile1 =
                    promptView.findViewById<AutoCompleteTextView>(R.id.device_management_mobile_1).text.toString()
                val tmpMobile2 =
                    promptView.findViewById<AutoCompleteTextView>(R.id.device_management_mobile_2).text.toString()
                val tmpDescription =
                    promptView.findViewById<AutoCompleteTextView>(R.id.device_management_description).text.toString()
                progressBar.visibility = View.VISIBLE

                // Arguments are positional and follow the entity constructor. id and unitNo come
                // from the old record, so the edit targets the same device. isSynced is set to 0
                // to mark the record as waiting for upload. updatedAt is in Unix seconds, for
                // example 1,700,000,000,123 ms becomes 1,700,000,000.
                val modifiedDeviceManagement = DeviceManagementEntity(
                    data.id,
                    data.unitNo,
                    tmpDeviceName,
                    tmpEmail,
                    tmpMobile1,
                    tmpMobile2,
                    tmpDescription,
                    0,
                    (System.currentTimeMillis() / 1000).toInt()
                )
                deviceManagementViewModel.editDeviceManagementEntity(
                    modifiedDeviceManagement)
                // Updates the in-memory list right away, so the row shows the edit and the upload
                // icon without waiting for the view model.
                updateDataSource(modifiedDeviceManagement, position)

                // Handler() with no argument uses the current thread's Looper; the dialog callback
                // runs on the main thread, so the progress bar is hidden there. The one-second
                // delay is fixed and does not depend on when editDeviceManagementEntity finishes.
                val handler = Handler()
                handler.postDelayed({
                    progressBar.visibility = View.INVISIBLE
                }, 1000)
            }

        alertDialogBuilder.show()
    }

    /**
     * Every row whose unitNo equals the edited one gets the new values, so duplicate unit numbers
     * are all updated, while id is left alone. notifyItemChanged redraws only the given position,
     * so other matched rows show the change the next time they are bound.
     */
    private fun updateDataSource(data: DeviceManagementEntity, position: Int) {
        //We are using values of updatedData to loop through the difference of datasource
        if (allDeviceManagements.size > 0) {
            for (dataSource in 0 until allDeviceManagements.size) {
                if (allDeviceManagements[dataSource].unitNo == data.unitNo) {
                    allDeviceManagements[dataSource].unitName = data.unitName
                    allDeviceManagements[dataSource].description = data.description
                    allDeviceManagements[dataSource].email = data.email
                    allDeviceManagements[dataSource].mobileOne = data.mobileOne
                    allDeviceManagements[dataSource].mobileTwo = data.mobileTwo
                    allDeviceManagements[dataSource].isSynced = data.isSynced
                    allDeviceManagements[dataSource].updatedAt = data.updatedAt
                }
            }
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return allDeviceManagements.size
    }

    /**
     * Looks up each row's views once when the row is inflated, so onBindViewHolder only sets text,
     * drawables and listeners.
     */
    class DeviceManagementViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val deviceDeviceId: TextView = itemView.findViewById(R.id.device_management_device_id)
        val deviceDeviceName: TextView = itemView.findViewById(R.id.device_management_device_name)
        val deviceDeviceMobile1: TextView = itemView.findViewById(R.id.device_management_mobile_1)
        val deviceDeviceMobile2: TextView = itemView.findViewById(R.id.device_management_mobile_2)
        val deviceDeviceEmail: TextView = itemView.findViewById(R.id.device_management_email)
        val deviceDeviceDesc: TextView = itemView.findViewById(R.id.device_management_description)
        val deviceDeviceEditImage: ImageButton = itemView.findViewById(R.id.device_management_edit)
        val deviceDeviceBatteryStatistic: ImageButton = itemView.findViewById(R.id.device_management_battery_stats)

    }

}
