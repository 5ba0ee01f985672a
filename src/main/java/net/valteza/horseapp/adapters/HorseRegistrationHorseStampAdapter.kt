/*
 * Shows a user's stamp images as a list of rows, each with a name, a description, a picture and
 * buttons to edit, make default or delete. Every action first opens a dialog. On confirm, it looks
 * up the matching StampImage in Amplify DataStore, filtered by `HorseAppApplication.userId`. After
 * a successful write, the callback switches to the UI thread, changes the shared `data` list and
 * notifies the adapter so the rows redraw. Failures are logged to Timber and Crashlytics and shown
 * as a toast.
 */
package net.valteza.horseapp.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.StampImage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.StampImageEntity

import timber.log.Timber

private const val TAG = "HorseRegistrationHorseStampAdapter"

/**
 * `data` is the caller's list and is changed in place by delete, edit and make-default, so the
 * caller sees those changes. `progressBar` is hidden once the first row view is built.
 */
class HorseRegistrationHorseStampAdapter(
    val context: Context,
    private val data: ArrayList<StampImageEntity>,
    private val progressBar: View
) :
    RecyclerView.Adapter<HorseRegistrationHorseStampAdapter.HorseRegistrationHorseStampViewHolder>() {

    /**
     * Inflates both the row layouts and the edit dialog layout.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * Looks up each row's child views once when the row is inflated, so binding a recycled row
     * only sets values.
     */
    class HorseRegistrationHorseStampViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val displayName: TextView = itemView.findViewById(R.id.display_name)
        val image: ImageView = itemView.findViewById(R.id.image)
        val desc: TextView = itemView.findViewById(R.id.description)
        val deleteButton: ImageButton = itemView.findViewById(R.id.delete_button)
        val editButton: ImageButton = itemView.findViewById(R.id.edit_button)
        val defaultButton: ImageButton = itemView.findViewById(R.id.default_button)
    }

    override fun onBindViewHolder(holder: HorseRegistrationHorseStampAdapter.HorseRegistrationHorseStampViewHolder, position: Int) {
        // The listeners set below capture this entity and position as they are at bind time. Every
        // bind replaces them, so a recycled row never keeps the listeners of the item it showed
        // before.
        val selected = data[position]
        holder.displayName.text = selected.displayName
        holder.desc.text = selected.description

        // The image is decoded at no more than 1024x1024, fitted inside the view without cropping,
        // given 4px rounded corners and cross-faded in.
        Glide.with(context)
            .load(selected.uri)
            .override(1024, 1024)
            .transition(DrawableTransitionOptions.withCrossFade())
            .transform(CenterInside(), RoundedCorners(4))
            .into(holder.image)

        holder.editButton.setOnClickListener {
            onClickEditListener(selected, position)
        }

        // Both branches are needed because holders are reused. The current default shows a
        // checked, disabled radio button so it cannot be picked again, and every other row shows
        // an enabled, unchecked one.
        if(selected.isDefault){
            holder.defaultButton.setImageResource(R.drawable.ic_baseline_radio_button_checked_blue_24)
            holder.defaultButton.isEnabled = false
        } else {
            holder.defaultButton.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_blue_24)
            holder.defaultButton.isEnabled = true
        }

        holder.defaultButton.setOnClickListener {
            onSetDefaultStampListener(selected)
        }

        holder.deleteButton.setOnClickListener {
            onDeleteListener(selected, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationHorseStampAdapter.HorseRegistrationHorseStampViewHolder {
        val view = inflater.inflate(R.layout.horse_registration_horse_stamp_recyclerview_item, parent, false)
        // This runs for every new holder, but hiding an already hidden view changes nothing, so
        // the effect is to hide the bar once rows start to appear.
        progressBar.visibility = View.INVISIBLE
        // A DebugTree is planted only when no tree exists yet, so creating more holders does not
        // add duplicate log output.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        return HorseRegistrationHorseStampViewHolder(view)
    }

    /**
     * The row count follows `data` directly, so every change to `data` must be followed by a
     * notify call, as the DataStore callbacks here do.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The query matches both the stamp id and the current user id, so only that user's own record
     * is found. If nothing matches, the delete is skipped and no toast is shown.
     */
    private fun onDeleteListener(selected: StampImageEntity, position: Int) {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setMessage(R.string.horse_registration_delete_message)
        dialogBuilder.setTitle(R.string.horse_registration_delete_stamp)
        dialogBuilder.setPositiveButton(android.R.string.yes) { _,_ ->
            Amplify.DataStore.query(
                StampImage::class.java,
                Where.matches(StampImage.ID.eq(selected.id).and(StampImage.USER_ID.eq(HorseAppApplication.userId))),
                { stampImage ->
                    if (stampImage.hasNext()) {
                        // Only the first match is deleted. The id filter means at most one is
                        // expected.
                        Amplify.DataStore.delete(stampImage.next(),
                            {
                                // UI updates, and the list change that they show, go back to
                                // the main thread because the DataStore callbacks are not
                                // guaranteed to run on it.
                                ThreadUtils.runOnUiThread {
                                    // The entry is removed by id rather than by the captured
                                    // position, so the right item goes even if rows moved since
                                    // binding. `notifyDataSetChanged` then redraws every row.
                                    data.removeIf{el-> el.id == selected.id}
                                    notifyDataSetChanged()
                                    Toast.makeText(context, R.string.horse_registration_successfully_delete, Toast.LENGTH_SHORT).show()
                                }
                            },
                            {
                                // A failed delete leaves `data` unchanged and only reports the
                                // error.
                                Timber.e(it)
                                FirebaseCrashlytics.getInstance().recordException(it)

                                ThreadUtils.runOnUiThread {
                                    Toast.makeText(context, R.string.horse_registration_delete_fail, Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }
                },
                {
                    // A failed lookup takes the same reporting path as a failed delete.
                    Timber.e(it)
                    FirebaseCrashlytics.getInstance().recordException(it)

                    ThreadUtils.runOnUiThread {
                        Toast.makeText(context, R.string.horse_registration_delete_fail, Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }

        // The "no" button only shows a cancel toast, and the dialog closes as usual.
        dialogBuilder.setNegativeButton(android.R.string.no) { _,_ ->
            Toast.makeText(context, android.R.string.cancel, Toast.LENGTH_SHORT).show()
        }
        dialogBuilder.show()
    }

    /**
     * `copyOfBuilder` starts from the existing model, so only `isDefault` changes and the other
     * fields are saved unchanged. Each call shows its own toast, so making a default among 3
     * stamps saves 3 records and shows 3 toasts on success.
     */
    private fun setDefaultStamp(stamp: StampImage, isDefault: Boolean){
        val newStamp = stamp.copyOfBuilder()
            .isDefault(isDefault)
            .build()

        Amplify.DataStore.save(
            newStamp,
            {
                ThreadUtils.runOnUiThread {
                    Toast.makeText(context, R.string.horse_registration_successfully_save, Toast.LENGTH_SHORT).show()
                }
            },
            { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseStampAdapter").e(error)
                ThreadUtils.runOnUiThread {
                    Toast.makeText(
                        context,
                        R.string.horse_registration_save_fail,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )
    }

    /**
     * Every stamp of the user is fetched and saved again, with `isDefault` true only for the
     * chosen id. This keeps a single default in DataStore, and rows that are already correct are
     * still saved.
     */
    private fun onSetDefaultStampListener(selected: StampImageEntity) {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(R.string.horse_registration_make_default_horse_stamp_title)
        dialogBuilder.setPositiveButton(android.R.string.yes) { _,_ ->
            Amplify.DataStore.query(
                StampImage::class.java,
                Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId)),
                { stamps ->
                    while (stamps.hasNext()) {
                        // For example, with stamps A, B and C and B chosen, B is saved as true and
                        // A and C as false.
                        val stamp = stamps.next()
                        if(stamp.id == selected.id){
                            setDefaultStamp(stamp, true)
                        } else {
                            setDefaultStamp(stamp, false)
                        }
                    }
                    // The local list is set as soon as the saves are issued, without waiting for
                    // their callbacks. If the selected id is in `data`, exactly one entry ends up
                    // marked default.
                    data.forEach { el ->
                        el.isDefault = el.id == selected.id
                    }
                    // A full refresh is used because at least two rows change their radio state:
                    // the old default and the new one.
                    ThreadUtils.runOnUiThread {
                        notifyDataSetChanged()
                    }
                },
                {
                    Timber.e(it)
                    FirebaseCrashlytics.getInstance().recordException(it)

                    ThreadUtils.runOnUiThread {
                        Toast.makeText(context, R.string.horse_registration_save_fail, Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }

        dialogBuilder.setNegativeButton(android.R.string.no) { _,_ ->
            Toast.makeText(context, android.R.string.cancel, Toast.LENGTH_SHORT).show()
        }
        dialogBuilder.show()
    }


    private fun onClickEditListener(selected: StampImageEntity, position: Int) {
        // The parent is null because the dialog gives the layout its container when `setView`
        // attaches it.
        val dialogLayout = inflater.inflate(R.layout.stamp_image_input_dialog, null)
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context)

        val displayName: AutoCompleteTextView = dialogLayout.findViewById(R.id.display_name)
        val description: AutoCompleteTextView = dialogLayout.findViewById(R.id.description)

        // The fields are prefilled with the current values, so confirming without typing saves
        // them unchanged.
        displayName.setText(selected.displayName)
        description.setText(selected.description)

        dialogBuilder.setView(dialogLayout)
        dialogBuilder.setNegativeButton(R.string.cancel_button) { dialogInterface: DialogInterface, _: Int ->
            Toast.makeText(context, android.R.string.cancel, Toast.LENGTH_SHORT).show()
            dialogInterface.cancel()
        }

        // Passing a null listener still creates the OK button, so `getButton` can find it once the
        // dialog is shown.
        dialogBuilder.setPositiveButton(R.string.ok_button, null)

        val dialog = dialogBuilder.create()
        // The positive button is wired after showing so the dialog stays open until the save succeeds
        dialog.setOnShowListener {
            // `BUTTON_POSITIVE` is inherited from `DialogInterface`, so this constant also works
            // for the androidx dialog built above.
            val button: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // The text is read when OK is clicked, not when the dialog opens, so the user's
                // edits are what get saved.
                val displayNameUpdate = dialogLayout.findViewById<AutoCompleteTextView>(R.id.display_name).text.toString()
                val descriptionUpdate = dialogLayout.findViewById<AutoCompleteTextView>(R.id.description).text.toString()
                // The record is looked up again by id and user id, so the edit is applied to the
                // stored copy with its other fields unchanged. If no record matches, nothing is
                // saved and the dialog stays open.
                Amplify.DataStore.query(StampImage::class.java, Where.matches(StampImage.ID.eq(selected.id).and(StampImage.USER_ID.eq(HorseAppApplication.userId))),
                    { value: Iterator<StampImage?> ->
                        if (value.hasNext()) {
                            val newStampImage = value.next()!!.copyOfBuilder()
                                .description(descriptionUpdate)
                                .displayName(displayNameUpdate)
                                .build()

                            Amplify.DataStore.save(newStampImage,
                                {
                                    ThreadUtils.runOnUiThread {
                                        // The local entry at the bind-time position is updated,
                                        // and `notifyItemChanged` redraws only that row.
                                        data[position].description = descriptionUpdate
                                        data[position].displayName = displayNameUpdate
                                        notifyItemChanged(position)
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_successfully_save,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // The dialog closes only after a successful save.
                                        dialog.dismiss()
                                    }
                                },
                                { error ->
                                    FirebaseCrashlytics.getInstance().recordException(error)
                                    // On a failed save the dialog stays open with the user's text,
                                    // so they can press OK again.
                                    Timber.tag("HorseRegistrationHorseStampAdapter").e(error)
                                    ThreadUtils.runOnUiThread {
                                        Toast.makeText(context, R.string.horse_registration_save_fail, Toast.LENGTH_SHORT).show()
                                    }
                                })

                        }
                    },
                    { error ->
                        FirebaseCrashlytics.getInstance().recordException(error)
                        Timber.tag("HorseRegistrationHorseStampAdapter").e(error)
                        ThreadUtils.runOnUiThread {
                            Toast.makeText(context, R.string.horse_registration_save_fail, Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
        }
        // Showing the dialog fires the show listener above, which wires up the OK button.
        dialog.show()
    }

}
