/*
 * Shows an edit form for one stored horse and writes the changes back to the Amplify DataStore.
 * `newInstance` packs a `HorseNameEntity` and a group name into the arguments, and `onAttach`
 * reads them back. `onViewCreated` binds the views, fills them from the entity, and starts
 * DataStore queries that fill the drop-down menus, tag chips and lookup maps off the UI thread,
 * posting UI changes back with `runOnUiThread`. Text watchers and the switch enable the toolbar
 * save button through `setMenuStatus`. Pressing save re-reads the stored `Horse`, copies the form
 * values onto it, saves it and finishes the activity.
 */
package net.valteza.horseapp.fragments

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.DistrictByLocale
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.StampImage
import com.amplifyframework.datastore.generated.model.Tag
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Calendar
import java.util.Locale

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.TagEvent
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.StampImageEntity

import timber.log.Timber

/**
 * Same text as the literal tag passed to every Timber call in this class.
 */
private const val TAG = "HorseRegistrationHorseEditFragment"
/**
 * Same string as the literal bundle key that `newInstance` and `onAttach` use for the horse
 * entity.
 */
private const val HORSE_ENTITY = "horseNameEntity"
/**
 * Same string as the literal bundle key that `newInstance` and `onAttach` use for the group name.
 */
private const val GROUP_NAME = "groupName"

/**
 * Needs both arguments in its bundle. If `newInstance` is given a null entity or group name,
 * `getParcelable`/`getString` return null, the `lateinit` field stays unset, and `populateView`
 * throws `UninitializedPropertyAccessException` on first access.
 */
class HorseRegistrationHorseEditFragment : Fragment(), OnBackPressedHandler {


    /**
     * Assigned only in `onAttach(Context)`. It feeds every `ArrayAdapter`, the save toast and the
     * save icon drawables, so none of those may run before the fragment is attached.
     */
    private lateinit var mContext: Context

    private lateinit var title: AutoCompleteTextView
    private lateinit var color: AutoCompleteTextView
    private lateinit var status: AutoCompleteTextView
    private lateinit var group: AutoCompleteTextView
    private lateinit var birthYearSpinner: AutoCompleteTextView
    private lateinit var birthYearLayout: TextInputLayout
    private lateinit var deadYearSpinner: AutoCompleteTextView
    private lateinit var district: AutoCompleteTextView
    private lateinit var districtLayout: TextInputLayout
    private lateinit var province: AutoCompleteTextView
    private lateinit var gender: AutoCompleteTextView

    private lateinit var colorMenuLayout: TextInputLayout
    private lateinit var statusMenuLayout: TextInputLayout
    private lateinit var horseNameLayout: TextInputLayout
    private lateinit var genderMenuLayout: TextInputLayout
    /**
     * Internal rather than private, so code elsewhere in this module can reach it.
     */
    internal lateinit var groupMenuLayout: TextInputLayout

    private lateinit var chipGroup: ChipGroup

    private lateinit var stallion: SwitchMaterial

    /**
     * Only prefills the form. On save the stored `Horse` is queried again by this entity's id and
     * used as the base for the update.
     */
    private lateinit var horseNameEntity: HorseNameEntity

    /**
     * Ids of the checked tag chips, sent as `tagIds` on save. It is filled only by
     * `populateTagArray`, which runs from each chip's checked-change listener, including when
     * `createChip` pre-checks a chip.
     */
    private val selectedTag = ArrayList<String>()

    /**
     * Shown as-is in the group menu, except that the value "SEARCH" makes `populateView` replace
     * it with the stored horse's group name.
     */
    private lateinit var groupName: String

    private lateinit var leftStampMenu: AutoCompleteTextView
    private lateinit var rightStampMenu: AutoCompleteTextView

    /**
     * Group name to group id, filled by `createGroupMenu`. Save uses it to turn the shown group
     * name back into an id. With duplicate names, the last id read wins.
     */
    private val groupNameMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Stamp display name (or name when there is no display name) to stamp uri, filled by
     * `constructStampImageMap`. Save uses it to turn the shown stamp name back into a uri. With
     * duplicate names, the last uri wins.
     */
    private val stampImageMap: MutableMap<String, String> = mutableMapOf()

    private lateinit var owner: AutoCompleteTextView

    private lateinit var chipId: AutoCompleteTextView

    private lateinit var information: AutoCompleteTextView

