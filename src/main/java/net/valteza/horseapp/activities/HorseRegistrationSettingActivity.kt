/*
 * Lets the user list and add their own horse groups and tags. onCreate reads a permission flag
 * from shared preferences, binds two RecyclerViews to adapters over groupList and tagList,
 * installs the add buttons and then loads both lists. Each retrieve method clears its list,
 * queries DataStore for the current user's records in ascending name order and appends each one as
 * an entity numbered from 1. Each add button either shows a refusal dialog or opens an input
 * dialog whose OK handler validates the name, saves a record and reloads that list. The lists are
 * shared by the adapters and the DataStore callbacks, and they are changed only inside
 * runOnUiThread.
 */
package net.valteza.horseapp.activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Tag
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationSettingGroupAdapter
import net.valteza.horseapp.adapters.HorseRegistrationSettingTagAdapter
import net.valteza.horseapp.databases.entities.GroupNameEntity
import net.valteza.horseapp.databases.entities.TagNameEntity
import net.valteza.horseapp.exceptions.InputFormatException
import timber.log.Timber

private const val SCREEN_NAME = "Horse Registration Setting Activity"
private const val TAG = "HorseRegistrationSetting"

@Suppress("LoggingSimilarMessage")
class HorseRegistrationSettingActivity : AppCompatActivity() {
    /**
     * Built in onCreate over tagList. Later changes to that same list reach the adapter only
     * through the notify calls.
     */
    private lateinit var horseRegistrationSettingTagAdapter: HorseRegistrationSettingTagAdapter
    /**
     * Built in onCreate over groupList, with the same notify rule as the tag adapter.
     */
    private lateinit var horseRegistrationSettingGroupAdapter: HorseRegistrationSettingGroupAdapter

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Read once in onCreate. A change in the preference while the screen is open is not seen until
     * the activity is created again.
     */
    private var isAllowHorseRegistration = false

    /**
     * Each entity's id is its 1-based position in the sorted query result, so id - 1 is its list
     * index.
     */
    private val groupList = ArrayList<GroupNameEntity>()
    private val tagList = ArrayList<TagNameEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = Firebase.analytics
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        val bundle = Bundle()
        // The literal keys and values here are the same strings held by TAG and SCREEN_NAME.
        bundle.putString("screen_class", "HorseRegistrationSetting")
        bundle.putString("screen_name", "Horse Registration Setting Activity")
        firebaseAnalytics.logEvent("screen_view", bundle)

