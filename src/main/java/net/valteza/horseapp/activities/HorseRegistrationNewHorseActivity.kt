/*
 * Runs a form screen where the user enters a new horse and saves it as a Horse record through
 * Amplify DataStore. onCreate logs a screen view, inflates the layout and sets up each field:
 * fixed menus come from HorseAppConfig, while provinces, districts, stamp images, groups and tags
 * arrive from asynchronous DataStore queries whose callbacks post view changes with runOnUiThread.
 * Those callbacks also fill three shared collections (groupNameMap, stampImageMap and
 * selectedTag), which the save button reads at click time to turn displayed names into ids and
 * URIs. Saving checks five required fields, builds the Horse, and closes the screen only after
 * DataStore reports success.
 */
package net.valteza.horseapp.activities

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.DistrictByLocale
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.StampImage
import com.amplifyframework.datastore.generated.model.Tag
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import java.util.Calendar
import java.util.Locale
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.StampImageEntity
import timber.log.Timber

private const val SCREEN_NAME = "Horse Registration NewHorse Activity"

private const val TAG = "HorseRegistrationNewHorse"

/**
 * Holds the lookup state the asynchronous queries fill in; all fields are created empty and only
 * grow or change in callbacks or chip toggles.
 */
class HorseRegistrationNewHorseActivity: AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Ids of Tag records whose chips are checked, added and removed by populateTagArray and passed
     * as tagIds when saving.
     */
    private val selectedTag = ArrayList<String>()
    /**
     * Group name to group id, filled by createGroupMenu; a repeated name keeps the id read last,
     * and a name with no entry saves the horse without a group.
     */
    private val groupNameMap = mutableMapOf<String, String>()
    /**
     * Stamp display name (or file name) to URI string, filled by setStampMenu and read by the save
     * button.
     */
    private val stampImageMap = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = Firebase.analytics

        // Screen class and name for the SCREEN_VIEW analytics event logged just below.
        val bundle = Bundle().apply {
            // Prepare bundle for screen info.
            this.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HorseRegistrationNewHorse")
            this.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Horse Registration NewHorse Activity")
        }

        // Log screen view info.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_new_horse)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Plants a debug tree only when none exists, so re-creating this activity does not add a
        // second tree that would print every log line twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        findViewById<TextView>(R.id.title).apply {
            text = this@HorseRegistrationNewHorseActivity.getString(R.string.horse_registration_new_horse_title)
        }

        // Menus with a required-field error (color, status, gender, birth year) set that error
        // here, before the user touches them; it clears on the first picked value.
        setColorMenu()
        setStatusMenu()
        setGenderMenu()
        setBirthYearMenu()
        setDeadYearMenu()
        setProvinceMenu()
        setStampMenu()

        findViewById<FloatingActionButton>(R.id.cancel_button).apply {
            setOnClickListener {
                finish()
            }
        }
        // These start DataStore queries whose results land later, so a save pressed before they
        // return finds empty maps and stores null group and stamp URIs.
        createGroupMenu()
        createTagMenu()
        createSaveButton()
        setHorseNameField()
    }

    /**
     * Fills the birth province menu from DistrictByLocale rows for the device language and reloads
     * the district menu whenever the province changes.
     */
    private fun setProvinceMenu() {

        // Devices set to English are served the rows stored under "mn"; any other language queries
        // its own code, for example "de" queries "de".
        val locale = if (Locale.getDefault().language == "en") "mn" else Locale.getDefault().language

        val textView = findViewById<AutoCompleteTextView>(R.id.birth_province)
        val provinceNames = ArrayList<String>()
        // TYPE_NULL keeps the soft keyboard from opening, so the field works as a pick-only
        // dropdown; the focus listener hides any keyboard already shown.
        textView.inputType = InputType.TYPE_NULL
        textView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) closeKeyBoard()}

        Amplify.DataStore.query(DistrictByLocale::class.java,
            Where.matches(DistrictByLocale.LOCALE.eq(locale))
                .sorted(DistrictByLocale.PROVINCE.ascending()),
            {
                // Each row is one district, so a province appears once per district; the rows come
                // sorted by province and distinct() below keeps the first of each, e.g. [A, A, B,
                // default] becomes [A, B, default].
                while (it.hasNext()) {
                    val distinctData = it.next()
                    provinceNames.add(distinctData.province)
                }
                // The default-choice entry is added after the sorted names, so it sits at the
                // bottom of the list.
                provinceNames.add(this@HorseRegistrationNewHorseActivity.getString(R.string.horse_registration_new_horse_default_choice))
                runOnUiThread {
                    textView.setAdapter(ArrayAdapter(this, R.layout.list_item, provinceNames.distinct().toMutableList()))
                }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationNewHorse").e(it)
            })

        // The watcher is attached right away, independent of whether the province query has
        // returned.
        textView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any change of province clears the district that was picked before.
                findViewById<AutoCompleteTextView>(R.id.birth_district).setText("", false)
                // Picking the default choice leaves the district blank and does not load any
                // districts.
                if (s.toString() != this@HorseRegistrationNewHorseActivity.getString(R.string.horse_registration_new_horse_default_choice)) {
                    setDistrictMenu(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {

            }
        })
    }

    /**
     * Loads the districts of one province into the district menu; each province change calls this
     * again and replaces the adapter and focus listener.
     */
    private fun setDistrictMenu(provinceName: String) {

        val districtLayout = findViewById<TextInputLayout>(R.id.birth_district_layout)
        val districtText = findViewById<AutoCompleteTextView>(R.id.birth_district)
        val districtNames = ArrayList<String>()
        districtText.inputType = InputType.TYPE_NULL
        districtText.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) closeKeyBoard()}

        // The filter uses the province name only, with the locale not part of it, and results are
        // sorted by district name.
        Amplify.DataStore.query(DistrictByLocale::class.java,
            Where.matches(DistrictByLocale.PROVINCE.eq(provinceName))
                .sorted(DistrictByLocale.DISTRICT.ascending()),
            {
                while (it.hasNext()) {
                    districtNames.add(it.next().district)
                }
                // As with provinces, the default choice is the last entry and distinct() removes
                // repeated district names.
                districtNames.add(this@HorseRegistrationNewHorseActivity.getString(R.string.horse_registration_new_horse_default_choice))
                runOnUiThread {
                    // The district field and its layout are enabled only once the new list is
                    // ready.
                    districtLayout.isEnabled = true
                    districtText.isEnabled = true
                    districtText.apply {
                        setAdapter(ArrayAdapter(this@HorseRegistrationNewHorseActivity, R.layout.list_item, districtNames.distinct().toMutableList()))
                    }
                }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationNewHorse").e(it)
            })
    }

    /**
     * Gender options come from the fixed HORSE_REGISTRATION_GENDER list and start with a
     * required-field error.
     */
    private fun setGenderMenu() {

        val genderText = findViewById<AutoCompleteTextView>(R.id.gender_menu)
        val genderLayout = findViewById<TextInputLayout>(R.id.gender_menu_layout)
                genderLayout.error = getString(R.string.horse_registration_required_field)
        genderText.inputType = InputType.TYPE_NULL
        genderText.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard()}
        // A picked value clears the required-field error
        genderText.doAfterTextChanged { genderLayout.error = null }
        genderText.setAdapter(
            ArrayAdapter(
            this@HorseRegistrationNewHorseActivity, R.layout.list_item,
                HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_GENDER))
    }

    /**
     * Death year is optional, so its list starts with the default-choice entry and it carries no
     * required-field error.
     */
    private fun setDeadYearMenu() {

        val deadYear = findViewById<AutoCompleteTextView>(R.id.dead_year)
        deadYear.inputType = InputType.TYPE_NULL

        deadYear.setAdapter(
            ArrayAdapter
                (this, R.layout.list_item, createYear(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_DEAD_YEAR_START, getString(R.string.horse_registration_new_horse_default_choice))))
        deadYear.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard()}
    }

    /**
     * Birth year is required and offers every year from the configured start up to the current
     * year, with no default-choice entry.
     */
    private fun setBirthYearMenu() {

        val birthYearLayout = findViewById<TextInputLayout>(R.id.birth_year_layout)
        val birthYearText = findViewById<AutoCompleteTextView>(R.id.birth_year)
        birthYearLayout.error = getString(R.string.horse_registration_required_field)
        birthYearText.inputType = InputType.TYPE_NULL
        birthYearText.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard()}
        // A picked value clears the required-field error
        birthYearText.doAfterTextChanged { birthYearLayout.error = null }
        birthYearText.setAdapter(ArrayAdapter(this, R.layout.list_item, createYear(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_BIRTH_YEAR_START)))
    }

    /**
     * Color is required and uses the fixed HORSE_REGISTRATION_COLOR list.
     */
    private fun setColorMenu() {

        val colorText = findViewById<AutoCompleteTextView>(R.id.color_menu)
        val colorLayout = findViewById<TextInputLayout>(R.id.color_menu_layout)
        colorLayout.error = getString(R.string.horse_registration_required_field)
        colorText.inputType = InputType.TYPE_NULL
        colorText.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard()}
        // A picked value clears the required-field error
        colorText.doAfterTextChanged { colorLayout.error = null }
        colorText.setAdapter(ArrayAdapter(this, R.layout.list_item, HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_COLOR))
    }

    /**
     * Fills both stamp menus with the current user's stamp images and records each image's URI for
     * the save button.
     */
    private fun setStampMenu() {

        val leftStampText = findViewById<AutoCompleteTextView>(R.id.left_stamp_uri)
        val rightStampText = findViewById<AutoCompleteTextView>(R.id.right_stamp_uri)
        leftStampText.inputType = InputType.TYPE_NULL
        rightStampText.inputType = InputType.TYPE_NULL
        leftStampText.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard()}
        rightStampText.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard()}

        // Entities are built only to derive the display list and the default stamp below.
        val stampImageEntities = ArrayList<StampImageEntity>()

        Amplify.DataStore.query(StampImage::class.java, Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId)),
            { cursor ->
                while (cursor.hasNext()) {
                    val stampImage = cursor.next()
                    // The map is keyed by display name (the file name until one is given), so two
                    // images with the same display name keep only the URI of the one read last.
                    stampImageMap[stampImage.displayName ?: stampImage.name] = stampImage.uri
                    stampImageEntities.add(StampImageEntity(stampImage.id,
                        stampImage.name,
                        stampImage.displayName,
                        stampImage.description,
                        stampImage.isDefault,
                        Uri.parse(stampImage.uri)))
                }
                // One list and one adapter are shared by both stamp fields, with the default
                // choice as the last entry.
                val stampImageDisplayNames = stampImageEntities.map { it.displayName ?: it.name }.toMutableList()
                stampImageDisplayNames.add(this@HorseRegistrationNewHorseActivity.getString(R.string.horse_registration_new_horse_default_choice))
                // Only the left field is prefilled from a stamp flagged isDefault; when several
                // are flagged, the first one read wins, and the right field always starts at the
                // default choice.
                val defaultStampList = stampImageEntities.filter { it.isDefault }
                val adapter = ArrayAdapter(this, R.layout.list_item, stampImageDisplayNames)
                runOnUiThread {
                    if (defaultStampList.isNotEmpty()) { leftStampText.setText(defaultStampList[0].displayName ?: defaultStampList[0].name) }
                    else leftStampText.setText(this@HorseRegistrationNewHorseActivity.getString(R.string.horse_registration_new_horse_default_choice))
                    leftStampText.setAdapter(adapter)
                    rightStampText.setText(this@HorseRegistrationNewHorseActivity.getString(R.string.horse_registration_new_horse_default_choice))
                    rightStampText.setAdapter(adapter)
                }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationNewHorse").e(it)
            })
    }

    /**
     * Status is required; the menu shows the keys of HORSE_REGISTRATION_STATUS, and the chosen key
     * text is what gets saved.
     */
    private fun setStatusMenu() {

        val statusLayout = findViewById<TextInputLayout>(R.id.status_menu_layout)
        val statusText = findViewById<AutoCompleteTextView>(R.id.status_menu)
        statusText.inputType = InputType.TYPE_NULL
        statusLayout.error = getString(R.string.horse_registration_required_field)
        statusText.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard()}
        // A picked value clears the required-field error
        statusText.doAfterTextChanged { statusLayout.error = null }
        statusText.setAdapter(ArrayAdapter(this, R.layout.list_item,
                HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_STATUS.keys.toList()))
    }

    /**
     * Hides the soft keyboard for the window of the focused view; when no view has focus it does
     * nothing.
     */
    private fun closeKeyBoard() {
        // Check if no view has focus:
        val view = this.currentFocus
        view?.let { v ->
            // Hide the keyboard
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * The name is typed freely and is required; the error comes back whenever the field is
     * cleared.
     */
    private fun setHorseNameField() {

        val textLayout = findViewById<TextInputLayout>(R.id.horse_name_layout)
        val textView = findViewById<AutoCompleteTextView>(R.id.horse_name)
        textLayout.error = getString(R.string.horse_registration_required_field)

        // Show the required-field error only while the name is empty
        textView.doAfterTextChanged {
            textLayout.error = if (it.isNullOrEmpty()) getString(R.string.horse_registration_required_field) else null
        }
    }

    /**
     * Looks up every form view once; the click listener reads their current text each time it
     * runs.
     */
    private fun createSaveButton() {
        val button = findViewById<FloatingActionButton>(R.id.save_button)
        val horseName = findViewById<AutoCompleteTextView>(R.id.horse_name)
        val color = findViewById<AutoCompleteTextView>(R.id.color_menu)
        val status = findViewById<AutoCompleteTextView>(R.id.status_menu)
        val group = findViewById<AutoCompleteTextView>(R.id.group_menu)
        val gender = findViewById<AutoCompleteTextView>(R.id.gender_menu)
        val birthYear = findViewById<AutoCompleteTextView>(R.id.birth_year)
        val deadYear = findViewById<AutoCompleteTextView>(R.id.dead_year)
        val leftStampImageNameText = findViewById<AutoCompleteTextView>(R.id.left_stamp_uri)
        val rightStampImageNameText = findViewById<AutoCompleteTextView>(R.id.right_stamp_uri)
        val birthDistrict = findViewById<AutoCompleteTextView>(R.id.birth_district)
        val birthProvince = findViewById<AutoCompleteTextView>(R.id.birth_province)
        val information = findViewById<AutoCompleteTextView>(R.id.information)
        val isStallion = findViewById<SwitchMaterial>(R.id.stallion)
        val ownerName = findViewById<AutoCompleteTextView>(R.id.owner)
        val chipId = findViewById<AutoCompleteTextView>(R.id.chip_id)

        button.setOnClickListener {

            // The default-choice text is stored as the URI value unchanged; any other name is
            // mapped to its URI, and a name missing from stampImageMap (for example an empty field
            // before the stamp query returns) yields null.
            val leftImaginUri: String? =
                if (leftStampImageNameText.text.toString() == getString(R.string.horse_registration_new_horse_default_choice)) {
                    getString(R.string.horse_registration_new_horse_default_choice)
                } else {
                    // left stamp image name to Uri
                    stampImageMap[leftStampImageNameText.text.toString()]
                }

            val rightImagUri: String? =
                if (rightStampImageNameText.text.toString() == getString(R.string.horse_registration_new_horse_default_choice)) {
                    getString(R.string.horse_registration_new_horse_default_choice)
                } else {
                    // right stamp image name to Uri
                    stampImageMap[rightStampImageNameText.text.toString()]
                }
            // Empty chip id and owner fields are saved as the default-choice text instead of an
            // empty string.
            val inputChipId = if (chipId.text.isEmpty()) getString(R.string.horse_registration_new_horse_default_choice)
            else chipId.text.toString()

            val inputOwnerName = if (ownerName.text.isEmpty()) getString(R.string.horse_registration_new_horse_default_choice)
            else ownerName.text.toString()

            // Only name, color, status, gender and birth year are checked; group, death year,
            // province, district and information are saved as whatever text they hold, even empty.
            if (horseName.text.isNotEmpty() && color.text.isNotEmpty() && status.text.isNotEmpty()
                && gender.text.isNotEmpty() && birthYear.text.isNotEmpty() ) {
                // Group.justId makes a reference carrying only the id; a group text that is not a
                // key of groupNameMap (empty, or an intent value that matches no group) leaves the
                // group null.
                val horseRequest = Horse.builder()
                    .userId(HorseAppApplication.userId)
                    .name(horseName.text.toString())
                    .group(groupNameMap[group.text.toString()]?.let { Group.justId(it) })
                    .status(status.text.toString())
                    .color(color.text.toString())
                    .gender(gender.text.toString())
                    .isStallion(isStallion.isChecked)
                    .yearOfBirth(birthYear.text.toString())
                    .yearOfDead(deadYear.text.toString())
                    .birthProvince(birthProvince.text.toString())
                    .birthDistrict(birthDistrict.text.toString())
                    .information(information.text.toString())
                    .owner(inputOwnerName)
                    .chipId(inputChipId)
                    .tagIds(selectedTag)
                    .leftStampUri(leftImaginUri)
                    .rightStampUri(rightImagUri)
                    .build()
                // The save is asynchronous; on success the screen closes, and on failure it stays
                // open with the entered data so the user can press save again.
                Amplify.DataStore.save(horseRequest,
                    {
                        runOnUiThread {
                            Toast.makeText(this, R.string.horse_registration_successfully_save, Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    },
                    {
                        Timber.tag("HorseRegistrationNewHorse").e(it)
                        FirebaseCrashlytics.getInstance().recordException(it)
                        runOnUiThread {
                            Toast.makeText(this, R.string.horse_registration_save_fail, Toast.LENGTH_SHORT).show()
                        }
                    })
            } else {
                val errorMessage =
                    getString(R.string.horse_registration_new_horse_missing_required_field_error)
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Adds one checkable chip for a tag name; checking or unchecking it adds or removes that tag's
     * id through populateTagArray.
     */
    private fun createChip(chipName: String) {
        val chipGroup = findViewById<ChipGroup>(R.id.chip_group)
        val tag = this.layoutInflater.inflate(R.layout.chip_item, null)

        tag.findViewById<Chip>(R.id.chip_name).text = chipName

        tag.findViewById<Chip>(R.id.chip_name).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                populateTagArray(buttonView.text.toString(), TagEvent.ADD)
            }
            else {
                populateTagArray(buttonView.text.toString(), TagEvent.REMOVE)
            }
        }

        // createChip runs inside the tag query callback, so adding the view to the group is posted
        // to the UI thread.
        runOnUiThread {
            chipGroup.addView(tag)
        }
    }

    /**
     * Resolves a tag name to its id for the current user, then adds it to or removes it from
     * selectedTag; with no match nothing changes.
     */
    private fun populateTagArray(tagName: String, etEvent: TagEvent) {
        Amplify.DataStore.query(Tag::class.java,
            Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId).and(Tag.TAG.eq(tagName))),
            {
                // Only the first matching tag is used, so when two tags share a name, only the
                // first one's id is toggled.
                if (it.hasNext()) {
                    it.next().let { tag ->
                        when (etEvent) {
                            TagEvent.ADD -> selectedTag.add(tag.id)
                            TagEvent.REMOVE -> selectedTag.remove(tag.id)
                            else -> {}
                        }
                    }
                }
            },
            {
                Timber.tag("HorseRegistrationNewHorse").e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })
    }

    /**
     * Builds a year list: the optional initial value first, then every year from startingYear to
     * the current year inclusive; e.g. start 2020, current 2023, initial "X" gives [X, 2020, 2021,
     * 2022, 2023], and a start after the current year gives only the initial value or an empty
     * list.
     */
    private fun createYear(startingYear: Int, initialValue: String? = null): ArrayList<String> {
        val yearArray = ArrayList<String>()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        if (initialValue != null) {
            yearArray.add(initialValue)
        }
        if (startingYear <= currentYear) {
            for (year in startingYear..currentYear) {
                yearArray.add(year.toString())
            }
        }
        return yearArray
    }

    /**
     * Creates one chip per tag of the current user, in ascending tag order.
     */
    private fun createTagMenu() {
        Amplify.DataStore.query(Tag::class.java,
            Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId)).sorted(Tag.TAG.ascending()),
            {
                while (it.hasNext()) {
                    val tag = it.next().tag
                    createChip(tag)
                }
            },
            {
                Timber.tag("HorseRegistrationNewHorse").e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            })
    }

    /**
     * Loads the user's groups, in ascending name order, into the group menu and groupNameMap, then
     * applies a group passed in the intent.
     */
    private fun createGroupMenu() {
        val groupNames = ArrayList<String>()

        Amplify.DataStore.query(Group::class.java,
            Where.matches(Group.USER_ID.eq(HorseAppApplication.userId))
                .sorted(Group.NAME.ascending()),
            {
                while (it.hasNext()) {
                    val group = it.next()
                    groupNames.add(group.name)
                    groupNameMap[group.name] = group.id
                }
                runOnUiThread {
                    val groupText = findViewById<AutoCompleteTextView>(R.id.group_menu)
                    val groupLayout = findViewById<TextInputLayout>(R.id.group_menu_layout)

                    // All view setup happens inside the callback, so the watcher and intent
                    // prefill wait until the group list has loaded.
                    groupText.inputType = InputType.TYPE_NULL
                    groupText.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) closeKeyBoard() }
                    groupText.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // A picked group clears the layout's error
                            if (s.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
                                groupLayout.error = null
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                                       after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                                   count: Int) {
                        }
                    })

                    // The "groupName" extra is set after the watcher is attached, so the prefilled
                    // text also clears the layout error unless it equals the default choice.
                    val groupNameExtra = intent.getStringExtra("groupName")
                    if (groupNameExtra != null) {
                        groupText.setText(intent.getStringExtra("groupName"))
                    }

                    groupText.setAdapter(
                        ArrayAdapter(this, R.layout.list_item, groupNames))
                }
            },
           {
               FirebaseCrashlytics.getInstance().recordException(it)
               Timber.tag("HorseRegistrationNewHorse").e("Failed to retrieve")
               Timber.tag("HorseRegistrationNewHorse").e(it)
           })
    }
}
