/*
 * A RecyclerView adapter that lists group records (id, name, description) and lets the user edit
 * or delete each one through dialogs, keeping Amplify DataStore in step. onCreateViewHolder
 * inflates a row, and onBindViewHolder fills it and wires its two buttons. Each button resolves
 * the row's current position and opens the edit or delete dialog. Each dialog looks up the
 * matching Group in DataStore by the entity's index, then saves or deletes it. On success the
 * shared groupList is changed in place and the UI work is posted to the main looper.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Group
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics

import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.GroupNameEntity
import net.valteza.horseapp.exceptions.InputFormatException

import timber.log.Timber

/**
 * groupList is held by reference, so edits and removals made here change the caller's list too,
 * and getItemCount follows it directly.
 */
class HorseRegistrationSettingGroupAdapter(val context: Context, private val groupList: ArrayList<GroupNameEntity>):
    RecyclerView.Adapter<HorseRegistrationSettingGroupAdapter.HorseRegistrationSettingGroupViewHolder>() {
    /**
     * Looks up each row widget once per inflated view, so that rebinding a recycled row only sets
     * text and listeners.
     */
    class HorseRegistrationSettingGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupId: TextView = itemView.findViewById(R.id.group_id)
        val groupName: TextView = itemView.findViewById(R.id.group_name)
        val groupDesc: TextView = itemView.findViewById(R.id.group_description)
        val deleteButton: ImageButton = itemView.findViewById(R.id.group_name_delete)
        val editButton: ImageButton = itemView.findViewById(R.id.group_name_edit)
    }

    /**
     * Created once from the adapter's context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: HorseRegistrationSettingGroupViewHolder, position: Int) {
        // The entity object is captured by the click closures below, so later clicks act on this
        // exact instance even if its position changes.
        val data = groupList[position]
        holder.groupId.text = data.id.toString()
        holder.groupName.text = data.name
        holder.groupDesc.text = data.description
        // the bound position goes stale after removals, so look it up at click time
        holder.deleteButton.setOnClickListener {
            // NO_POSITION comes back while the holder is being removed or before a pending layout
            // completes, and a click in that state is ignored.
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) {
                onClickDeleteListener(data, current)
            }
        }
        holder.editButton.setOnClickListener {
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) {
                onClickEditListener(data, current)
            }
        }
    }

    /**
     * Reuses the group/tag input layout, sets an edit header, shows the description field and
     * pre-fills both fields from the entity.
     */
    private fun onClickEditListener(data: GroupNameEntity, position: Int) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.horse_registration_group_tag_input_dialog, null)
        val builder = AlertDialog.Builder(context)

        view.findViewById<TextView>(R.id.header).setText(R.string.horse_registration_edit_group_header)

        // edit view
        view.findViewById<TextInputLayout>(R.id.description_layout).visibility = View.VISIBLE
        view.findViewById<AutoCompleteTextView>(R.id.description).visibility = View.VISIBLE

        // text view
        view.findViewById<AutoCompleteTextView>(R.id.description).setText(data.description)
        view.findViewById<AutoCompleteTextView>(R.id.name).setText(data.name)
        builder.setView(view)
        builder.setNegativeButton(R.string.cancel_button) { dialog, _ ->
            dialog.cancel()
        }
        // The listener is left null here and set in onShowListener instead, so that a failed
        // validation does not auto-dismiss the dialog. The dialog is closed explicitly after the
        // query succeeds.
        builder.setPositiveButton(R.string.ok_button, null)
        val dialog = builder.create()
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                try {
                    // An empty name throws InputFormatException to the catch below, which leaves
                    // the dialog open. An empty description is stored as the R.string.na text
                    // rather than as an empty string.
                    var desc = view.findViewById<AutoCompleteTextView>(R.id.description).text.toString()
                    val name = view.findViewById<AutoCompleteTextView>(R.id.name).text.toString()
                    if (name.isEmpty()) {
                        throw InputFormatException(context.getString(R.string.horse_registration_empty_name))
                    }
                    if (desc.isEmpty()) {
                        desc = context.getString(R.string.na)
                    }

                    // The lookup key is data.index, not the data.id shown in the row.
                    Amplify.DataStore.query(
                        Group::class.java, Where.matches(Group.ID.eq(data.index)),
                        {
                            // If no Group matches, nothing is saved and no message appears, but
                            // the dialog is still dismissed.
                            if (it.hasNext()) {
                                val group = it.next()
                                    .copyOfBuilder()
                                    .name(name)
                                    .description(desc)
                                    .build()
                                Amplify.DataStore.save(group, {
                                    // The in-memory entity is updated only after DataStore
                                    // confirms the save, and notifyItemChanged then rebinds just
                                    // that row.
                                    groupList[position].name = name
                                    groupList[position].description = desc
                                    Handler(Looper.getMainLooper()).post {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_successfully_save,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        notifyItemChanged(position)
                                    }
                                }, {
                                    Timber.e(it)
                                    FirebaseCrashlytics.getInstance().recordException(it)
                                    Handler(Looper.getMainLooper()).post {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_save_fail,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                })

                            }
                            // Runs once the query returns, whether or not a match was found and
                            // before the save result arrives.
                            dialog.dismiss()
                        },
                        {
                            // On query failure the dialog stays open, because dismiss is reached
                            // only from the success callback.
                            FirebaseCrashlytics.getInstance().recordException(it)
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(
                                    context,
                                    R.string.horse_registration_save_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    )
                } catch (ex: InputFormatException) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    Timber.e(ex)
                    // The user sees the generic save-failure message, while the specific
                    // empty-name text travels in the exception and is only logged and recorded.
                    Toast.makeText(
                        context,
                        R.string.horse_registration_save_fail,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        dialog.show()
    }

    /**
     * Asks for confirmation with the platform AlertDialog, and only a "yes" touches DataStore.
     */
    private fun onClickDeleteListener(data: GroupNameEntity, position: Int) {
        val builder = android.app.AlertDialog.Builder(context)
        builder.setTitle(R.string.horse_registration_delete_group)
        builder.setMessage(context.getString(R.string.horse_registration_delete, data.name))

        builder.setPositiveButton(android.R.string.yes) { _, _ ->
            Amplify.DataStore.query(
                Group::class.java,
                Where.matches(Group.ID.eq(data.index)),
                {

                    // When no Group matches the index, nothing is deleted and nothing is shown.
                    if (it.hasNext()) {
                        val todo = it.next()
                        Amplify.DataStore.delete(todo, {
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(
                                    context,
                                    R.string.horse_registration_successfully_delete,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // The entity is located by identity rather than by the clicked
                                // position, because the list may have shifted while the delete
                                // ran. For example, deleting B from [A, B, C] finds index 1. If B
                                // is already gone, the index is -1 and the list is left alone.
                                val index = groupList.indexOfFirst { entity -> entity === data }
                                if (index != -1) {
                                    notifyItemRemoved(index)
                                    groupList.removeAt(index)
                                }
                            }
                        }, {
                            // A failed delete is only logged and recorded, so the row stays and
                            // the user gets no message.
                            Timber.e(it)
                            FirebaseCrashlytics.getInstance().recordException(it)
                        })
                    }
                },
                {
                    Timber.e(it)
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            )
        }
        // Cancelling only shows a toast and leaves both DataStore and the list unchanged.
        builder.setNegativeButton(android.R.string.no) { _, _ ->
            Toast.makeText(
                context,
                android.R.string.cancel,
                Toast.LENGTH_SHORT
            ).show()
        }
        builder.show()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationSettingGroupViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        val view = inflater.inflate(R.layout.horse_registration_setting_group_recyclerview_item, parent, false)
        return HorseRegistrationSettingGroupViewHolder(view)
    }

    /**
     * Any change to groupList's size must be paired with a notify call, because this count is read
     * from it directly.
     */
    override fun getItemCount(): Int {
        return groupList.size
    }

}