    /**
     * Set in `onCreateOptionsMenu`. `setMenuStatus` reads it, so any watcher firing before the
     * menu exists would hit an unset `lateinit`.
     */
    private lateinit var saveMenu: Menu

    /**
     * Reads the same two arguments as the `Context` overload but does not set `mContext`.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        arguments?.getParcelable<HorseNameEntity>("horseNameEntity")?.let { horseNameEntity = it }
        arguments?.getString("groupName")?.let { groupName = it }
    }

    /**
     * Runs before `onCreateView`, so the fields are set by the time `populateView` reads them. A
     * key that is missing leaves its field unassigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        arguments?.getParcelable<HorseNameEntity>("horseNameEntity")?.let { horseNameEntity = it }
        arguments?.getString("groupName")?.let { groupName = it }
    }

    /**
     * Plants a debug tree only when none is planted yet, so repeated creation does not add
     * duplicate log output.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        Timber.tag("HorseRegistrationHorseEditFragment").d("onActivityCreated")
    }

    /**
     * Keeps the menu so `setMenuStatus` can find the save item later.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_menu_horse_edit, menu)
        saveMenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the save item does work here. The form is not validated first: the required-field
     * watchers only show errors, and the button's enabled state is the only gate. If no `Horse`
     * with the entity's id exists, the iterator is empty and nothing is saved or shown.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_button) {
            Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(Horse.ID.eq(horseNameEntity.id)),
                { horseItems ->
                    if (horseItems.hasNext()) {
                        val horseItem = horseItems.next()
                        // Example: if the left menu shows the default-choice text, that text
                        // itself is stored as the uri. If it shows a stamp name found in
                        // `stampImageMap`, that stamp's uri is stored. A name missing from the map
                        // gives null.
                        val leftStampUri = if (leftStampMenu.text.toString() ==
                            getString(R.string.horse_registration_new_horse_default_choice)
                        ) {
                            getString(R.string.horse_registration_new_horse_default_choice)
                        } else {
                            stampImageMap[leftStampMenu.text.toString()]
                        }
                        val rightStampUri = if (rightStampMenu.text.toString() ==
                            getString(R.string.horse_registration_new_horse_default_choice)
                        ) {
                            getString(R.string.horse_registration_new_horse_default_choice)
                        } else {
                            stampImageMap[rightStampMenu.text.toString()]
                        }
                        // Rebuilds from the stored record so fields this screen does not edit keep
                        // their stored values. The group is resolved through groupNameMap; if the
                        // shown name is not in the map, for example because the group query has
                        // not finished, no group is set.
                        val horse = horseItem
                            .copyOfBuilder()
                            .name(title.text.toString())
                            .isStallion(stallion.isChecked)
                            .color(color.text.toString())
                            .gender(gender.text.toString())
                            .status(status.text.toString())
                            .leftStampUri(leftStampUri)
                            .rightStampUri(rightStampUri)
                            .yearOfBirth(birthYearSpinner.text.toString())
                            .yearOfDead(deadYearSpinner.text.toString())
                            .tagIds(selectedTag)
                            .birthDistrict(district.text.toString())
                            .birthProvince(province.text.toString())
                            .group(groupNameMap[group.text.toString()]?.let { Group.justId(it) })
                            .information(information.text.toString())
                            .owner(owner.text.toString())
                            .chipId(chipId.text.toString())
                            .build()
                        // The save callbacks run off the UI thread, so the toast, menu and
                        // keyboard work is posted to it.
                        Amplify.DataStore.save(
                            horse,
                            {
                                // After a successful save the button greys out again until the
                                // next edit.
                                ThreadUtils.runOnUiThread {
                                    Toast.makeText(
                                        mContext,
                                        R.string.horse_registration_successfully_save,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    setMenuStatus(false)
                                    closeKeyBoard()
                                }
                                // Called from the callback thread rather than inside the posted
                                // block, so it may run before the toast and menu update are
                                // processed.
                                activity?.finish()
                            },
                            { error ->
                                FirebaseCrashlytics.getInstance().recordException(error)
                                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
                            }
                        )
                    }
                },
                { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag("HorseRegistrationHorseEditFragment").e(error)
                }
            )
        }
        // Returns the superclass result even for save, whose work continues asynchronously.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each time the menu is prepared, the save button starts disabled and grey. Only a later edit
     * enables it.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        setMenuStatus(false)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * `prepareView` must come before `populateView`, because `populateView` and the menu setters
     * use the views it binds. The stamp map query is started first so it is more likely filled
     * before the user saves, though nothing waits for it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag("HorseRegistrationHorseEditFragment").d("onViewCreated")
        constructStampImageMap()
        prepareView(view)
        populateView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.horse_registration_edit_horse, container, false)
        Timber.tag("HorseRegistrationHorseEditFragment").d("onCreateView")
        // Without this the framework never calls `onCreateOptionsMenu`, `saveMenu` stays unset,
        // and `setMenuStatus` would throw.
        setHasOptionsMenu(true)
        return rootView
    }

    /**
     * Builds the year choices, with the optional default entry first and then every year from
     * `startYear` up to the current year inclusive. Example: a `startYear` two years before now
     * gives three years; a `startYear` after the current year gives an empty range, so the list
     * holds only the default entry, if any.
     */
    private fun createYear(startYear: Int, defaultChoice: String? = null): ArrayList<String> {
        val calendar: Calendar = Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        val yearRage: ArrayList<String> = ArrayList()
        defaultChoice?.let { yearRage.add(it) }
        for (i in startYear..year) {
            yearRage.add(i.toString())
        }
        return yearRage
    }

