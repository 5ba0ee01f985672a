/*
 * A RecyclerView adapter that shows each tag entity as a row with its id and name, plus edit and
 * delete buttons. Edit opens a dialog prefilled with the name and checks that the input is not
 * empty. It then looks up the matching Tag in Amplify DataStore by the entity's index, saves a
 * copy with the new name, and refreshes that row. Delete asks for confirmation, deletes the stored
 * Tag, then removes the entity from the list. The adapter changes the list it was given in place,
 * and the DataStore callbacks post their UI work to the main looper.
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
import com.amplifyframework.datastore.generated.model.Tag
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics

import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.TagNameEntity
import net.valteza.horseapp.exceptions.InputFormatException

import timber.log.Timber

/**
 * tagList is the single source for getItemCount and binding; the edit and delete callbacks write
 * to it directly, so any other holder of this list sees the same changes.
 */
class HorseRegistrationSettingTagAdapter(
    val context: Context,
    private val tagList: ArrayList<TagNameEntity>
) :
    RecyclerView.Adapter<HorseRegistrationSettingTagAdapter.HorseRegistrationSettingTagViewHolder>() {

    /**
     * Created once from the context and reused by every onCreateViewHolder call.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: HorseRegistrationSettingTagViewHolder, position: Int) {
        val data = tagList[position]
        // The row shows data.id, but DataStore lookups in both dialogs use data.index, so these
        // two fields must not be mixed up.
        holder.tagId.text = data.id.toString()
        holder.tagName.text = data.name
        // The listeners capture this row's entity; the position is read at click time, because the
        // bound one goes stale after a removal.
        holder.deleteButton.setOnClickListener { onClickDeleteListener(data, holder.adapterPosition) }
        holder.editButton.setOnClickListener { onClickEditListener(data, holder.adapterPosition) }
    }

    /**
     * The position given here is used later, inside the save callback, both to write the new name
     * into tagList and to notify that row.
     */
    private fun onClickEditListener(data: TagNameEntity, position: Int) {
        val inflater = LayoutInflater.from(context)
        val view: View =
            inflater.inflate(R.layout.horse_registration_group_tag_input_dialog, null)
        val builder = AlertDialog.Builder(context)

        view.findViewById<TextView>(R.id.header).setText(R.string.horse_registration_edit_tag_header)
        // The dialog layout also holds a description field, which editing a tag does not use;
        // INVISIBLE hides it but keeps its space in the layout.
        view.findViewById<TextInputLayout>(R.id.description_layout).visibility = View.INVISIBLE
        view.findViewById<AutoCompleteTextView>(R.id.description).visibility = View.INVISIBLE
        view.findViewById<AutoCompleteTextView>(R.id.name).setText(data.name)
        builder.setView(view)
        builder.setNegativeButton(
            R.string.cancel_button
        ) { di, _ -> di.cancel() }
        // Passing null still creates the positive button, so getButton in the show listener can
        // find it and attach its own handler.
        builder.setPositiveButton(R.string.ok_button, null)
        val dialog = builder.create()
        // The positive button listener is replaced so that the dialog stays open on invalid input
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                try {
                    val name = view.findViewById<AutoCompleteTextView>(R.id.name).text.toString()
                    // Only an exactly empty string is rejected; a name of " " passes and is saved
                    // as is.
                    if (name.isEmpty()) {
                        val errorMessage = context.getString(R.string.horse_registration_empty_name)
                        throw InputFormatException(errorMessage)
                    }
                    // The DataStore id is matched against data.index. Only the first result from
                    // the iterator is edited.
                    Amplify.DataStore.query(
                        Tag::class.java,
                        Where.id(data.index),
                        { tags ->
                            if (tags.hasNext()) {
                                // copyOfBuilder keeps every other field of the stored Tag and
                                // replaces only the tag value with the new name.
                                val changedTag: Tag = tags.next().copyOfBuilder().tag(name).build()
                                Amplify.DataStore.save(changedTag, { _ ->
                                    tagList[position].name = name
                                    Handler(Looper.getMainLooper()).post {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_successfully_save,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        notifyItemChanged(position)
                                    }
                                }, { error ->
                                    Timber.e(error)
                                    FirebaseCrashlytics.getInstance().recordException(error)
                                    Handler(Looper.getMainLooper()).post {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_save_fail,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                })
                            }
                            // This runs whether or not a tag matched, and before the save
                            // finishes. With no match, the dialog closes without saving and shows
                            // no message.
                            dialog.dismiss()
                        },
                        { error ->
                            FirebaseCrashlytics.getInstance().recordException(error)
                            // When the query fails the dialog stays open, so the user can try
                            // again.
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(
                                    context,
                                    R.string.horse_registration_save_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                } catch (e: InputFormatException) {
                    // The click handler runs on the main thread, so this toast is shown directly
                    // without posting. The dialog stays open for correction.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Timber.e(e)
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

    private fun onClickDeleteListener(
        data: TagNameEntity,
        position: Int
    ) {
        val builder = android.app.AlertDialog.Builder(context)
        builder.setTitle(R.string.horse_registration_delete_tag)
        builder.setMessage(context.getString(R.string.horse_registration_delete, data.name))
        builder.setPositiveButton(
            android.R.string.yes
        ) { _, _ ->
            Amplify.DataStore.query(Tag::class.java, Where.matches(Tag.ID.eq(data.index)),
                { iterator ->
                    if (iterator.hasNext()) {
                        val tag = iterator.next()
                        Amplify.DataStore.delete(tag, { _ ->
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(
                                    context,
                                    R.string.horse_registration_successfully_delete,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                // The entity is found by identity at removal time rather than by
                                // its bound position. For example, with rows 0 to 4, if row 1 was
                                // deleted first, an entity bound at 3 is now found at 2. If the
                                // entity is already gone, nothing is removed.
                                val current = tagList.indexOfFirst { it === data }
                                if (current >= 0) {
                                    tagList.removeAt(current)
                                    notifyItemRemoved(current)
                                }
                            }
                        }, { error ->
                            Timber.e(error)
                            // A failed delete is only logged; the list is left unchanged and the
                            // user sees no message.
                            FirebaseCrashlytics.getInstance().recordException(error)
                        })
                    }
                }, { error ->
                    Timber.e(error)
                    FirebaseCrashlytics.getInstance().recordException(error)
                })
        }
        // Choosing no only shows a cancel toast; the dialog then closes as usual.
        builder.setNegativeButton(
            android.R.string.no
        ) { _, _ ->
            Toast.makeText(
                context, android.R.string.cancel, Toast.LENGTH_SHORT
            ).show()
        }
        builder.show()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : HorseRegistrationSettingTagViewHolder {
        val view: View =
            inflater.inflate(R.layout.horse_registration_setting_tag_recyclerview_item, parent, false)
        return HorseRegistrationSettingTagViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    /**
     * The child views are looked up once when the holder is created, then reused each time
     * onBindViewHolder rebinds the holder to another row.
     */
    class HorseRegistrationSettingTagViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val tagId: TextView = itemView.findViewById(R.id.tag_id)
        val tagName: TextView = itemView.findViewById(R.id.tag_name)
        val deleteButton: ImageButton = itemView.findViewById(R.id.tag_name_delete)
        val editButton: ImageButton = itemView.findViewById(R.id.tag_name_edit)
    }
}