        setContentView(R.layout.horse_registration_setting)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        // When the key is absent the flag defaults to false, and both add buttons then only show
        // the refusal dialog.
        val preferences: SharedPreferences =
            getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE)
        isAllowHorseRegistration =
            preferences.getBoolean("HORSE_REGISTRATION_IS_ALLOWED", false)

        val recyclerViewGroupSetting =
            findViewById<RecyclerView>(R.id.horse_registration_group_setting_recyclerview)
        recyclerViewGroupSetting.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before retrieveGroupName runs, because that method notifies it.
        horseRegistrationSettingGroupAdapter = HorseRegistrationSettingGroupAdapter(this, groupList)
        recyclerViewGroupSetting.adapter = horseRegistrationSettingGroupAdapter

        val recyclerViewTagSetting =
            findViewById<RecyclerView>(R.id.horse_registration_tag_setting_recyclerview)
        recyclerViewTagSetting.layoutManager = LinearLayoutManager(this)
        horseRegistrationSettingTagAdapter =
            HorseRegistrationSettingTagAdapter(this, tagList)
        recyclerViewTagSetting.adapter = horseRegistrationSettingTagAdapter

        // The buttons are installed before the data loads, so a user may add a record while the
        // first query is still pending.
        initiateAddGroupButton()
        initiateAddTagButton()
        retrieveGroupName()
        retrieveTagName()
    }

    private fun retrieveTagName() {
        // Clearing and notifying before the query removes stale rows even when the query fails or
        // returns nothing.
        // DataStore callbacks may arrive off the main thread, so the list and every adapter
        // notification are changed on the UI thread, in order.
        runOnUiThread { tagList.clear(); horseRegistrationSettingTagAdapter.notifyDataSetChanged() }

        // Only the current user's tags, in ascending tag text, so the numbering below follows that
        // order.
        val queryOptionsTagKey =
            Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId)).sorted(Tag.TAG.ascending())

        Amplify.DataStore.query(
            Tag::class.java,
            queryOptionsTagKey,
            { tags ->
                Timber.tag("HorseRegistrationSetting").d("Successfully retrieved")
                // The counter starts at 1 for each query and becomes the entity id.
                var i = 1
                while (tags.hasNext()) {
                    val tag: Tag = tags.next()
                    // The entity takes the counter, the current user id, the tag text and the
                    // DataStore record id.
                    val tagNameEntity = TagNameEntity(
                        i,
                        HorseAppApplication.userId,
                        tag.tag,
                        tag.id
                    )
                    runOnUiThread {
                        tagList.add(tagNameEntity)
                        // The list was cleared first and adds run in order on the UI thread, so id
                        // - 1 is the index just appended. For example, the third tag gets id 3 and
                        // is inserted at position 2.
                        horseRegistrationSettingTagAdapter.notifyItemInserted(tagNameEntity.id - 1)
                    }
                    i++
                }
            },
            {
                // On failure the list stays empty from the earlier clear, and the exception is
                // recorded and logged.
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSetting").e("Failed to retrieve")
                Timber.tag("HorseRegistrationSetting").e(it)
            }
        )
    }

    /**
     * Follows the same clear, query, number and append steps as retrieveTagName. Here the entity
     * takes the group's own userId and its description.
     */
    private fun retrieveGroupName() {
        runOnUiThread { groupList.clear(); horseRegistrationSettingGroupAdapter.notifyDataSetChanged() }

        val queryOptionsGroupKey =
            Where.matches(Group.USER_ID.eq(HorseAppApplication.userId)).sorted(Group.NAME.ascending())

        Amplify.DataStore.query(
            Group::class.java,
            queryOptionsGroupKey,
            { groups ->
                Timber.tag("HorseRegistrationSetting").d("Successfully retrieved")
                var i = 1
                while (groups.hasNext()) {
                    val group: Group = groups.next()
                    val groupNameEntity = GroupNameEntity(
                        i, group.userId, group.name, group.description, group.id
                    )
                    runOnUiThread {
                        groupList.add(groupNameEntity)
                        // As with tags, id - 1 is the position just appended, because the
                        // numbering starts at 1 after a clear.
                        horseRegistrationSettingGroupAdapter.notifyItemInserted(groupNameEntity.id - 1)
                    }
                    i++
                }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSetting").e("Failed to retrieve")
                Timber.tag("HorseRegistrationSetting").e(it)
            }
        )
    }

    /**
     * Without permission, a click logs an analytics event carrying the user id and shows a dialog,
     * and nothing is saved. With permission it opens the shared name dialog in its tag form.
     */
    private fun initiateAddTagButton() {
        val addTagButton = findViewById<ImageButton>(R.id.add_tag_button)

        addTagButton.setOnClickListener {
            if (!isAllowHorseRegistration) {
                val params = Bundle()
                params.putString("userId", HorseAppApplication.userId)
                firebaseAnalytics.logEvent("horse_registration_access_prohibited", params)

                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle(R.string.horse_registration_not_allow_title)
                alertDialog.setMessage(R.string.horse_registration_not_allow_message)
                alertDialog.show()
            } else {
                val context = this@HorseRegistrationSettingActivity
                val inflater = LayoutInflater.from(context)
                val dialogView: View =
                    inflater.inflate(R.layout.horse_registration_group_tag_input_dialog, null)

                val description = dialogView.findViewById<AutoCompleteTextView>(R.id.description)
                // Tags have only a name, so the description field and its layout are hidden.
                // INVISIBLE keeps their space in the shared dialog layout.
                description.visibility = View.INVISIBLE
                val descriptionLayout =
                    dialogView.findViewById<TextInputLayout>(R.id.description_layout)
                descriptionLayout.visibility = View.INVISIBLE

                val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context)

                val header = dialogView.findViewById<TextView>(R.id.header)
                header.setText(R.string.horse_registration_new_tag_header)

                alertDialogBuilder.setView(dialogView)

                alertDialogBuilder.setNegativeButton(
                    R.string.cancel_button
                ) { dialog: DialogInterface, _: Int -> dialog.cancel() }

                // The listener is null here because the positive button can only be fetched after
                // the dialog is shown. The real handler is set in the OnShowListener.
                alertDialogBuilder.setPositiveButton(R.string.ok_button, null)

                val dialog = alertDialogBuilder.create()
                dialog.setOnShowListener {

                    // Own click handler so the dialog stays open when the input is rejected
                    val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    button.setOnClickListener {
                        try {
                            val tagName =
                                dialogView.findViewById<AutoCompleteTextView>(R.id.name).text.toString()
                            // Only an empty name is rejected; a name of only spaces is not empty
                            // and is saved.
                            if (tagName.isEmpty()) {
                                val emptyNameError =
                                    getString(R.string.horse_registration_empty_name)
                                // Jumps to the catch below, which records the exception, logs it
                                // and shows a failure toast while the dialog stays open.
                                throw InputFormatException(emptyNameError)
                            }

                            val tag = Tag.builder()
                                .userId(HorseAppApplication.userId)
                                .tag(tagName)
                                .build()

                            // On success a toast is shown, retrieveTagName rebuilds the list so
                            // the new tag lands in its sorted place, and the dialog is closed.
                            Amplify.DataStore.save(
                                tag,
                                {
                                    Timber.tag("HorseRegistrationSetting").d("Successfully saved")
                                    runOnUiThread {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_successfully_save,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    // The reload clears the list and numbers every tag again
                                    // instead of appending one row, which keeps ids equal to
                                    // positions.
                                    retrieveTagName()
                                    dialog.dismiss()
                                },
                                {
                                    FirebaseCrashlytics.getInstance().recordException(it)
                                    Timber.tag("HorseRegistrationSetting").e(it)
                                    runOnUiThread {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_save_fail,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            )
                        } catch (ife: InputFormatException) {
                            FirebaseCrashlytics.getInstance().recordException(ife)
                            Timber.tag("HorseRegistrationSetting").e(ife)
                            runOnUiThread {
                                Toast.makeText(
                                    context,
                                    R.string.horse_registration_save_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Stops DataStore and starts it again only after the stop succeeds. A failure in either step
     * is only logged.
     */
    private fun dataStoreSync() {
        Amplify.DataStore.stop(
            {
                Amplify.DataStore.start(
                    { Timber.tag("HorseRegistrationSetting").d("Datastore has started") },
                    { e -> Timber.tag("HorseRegistrationSetting").e(e) }
                )
            },
            { e -> Timber.tag("HorseRegistrationSetting").e(e) }
        )
    }

    /**
     * Without permission it behaves like the tag button. Otherwise it opens the same dialog with
     * the description field visible, and an empty description is stored as "NA".
     */
    private fun initiateAddGroupButton() {
        val addGroupButton = findViewById<ImageButton>(R.id.add_group_button)
        addGroupButton.setOnClickListener {
            if (!isAllowHorseRegistration) {
                val params = Bundle()
                params.putString("userId", HorseAppApplication.userId)
                firebaseAnalytics.logEvent("horse_registration_access_prohibited", params)

                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle(R.string.horse_registration_not_allow_title)
                alertDialog.setMessage(R.string.horse_registration_not_allow_message)
                alertDialog.show()
            } else {
                val context = this@HorseRegistrationSettingActivity
                val inflater = LayoutInflater.from(context)
                val dialogView: View =
                    inflater.inflate(R.layout.horse_registration_group_tag_input_dialog, null)

                val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(context)

                val header = dialogView.findViewById<TextView>(R.id.header)
                header.setText(R.string.horse_registration_new_group_header)

                alertDialogBuilder.setView(dialogView)

                alertDialogBuilder.setNegativeButton(
                    R.string.cancel_button
                ) { dialog, _ -> dialog.cancel() }

                alertDialogBuilder.setPositiveButton(R.string.ok_button, null)

                val dialog = alertDialogBuilder.create()
                dialog.setOnShowListener {

                    // Own click handler so the dialog stays open when the input is rejected
                    val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    button.setOnClickListener {
                        try {
                            val groupName =
                                dialogView.findViewById<AutoCompleteTextView>(R.id.name).text.toString()
                            val groupDescription =
                                dialogView.findViewById<AutoCompleteTextView>(R.id.description).text.toString()

                            // For example, an empty description field saves the group with the
                            // description "NA".
                            val description = groupDescription.ifEmpty { "NA" }

                            // Validation runs after the description is read, but a rejected name
                            // still saves nothing.
                            if (groupName.isEmpty()) {
                                val emptyNameError =
                                    getString(R.string.horse_registration_empty_name)
                                throw InputFormatException(emptyNameError)
                            }

                            val group = Group.builder()
                                .name(groupName)
                                .userId(HorseAppApplication.userId)
                                .description(description)
                                .build()

                            Amplify.DataStore.save(
                                group,
                                {
                                    Timber.tag("HorseRegistrationSetting").d("Successfully saved")
                                    runOnUiThread {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_successfully_save,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    // Reloading renumbers all groups so that the new one takes its
                                    // sorted position.
                                    retrieveGroupName()
                                    dialog.dismiss()
                                },
                                {
                                    FirebaseCrashlytics.getInstance().recordException(it)
                                    Timber.tag("HorseRegistrationSetting").e(it)
                                    runOnUiThread {
                                        Toast.makeText(
                                            context,
                                            R.string.horse_registration_save_fail,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            )
                        } catch (ife: InputFormatException) {
                            FirebaseCrashlytics.getInstance().recordException(ife)
                            Timber.tag("HorseRegistrationSetting").e(ife)
                            // The click listener runs on the UI thread, so the toast is shown
                            // directly here.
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
        }
    }
}