    private fun setDeadYearMenu() {
        // `TYPE_NULL` makes the field behave as a pick-only menu that does not bring up a
        // keyboard. The focus listener hides any keyboard already open from another field.
        deadYearSpinner.inputType = InputType.TYPE_NULL
        val adapter = ArrayAdapter(
            mContext,
            R.layout.list_item,
            createYear(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_DEAD_YEAR_START, getString(R.string.horse_registration_new_horse_default_choice))
        )
        deadYearSpinner.setAdapter(adapter)
        deadYearSpinner.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
    }

    /**
     * Birth year is required. Its year list has no default entry, unlike the death year list.
     */
    private fun setBirthYearMenu() {
        birthYearLayout.error = null
        birthYearSpinner.inputType = InputType.TYPE_NULL
        birthYearSpinner.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        birthYearSpinner.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Empty text shows the required-field error but leaves the save button as it is.
            // Non-empty text clears the error and enables save. The watcher is added after
            // `populateView` has set the initial year, so prefilling does not enable save.
            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    if (isNotEmpty()) {
                        birthYearLayout.error = null
                        setMenuStatus(true)
                    } else {
                        birthYearLayout.error =
                            getString(R.string.horse_registration_required_field)
                    }
                }
            }

        })
        val adapter = ArrayAdapter(mContext, R.layout.list_item, createYear(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_BIRTH_YEAR_START))
        birthYearSpinner.setAdapter(adapter)

    }

    /**
     * Fills both stamp menus from the user's stamps and preselects the horse's current ones. This
     * query is separate from `constructStampImageMap`, which builds the name-to-uri map used on
     * save.
     */
    private fun setStampMenu() {
        leftStampMenu.inputType = InputType.TYPE_NULL
        rightStampMenu.inputType = InputType.TYPE_NULL
        leftStampMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        rightStampMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        val stampMap: MutableList<StampImageEntity> = mutableListOf()
        Amplify.DataStore.query(
            StampImage::class.java, Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId)),
            { stampIterator ->
                while (stampIterator.hasNext()) {
                    val stampItem = stampIterator.next()
                    stampMap.add(
                        StampImageEntity(
                            stampItem.id,
                            stampItem.name,
                            stampItem.displayName,
                            stampItem.description,
                            stampItem.isDefault,
                            Uri.parse(stampItem.uri)
                        )
                    )
                }
                // The shown label is the display name, falling back to the name. This matches the
                // key `constructStampImageMap` uses, so a picked label can be resolved back to its
                // uri. The default-choice text is appended last so "no stamp" can be chosen.
                val list: MutableList<String> = stampMap.map { it.displayName ?: it.name }.toMutableList()
                list.add(getString(R.string.horse_registration_new_horse_default_choice))
                val adapter = ArrayAdapter(
                    mContext,
                    R.layout.list_item, list
                )
                // Matches stamps by uri against the horse's stored stamp uris. Only the first
                // match is shown. When nothing matches, for example when the stored value is the
                // default-choice text, the menu shows the default choice.
                val leftStampDisplayNameList =
                    stampMap.filter { it.uri == horseNameEntity.left_stamp_uri }
                val rightStampDisplayNameList =
                    stampMap.filter { it.uri == horseNameEntity.right_stamp_uri }

                // The text is set before the adapter is attached. `setText` here is the filtering
                // overload, which may trigger a suggestion filter depending on timing.
                ThreadUtils.runOnUiThread {
                    if (leftStampDisplayNameList.isNotEmpty()) {
                        leftStampMenu.setText(leftStampDisplayNameList[0].displayName ?: leftStampDisplayNameList[0].name)
                    } else {
                        leftStampMenu.setText(getString(R.string.horse_registration_new_horse_default_choice))
                    }
                    leftStampMenu.setAdapter(adapter)
                    if (rightStampDisplayNameList.isNotEmpty()) {
                        rightStampMenu.setText(rightStampDisplayNameList[0].displayName ?: rightStampDisplayNameList[0].name)
                    } else {
                        rightStampMenu.setText(getString(R.string.horse_registration_new_horse_default_choice))
                    }
                    rightStampMenu.setAdapter(adapter)
                }

            }, { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
            })
    }

    /**
     * Does nothing when no view in the activity has focus. Otherwise it hides the soft keyboard
     * for the focused view's window.
     */
    private fun closeKeyBoard() {
        val view = activity?.currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Colour is required. Empty text shows an error; any value clears it and enables save. The
     * choices come from the app configuration list.
     */
    private fun setColorMenu() {
        colorMenuLayout.error = null
        color.inputType = InputType.TYPE_NULL
        color.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        color.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    if (isNotEmpty()) {
                        colorMenuLayout.error = null
                        setMenuStatus(true)
                    } else {
                        colorMenuLayout.error =
                            getString(R.string.horse_registration_required_field)
                    }
                }
            }

        })

        val adapter =
            ArrayAdapter(mContext, R.layout.list_item, HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_COLOR)
        color.setAdapter(adapter)

    }


    /**
     * Status is required in the same way as colour. The menu lists the keys of the configured
     * status map, so the stored status is one of those keys.
     */
    private fun setStatusMenu() {
        status.inputType = InputType.TYPE_NULL
        statusMenuLayout.error = null
        status.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        status.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    if (isNotEmpty()) {
                        statusMenuLayout.error = null
                        setMenuStatus(true)
                    } else {
                        statusMenuLayout.error =
                            getString(R.string.horse_registration_required_field)
                    }
                }
            }

        })
        val adapter = ArrayAdapter(
            mContext,
            R.layout.list_item,
            HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_STATUS.keys.toList()
        )
        status.setAdapter(adapter)
    }


    /**
     * The name field is free text, not a menu, so it keeps its normal input type. It is required:
     * empty shows the error, and non-empty clears it and enables save.
     */
    private fun setHorseNameField() {

        title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    if (isEmpty()) {
                        horseNameLayout.error = getString(R.string.horse_registration_required_field)
                    } else {
                        horseNameLayout.error = null
                        setMenuStatus(true)
                    }
                }

            }
        })

    }

    /**
     * Loads provinces for the device language and reloads districts whenever the province changes.
     */
    private fun setProvinceMenu() {
        val currentLocale: String = Locale.getDefault().getISO3Language()
        // The ISO 639-2 code of the default locale selects which district rows to read. English
        // maps to the "mn" rows; any other language is used as its own code.
        val provinceLocale = when (currentLocale) {
            "eng" -> "mn"
            else -> currentLocale
        }
        val provinceList: ArrayList<String> = arrayListOf()
        province.inputType = InputType.TYPE_NULL
        province.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        // Rows are per district, so each province appears once per district. The list is sorted by
        // province, and `distinct()` keeps the first occurrence, so the menu stays sorted with no
        // repeats. The default entry goes last.
        Amplify.DataStore.query(
            DistrictByLocale::class.java,
            Where.matches(DistrictByLocale.LOCALE.eq(provinceLocale)).sorted(
                DistrictByLocale.PROVINCE.ascending()
            ),
            {
                while (it.hasNext()) {
                    val districtByLocale = it.next()
                    provinceList.add(districtByLocale.province)
                }
                provinceList.add(getString(R.string.horse_registration_new_horse_default_choice))
                ThreadUtils.runOnUiThread {
                    val provinceAdapter = ArrayAdapter(
                        mContext,
                        R.layout.list_item,
                        provinceList.distinct().toMutableList()
                    )
                    province.setAdapter(provinceAdapter)
                }
            },
            { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
            }
        )
        // `populateView` sets the initial province before calling this method, so that prefill
        // does not trigger this watcher and clear the stored district.
        province.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Any change of province clears the district that was picked before.
                district.setText("", false)
                // Picking the default choice leaves the district menu with its previous adapter.
                // Only a real province triggers a district reload.
                if (editable.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
                    setDistrictMenu(editable.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    /**
     * Lists the districts of one province, sorted, with the default choice last. The district menu
     * stays disabled until this query returns; the UI block then enables it and replaces the
     * adapter.
     */
    private fun setDistrictMenu(province: String) {
        val districtList: ArrayList<String> = arrayListOf()
        district.inputType = InputType.TYPE_NULL
        district.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        // Filters by province name only, not by locale, so rows with the same province name in any
        // locale are merged. `distinct()` removes repeated district names.
        Amplify.DataStore.query(
            DistrictByLocale::class.java,
            Where.matches(DistrictByLocale.PROVINCE.eq(province)).sorted(
                DistrictByLocale.DISTRICT.ascending()
            ),
            {
                while (it.hasNext()) {
                    val districtByLocale = it.next()
                    districtList.add(districtByLocale.district)
                }
                districtList.add(getString(R.string.horse_registration_new_horse_default_choice))
                ThreadUtils.runOnUiThread {
                    districtLayout.isEnabled = true
                    district.isEnabled = true
                    val districtAdapter = ArrayAdapter(
                        mContext,
                        R.layout.list_item, districtList.distinct().toMutableList()
                    )
                    district.setAdapter(districtAdapter)
                }
            },
            { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
            }
        )
    }

    /**
     * Gender is required in the same way as colour. The choices come from the configured gender
     * list.
     */
    private fun setGenderMenu() {
        genderMenuLayout.error = null
        gender.inputType = InputType.TYPE_NULL
        gender.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }
        gender.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    if (isNotEmpty()) {
                        genderMenuLayout.error = null
                        setMenuStatus(true)
                    } else {
                        genderMenuLayout.error =
                            getString(R.string.horse_registration_required_field)
                    }
                }
            }

        })

        val adapter =
            ArrayAdapter(mContext, R.layout.list_item, HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_GENDER)
        gender.setAdapter(adapter)
    }


    /**
     * Adds one chip per tag of the current user, sorted by tag text. A chip is checked when the
     * horse's stored `tag_ids` contains that tag's id. A null `tag_ids` leaves every chip
     * unchecked.
     */
    private fun createTagMenu() {
        Amplify.DataStore.query(
            Tag::class.java, Where.matches(
                Tag.USER_ID.eq(HorseAppApplication.userId)
            ).sorted(
                Tag.TAG.ascending()
            ),
            { tagItems ->
                while (tagItems.hasNext()) {
                    val tagItem = tagItems.next()
                    horseNameEntity.tag_ids?.let { tagIds ->
                        if (tagIds.contains(tagItem.id)) {
                            createChip(tagItem.tag, true)
                        } else {
                            createChip(tagItem.tag, false)
                        }
                    } ?: run {
                        createChip(tagItem.tag, false)
                    }
                }
            }, { error ->
                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
                FirebaseCrashlytics.getInstance().recordException(error)
            })
    }

    /**
     * Looks the tag up again by user and tag text and applies the first match. With two tags of
     * the same text, only the first one's id is added or removed. Because the lookup is
     * asynchronous, an id joins `selectedTag` only after its query returns.
     */
    private fun populateTagArray(tagName: String, event: TagEvent) {
        Amplify.DataStore.query(
            Tag::class.java, Where.matches(
                Tag.USER_ID.eq(HorseAppApplication.userId).and(
                    Tag.TAG.eq(tagName)
                )
            ),
            { tagItems ->
                if (tagItems.hasNext()) {
                    val tagItem = tagItems.next()
                    // `REMOVE` drops a single occurrence of the id, and other events are ignored.
                    // `ADD` does not check for duplicates, so checking a chip twice without
                    // unchecking would list the id twice.
                    when (event) {
                        TagEvent.ADD -> selectedTag.add(tagItem.id)
                        TagEvent.REMOVE -> selectedTag.remove(tagItem.id)
                        else -> {
                        }
                    }
                }
            }, { error ->
                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
                FirebaseCrashlytics.getInstance().recordException(error)
            })
    }

    /**
     * Each chip's listener reports its own text, so tags are identified by text, not id, on the
     * way to `selectedTag`.
     */
    private fun createChip(chipName: String, isTag: Boolean) {
        val chipView = layoutInflater.inflate(R.layout.chip_item, null)
        chipView.findViewById<Chip>(R.id.chip_name).text = chipName
        // The listener is attached before the chip is checked, so the pre-check in the UI block
        // below also fires it and adds already-assigned tags to `selectedTag`.
        chipView.findViewById<Chip>(R.id.chip_name).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                populateTagArray(buttonView.text.toString(), TagEvent.ADD)
            } else {
                populateTagArray(buttonView.text.toString(), TagEvent.REMOVE)
            }
        }
        // Inflating and wiring may happen on the query callback thread, but the checked state and
        // the addition to the `ChipGroup` are posted to the UI thread.
        ThreadUtils.runOnUiThread {
            chipView.findViewById<Chip>(R.id.chip_name).isChecked = isTag
            chipGroup.addView(chipView)
        }
    }

    /**
     * Builds the group menu and `groupNameMap` together, so every listed name can be resolved to
     * an id on save. Names are sorted ascending.
     */
    private fun createGroupMenu() {
        val groupList: ArrayList<String> = arrayListOf()
        Amplify.DataStore.query(
            Group::class.java, Where.matches(Group.USER_ID.eq(HorseAppApplication.userId)).sorted(
                Group.NAME.ascending()
            ),
            { groupItems ->
                while (groupItems.hasNext()) {
                    val groupItem = groupItems.next()
                    groupList.add(groupItem.name)
                    // A later group with the same name replaces the earlier id.
                    groupNameMap[groupItem.name] = groupItem.id
                }

                ThreadUtils.runOnUiThread {
                    group.inputType = InputType.TYPE_NULL
                    group.setOnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            closeKeyBoard()
                        }
                    }
                    val groupAdapter = ArrayAdapter(mContext, R.layout.list_item, groupList)
                    // The watcher is given this fragment and is attached only after the groups
                    // have loaded.
                    val groupNameTextWatcher = GroupNameTextWatcher(this)
                    group.addTextChangedListener(groupNameTextWatcher)
                    group.setAdapter(groupAdapter)
                }
            }, { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseEditFragment").e("Failed to retrieve")
                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
            })
    }

    /**
     * Binds every field used elsewhere. Must run before `populateView` and the menu setters, which
     * read these `lateinit` views.
     */
    private fun prepareView(view: View) {
        title = view.findViewById(R.id.horse_name)
        color = view.findViewById(R.id.color_menu)
        status = view.findViewById(R.id.status_menu)
        group = view.findViewById(R.id.group_menu)
        gender = view.findViewById(R.id.gender_menu)
        birthYearSpinner = view.findViewById(R.id.birth_year)
        birthYearLayout = view.findViewById(R.id.birth_year_layout)
        deadYearSpinner = view.findViewById(R.id.dead_year)
        district = view.findViewById(R.id.birth_district)
        districtLayout = view.findViewById(R.id.birth_district_layout)
        province = view.findViewById(R.id.birth_province)
        information = view.findViewById(R.id.information)
        colorMenuLayout = view.findViewById(R.id.color_menu_layout)
        statusMenuLayout = view.findViewById(R.id.status_menu_layout)
        horseNameLayout = view.findViewById(R.id.horse_name_layout)
        genderMenuLayout = view.findViewById(R.id.gender_menu_layout)
        groupMenuLayout = view.findViewById(R.id.group_menu_layout)
        chipGroup = view.findViewById(R.id.chip_group)
        stallion = view.findViewById(R.id.stallion)
        leftStampMenu = view.findViewById(R.id.left_stamp)
        rightStampMenu = view.findViewById(R.id.right_stamp)
        owner = view.findViewById(R.id.owner)
        chipId = view.findViewById(R.id.chip_id)
    }


    /**
     * Toggles the save item's enabled state and swaps its icon between white when enabled and grey
     * when disabled. It looks up `save_button` in `saveMenu`, so it requires `onCreateOptionsMenu`
     * to have run.
     */
    internal fun setMenuStatus(isEnable: Boolean) {
        if (isEnable) {
            saveMenu.findItem(R.id.save_button).isEnabled = true
            saveMenu.findItem(R.id.save_button).icon = ContextCompat.getDrawable(
                mContext,
                R.drawable.ic_baseline_save_white_24
            )
        } else {
            saveMenu.findItem(R.id.save_button).isEnabled = false
            saveMenu.findItem(R.id.save_button).icon = ContextCompat.getDrawable(
                mContext,
                R.drawable.ic_baseline_save_grey_24
            )
        }
    }

    /**
     * Builds `stampImageMap` from the same user-filtered stamp query and labels as `setStampMenu`.
     * Save resolves a picked stamp label through this map.
     */
    private fun constructStampImageMap() {
        Amplify.DataStore.query(StampImage::class.java,
            Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId)),
            { listItem ->
                while (listItem.hasNext()) {
                    val stampImageItem = listItem.next()
                    stampImageMap[stampImageItem.displayName ?: stampImageItem.name] = stampImageItem.uri
                }
            },
            { error ->
                FirebaseCrashlytics.getInstance().recordException(error)
                Timber.tag("HorseRegistrationHorseEditFragment").e(error)
            })
    }

    /**
     * Fills every field from `horseNameEntity` before attaching the change watchers that enable
     * save. Because of that order, prefilling does not enable the save button.
     */
    private fun populateView() {

        title.setText(horseNameEntity.name)
        color.setText(horseNameEntity.color)
        status.setText(horseNameEntity.status)
        group.setText(groupName)
        gender.setText(horseNameEntity.gender)
        deadYearSpinner.setText(horseNameEntity.year_of_dead)
        birthYearSpinner.setText(horseNameEntity.year_of_birth)
        district.setText(horseNameEntity.birth_district)
        province.setText(horseNameEntity.birth_province)
        stallion.isChecked = horseNameEntity.is_stallion
        information.setText(horseNameEntity.information)
        owner.setText(horseNameEntity.owner)
        chipId.setText(horseNameEntity.chip_id)
        // Menu setup runs after the prefill, so the watchers these setters add do not see the
        // initial values.
        setBirthYearMenu()
        setDeadYearMenu()
        setColorMenu()
        setStatusMenu()
        setHorseNameField()
        setProvinceMenu()
        setGenderMenu()
        createGroupMenu()
        createTagMenu()
        setStampMenu()

        // "SEARCH" is treated as a placeholder group name. The horse's real group is then queried
        // by id and shown in its place.
        if (groupName == "SEARCH") {

            Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(
                    Horse.ID.eq(horseNameEntity.id)
                ),
                { horseItems ->
                    if (horseItems.hasNext()) {
                        val horseItem = horseItems.next()
                        ThreadUtils.runOnUiThread {
                            group.setText(horseItem.group.name)
                        }
                    }
                },
                { error ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag("HorseRegistrationHorseEditFragment").e(error)
                }
            )
        }


        // Districts load only for a real province. An empty province, or one showing the default
        // choice, leaves the district field and its layout disabled until a province is picked.
        if (province.text.toString() != getString(R.string.horse_registration_new_horse_default_choice) && province.text.isNotEmpty()
        ) {
            setDistrictMenu(province.text.toString())
        } else {
            districtLayout.isEnabled = false
            district.isEnabled = false
        }

        // Optional fields have no required check; any text change on them enables save. This
        // includes the stamp menus being filled from the stamp query, if that happens after this
        // watcher is attached.
        leftStampMenu.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                setMenuStatus(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        rightStampMenu.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                setMenuStatus(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        deadYearSpinner.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                setMenuStatus(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        // Clearing the district after a province change also fires this watcher and enables save.
        district.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                setMenuStatus(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        province.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                setMenuStatus(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        // TextWatchers here fire only when text changes. Toggling the checked state of the switch
        // does not change its text, so a checked-change listener also enables saving.
        stallion.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                setMenuStatus(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        stallion.setOnCheckedChangeListener { _, _ ->
            setMenuStatus(true)
        }

        // The information field is free text, and every change to it enables save.
        information.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                setMenuStatus(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

    }


    /**
     * Returns true unconditionally; this fragment does no other back-press handling.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * The only path shown here that supplies the arguments `onAttach` reads.
     */
    companion object {
        fun newInstance(
            horseNameEntity: HorseNameEntity?,
            groupName: String?
        ): HorseRegistrationHorseEditFragment {
            val fragment =
                HorseRegistrationHorseEditFragment()
            val bundle = Bundle()
            // Null values are stored as-is. `onAttach` then skips them and leaves the matching
            // field unassigned.
            bundle.putParcelable("horseNameEntity", horseNameEntity)
            bundle.putString("groupName", groupName)
            fragment.arguments = bundle
            return fragment
        }
    }
}
