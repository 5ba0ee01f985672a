/*
 * Central settings for the app: nested objects group colours, button, tab, date and timeline
 * values, while the companion AppConfiguration holds backend endpoints, Firestore and preference
 * keys, map limits and locale-dependent horse registration labels. Plain const values are fixed at
 * compile time, but every non-const companion field is computed once, when the companion is first
 * touched, in declaration order. Many of those fields pass Locale.getDefault().isO3Language, a
 * three-letter code such as "mon" or "eng", to the top-level functions at the end, which match it
 * against string literals. getHorseRegistrationGender reads two companion fields back, so that
 * lookup depends on the order in which the companion declares its fields.
 */
package net.valteza.horseapp

import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/**
 * Holds no instance state; everything is reached through its nested objects and its companion, so
 * callers never need an instance.
 */
class HorseAppConfig {
    /**
     * Each entry's value is its ISO 639-2 language code, the same string as its name.
     */
    enum class Language(val value : String){
        /**
         * The lookup functions below compare raw strings such as "mon" rather than these entries,
         * so renaming or adding an entry does not change which labels, files or map styles are
         * chosen.
         */
        eng("eng"),
        mon("mon"),
        rus("rus"),
        kaz("kaz")
    }

    /**
     * MINIMUM_SELECTABLE_YEAR is separate from the registration birth-year start in the companion,
     * so changing one does not move the other.
     */
    object DatePickerConfig{
        const val MINIMUM_SELECTABLE_YEAR = 1950
        /**
         * Follows the usual Java date-pattern letters, where MM is the month and mm would be
         * minutes, giving a four-digit year, two-digit month and two-digit day joined by dashes;
         * it is a val, not a const, so it cannot be used inside other const expressions.
         */
        val pattern = "yyyy-MM-dd"
    }

    object ThemeConfig{
        object Colors{
            /**
             * Values are "#RRGGBB" hex strings; LIGHT and WHITE hold the same value but are
             * separate constants, so editing one leaves every user of the other unchanged.
             */
            const val LIGHT_BLUE = "#132249"
            const val DARK_BLUE = "#1A292C"
            const val BLACK = "#000000"
            const val GRAY = "#757575"
            const val DARK_GRAY = "#9E9E9E"
            const val LIGHT_ORANGE = "#FCC040"
            const val BROWN = "#FF6F00"
            const val LIGHT = "#FFFFFF"
            const val WHITE = "#FFFFFF"
            const val DARK = "#121212"
            const val RED = "#FF0000"
            const val GREEN = "#00FF00"
            const val YELLOW = "#FFFF00"
            const val DARK_MODE_BUTTON_BACKGROUND = "#252525"

            const val DARK_GREEN = "#1B5E20"

            const val DYNAMIC_YELLOW = "#FF8042"

            const val DYNAMIC_LIGHT_BLACK = "#4a4a4a"
            const val DARK_MODE_DYNAMIC_GRAY = "#757A8A"
            const val LINE_DIVIDER = "#DDDDDD"

            const val DARK_MODE_COLOR = "#forgoten"
            const val LIGHT_MODE_COLOR = "#can't remember"
        }
        object Styles{
            const val HEAVY_FONT_WEIGHT = 600
        }
    }

    object LoadingConfig{
        const val NUMBER_OF_INITIAL_LOAD_ITEMS = 15
    }

    object GenericImageConfig{
        const val TOP_NAVBAR_ICON_HEIGHT_DP = 20
        const val CIRCLE_NAVIGATION_BUTTON_DP = 40
        const val TOP_NAVBAR_ICON_MARGIN_TOP_DP = 2
        const val BOTTOM_TABBAR_ICON_HEIGHT_DP = 20
    }


    object TimelineConfig{
        const val numberOfPlacesRequested = 10
        const val TIME_ZONE = "Asia/Ulaanbaatar"
        const val TIME_DIFFERENCE_HOURS = 1
    }


    object SimpleDynamicButtonConfig{

        // Dynamic Button Colors
        const val DARK_BACKGROUND = HorseAppConfig.ThemeConfig.Colors.DARK_MODE_BUTTON_BACKGROUND
        /**
         * Because these are const references, each value is copied in at compile time; the dark
         * and light pairs are swapped so that white text sits on the dark background and the dark
         * colour on the white one.
         */
        const val LIGHT_BACKGROUND = HorseAppConfig.ThemeConfig.Colors.WHITE
        const val DARK_TEXT = HorseAppConfig.ThemeConfig.Colors.WHITE
        const val LIGHT_TEXT = HorseAppConfig.ThemeConfig.Colors.DARK

        // Disabled Dynamic Button
        const val DISABLED_CARD_COLOR = HorseAppConfig.ThemeConfig.Colors.DARK_GRAY

        /**
         * BORDER_COLOR shares its value with DISABLED_CARD_COLOR through the same palette entry,
         * so changing DARK_GRAY changes both.
         */
        const val BORDER_COLOR = HorseAppConfig.ThemeConfig.Colors.DARK_GRAY
        const val IS_BORDER_SHOWN = false

        // [ENGLISH CONFIGURATION] Languages that have headers that are editable when filtering horses
        object EngEditableHeaderConfig{

            /**
             * Both header objects expose the same four flag names, so a caller can pick one object
             * by language and read identical members; here only the province flag is on.
             */
            const val SEX_BUTTON_IS_ACTIVE = false
            const val COLOR_BUTTON_IS_ACTIVE = false
            const val DISTRICT_BUTTON_IS_ACTIVE = false
            const val PROVINCE_BUTTON_IS_ACTIVE = true

        }

        // [OTHER CONFIGURATION] Which Languages that have headers that are editable when filtering horses
        object OtherEditableHeaderConfig{

            /**
             * Mirrors the English object with a different selection: only the sex flag is on.
             */
            const val SEX_BUTTON_IS_ACTIVE = true
            const val COLOR_BUTTON_IS_ACTIVE = false
            const val DISTRICT_BUTTON_IS_ACTIVE = false
            const val PROVINCE_BUTTON_IS_ACTIVE = false

        }


    }


        /**
         * Nested inside HorseAppConfig beside the other settings objects despite its indentation,
         * so it is reached as HorseAppConfig.BottomTabBarConfig.
         */
        object BottomTabBarConfig{

        const val ShouldWeShowHorseTab = true


        /**
         * The strings are icon names looked up by their text, so each must match an existing
         * resource name exactly.
         */
        object ICON_CONFIDENCE{ // Tab Bar Icon Names
            const val homeIcon = "home_icon"
            const val groomIcon = "groom_icon"
            const val vetIcon = "vet_icon"
            const val horseIcon = "horse_icon"
            /**
             * Shares the same name as horseIcon, so both the tab and the horse timeline resolve to
             * one icon; changing either string splits them.
             */
            const val horseIconHorseTimeline = "horse_icon"
            const val profileIcon = "profile_icon"
        }

        object HOME_SCREEN_TIMELINE_OPTIONS{

            /**
             * An English literal, unlike the registration labels in the companion, so it does not
             * change with the device locale.
             */
            const val groomActivityThatWillPopulate = "Feeding"
            const val BUTTON_ONE_BACKGROUND_COLOR = HorseAppConfig.ThemeConfig.Colors.BROWN
            /**
             * A literal colour rather than a palette reference, so palette edits in
             * ThemeConfig.Colors do not reach this button.
             */
            const val BUTTON_TWO_BACKGROUND_COLOR = "#1C1C1C"
            /**
             * The third button reverses the scheme of the first two: white background with black
             * text, where the others use white text.
             */
            const val BUTTON_THREE_BACKGROUND_COLOR = HorseAppConfig.ThemeConfig.Colors.WHITE
            const val BUTTON_ONE_TEXT_COLOR = HorseAppConfig.ThemeConfig.Colors.WHITE
            const val BUTTON_TWO_TEXT_COLOR = HorseAppConfig.ThemeConfig.Colors.WHITE
            const val BUTTON_THREE_TEXT_COLOR = HorseAppConfig.ThemeConfig.Colors.BLACK

        }


    }

    /**
     * Every non-const field here is evaluated once, on first access to the companion, using the
     * locale in effect at that moment; changing the device locale afterwards does not update any
     * of these labels, file names or map styles until the process restarts.
     */
    companion object AppConfiguration {

        const val VETTED_HORSE_USER_KEY = 28
        const val handleTraditionalMongolianName = false

        const val HORSE_REGISTRATION_MEDIA_BUCKET: String = "gs://horse-registration-media"

        //Alerts/Warnings Dialogs
        const val VOLLEY_ERROR_EVENT: String = "volley_error"

        /**
         * An event name string; listeners must compare against this exact text.
         */
        const val MAPBOX_TILE_COUNT_EXCEED_LIMIT_EVENT: String = "mapbox_tile_limit_exceed"
        const val DEFAULT_TILT: Double = 20.0

        //Firebase
        const val FIRESTORE_HORSE_APP_COLLECTION: String = "horse_app"

        /**
         * Firestore reads fields by exact key, so these strings must match the stored document
         * fields letter for letter; renaming one here without renaming the data makes that field
         * read as absent.
         */
        const val FIRESTORE_CENTER_POSITION_FIELD: String = "center_position"
        const val FIRESTORE_ZOOM_LEVEL_FIELD: String = "zoom_level"
        const val FIRESTORE_SERVICE_STATUS_FIELD: String = "service_status"
        const val FIRESTORE_ALL_LOCATION_FIELD: String = "all_locations"
        const val FIRESTORE_BATTERY_DATA_FIELD: String = "data"
        const val FIRESTORE_BATTERY_MONTH_KEY_FIELD: String = "month_year"
        const val FIRESTORE_BATTERY_STATS_FIELD: String = "stats"
        const val FIRESTORE_BATTERY_STATISTIC_FIELD: String = "battery_statistic"

        const val IS_VIEW_RESTRICTED: Boolean = false

        // Default Map View
        val DEFAULT_MAP_VIEW = LatLng(47.902614, 106.908730)
        /**
         * A charset name string, usable with Charset.forName or String encoding calls that take a
         * name.
         */
        const val DEFAULT_CHARSET = "UTF-8"

        // Maps
        const val MAPBOX_DOWNLOAD_COMPLETE_THRESHOLD: Int = 98

        const val IS_VALIDATE_CYRILLIC = false

        const val NAVIGATION_SNACKBAR_REFRESH_RATE: Long = 10000

        // Location Sync
        const val INITIAL_NORMAL_LOCATION_ID: Int = 1000000

        //Server URL
        /**
         * The backend's base, a setting: the system property horseapp.server.url (for example
         * http://127.0.0.1:8089 for the replacement in stubs/server), else the production host.
         */
        val SERVER_URL: String =
            System.getProperty("horseapp.server.url") ?: "https://api.herdwatch.example"
        /**
         * Each endpoint is built from SERVER_URL by string template when the companion
         * initializes, so setting the horseapp.server.url system property after that point changes
         * none of them; FIREBASE_TOKEN_URL reads its own property and does not follow SERVER_URL.
         */
        val LOCATION_URL: String =
            "$SERVER_URL/horseapp/mobiledata_location_ver2.php"
        val MAIN_TABLE_URL: String =
            "$SERVER_URL/horseapp/mobiledata_table_ver2.php"
        val LOGIN_URL: String =
            "$SERVER_URL/horseapp/mobiledata_login_ver2.php"
        val OFFLINE_MAP_URL: String = "$SERVER_URL/horseapp/offline.php"
        val CENTER_LOCATION_SYNC_URL: String =
            "$SERVER_URL/horseapp/mobiledata_sync_center.php"
        val NORMAL_LOCATION_SYNC_URL: String =
            "$SERVER_URL/horseapp/mobiledata_sync_normal.php"
        val USER_STATUS_URL: String =
            "$SERVER_URL/horseapp/mobiledata_whenonline.php"
        val SERVICE_STATUS_URL: String =
            "$SERVER_URL/horseapp/mobiledata_servicestatus.php"
        val BATTERY_STATISTIC_URL: String =
            "$SERVER_URL/horseapp/mobiledata_batterystatistic.php"
        val DEVICE_INFO_SYNC_URL: String =
            "$SERVER_URL/horseapp/mobiledata_sync_info.php"

        //Shared Preference
        const val TOKEN_SHARE_PREFERENCE: String = "TOKEN_PREFERENCE"
        /**
         * SharedPreferences look up files and entries by exact name, so renaming any of these
         * strings leaves values already stored under the old name unreachable.
         */
        const val OFFLINE_MAP_PREFERENCE: String = "OFFLINE_MAP_PREFERENCE"
        const val REGISTER_TOKEN: String = "REGISTER_TOKEN"
        const val LOGIN_SHARE_PREFERENCE = "LOGIN_SHARE_PREFERENCE"
        const val LOGIN_SHARE_USER_ID = "USER_ID"
        const val LOGIN_SHARE_USERNAME = "USERNAME"
        const val LOGIN_SHARE_PASSWORD = "PASSWORD"
        const val APPLICATION_ID_SHARE_PREFERENCE = "APPLICATION_ID_SHARE_PREFERENCE"
        const val APPLICATION_UUID = "APPLICATION_UUID"
        const val HORSE_REGISTRATION_SHARE_PREFERENCE = "HORSE_REGISTRATION_SHARE_PREFERENCE"
        const val HORSE_REGISTRATION_HORSE_LIMIT = "HORSE_REGISTRATION_HORSE_LIMIT"
        const val HORSE_REGISTRATION_STORAGE_LIMIT = "HORSE_REGISTRATION_STORAGE_LIMIT"
        /**
         * The three HORSE_REGISTRATION_* keys above name stored entries; the numeric maxima below
         * are separate constants and are not read from preferences here.
         */
        const val HORSE_REGISTRATION_IS_ALLOWED = "HORSE_REGISTRATION_IS_ALLOWED"

        const val HORSE_REGISTRATION_MAXIMUM_STORAGE_MB = 10
        const val HORSE_REGISTRATION_MAXIMUM_HORSES = 50

        const val HORSE_REGISTRATION_ACCESS_PROHIBITED_EVENT = "horse_registration_access_prohibited"

        const val HORSE_REGISTRATION_BIRTH_YEAR_START = 1990
        /**
         * Defined in terms of the birth-year start, so moving that start to another year moves
         * this one with it.
         */
        const val HORSE_REGISTRATION_DEAD_YEAR_START = HORSE_REGISTRATION_BIRTH_YEAR_START

        /**
         * Two constants with the same value, so mare and stallion minimum ages can be changed
         * independently.
         */
        const val HORSE_REGISTRATION_MINIMUM_MARE_AGE = 4
        const val HORSE_REGISTRATION_MINIMUM_STALLION_AGE = 4

        //Tables
        const val DATABASE_NAME: String = "horse_app.db"
        /**
         * The database file name and table name are fixed strings; changing either points the app
         * at a different file or table than the one already on the device.
         */
        const val OFFLINE_MAP_TABLE_NAME: String = "offline_map"
        const val ITEM_COUNT: Int = 2

        //Map Config
        const val MINIMUM_ZOOM_PREFERENCE: Double = 2.0
        /**
         * The default zoom of 11.0 lies inside the 2.0 to 23.0 preference range, and the offline
         * limit of 12.0 sits just above that default, so any new default should stay within both
         * bounds.
         */
        const val MAXIMUM_ZOOM_PREFERENCE: Double = 23.0
        const val DEFAULT_ZOOM: Double = 11.0
        const val DEFAULT_DOWNLOAD_MAP_ZOOM: Double = 5.0
        const val MAXIMUM_OFFLINE_ZOOM: Double = 12.0

        //Circle multiplication
        const val CIRCLE_MULTIPLICATION: Int = 1000

        //Disable Center Point Long Click
        const val DISABLE_CENTER_POINT_LONG_CLICK: Boolean = true

        //Firebase Auth
        val FIREBASE_TOKEN_URL: String = System.getProperty("horseapp.token.url")
            ?: "https://asia-east2-YOUR_PROJECT_ID.cloudfunctions.net/auth"

        const val DEFAULT_POINTS_TO_RETRIEVE: Int = 24

        /**
         * The female and male labels must stay declared above HORSE_REGISTRATION_GENDER.
         * getHorseRegistrationGender reads them back from this companion while it is
         * still initializing. If it ran first, it would see the fields unset instead of the
         * labels.
         */
        val HORSE_REGISTRATION_FEMALE_HORSE: String =
            net.valteza.horseapp.getLocaleGender(
                Locale.getDefault().isO3Language,
                "FEMALE"
            )
        /**
         * Declared var, unlike the female label, but HORSE_REGISTRATION_GENDER copies the value it
         * holds at initialization, so assigning a new label later does not change the gender list.
         */
        var HORSE_REGISTRATION_MALE_HORSE: String =
            net.valteza.horseapp.getLocaleGender(
                Locale.getDefault().isO3Language,
                "MALE"
            )

        /**
         * Built from getHorseRegistrationColor, which returns the same fixed list of 19 labels
         * whatever code it receives.
         */
        val HORSE_REGISTRATION_COLOR: List<String> =
            net.valteza.horseapp.getHorseRegistrationColor(
                Locale.getDefault().isO3Language
            )
        /**
         * The keys are the status labels and the values their "#RRGGBB" colours.
         */
        val HORSE_REGISTRATION_STATUS: Map<String, String> =
            net.valteza.horseapp.getHorseRegistrationStatus(
                Locale.getDefault().isO3Language
            )

        /**
         * Index 0 is the male label and index 1 the female label, in the order
         * getHorseRegistrationGender lists them.
         */
        val HORSE_REGISTRATION_GENDER: List<String> =
            net.valteza.horseapp.getHorseRegistrationGender(
                Locale.getDefault().isO3Language
            )

        /**
         * Province and district lists are independent flat lists; some labels, such as "Архангай",
         * appear in both, so a label alone does not say which list it came from.
         */
        val HORSE_REGISTRATION_PROVINCE: List<String> =
            net.valteza.horseapp.getHorseRegistrationProvince(
                Locale.getDefault().isO3Language
            )

        val HORSE_REGISTRATION_DISTRICT: List<String> =
            net.valteza.horseapp.getHorseRegistrationDistrict(
                Locale.getDefault().isO3Language
            )

        /**
         * Each key string passed to getTraditionalName is the property's own name, so adding a
         * property means adding a matching branch to both when-blocks there, or the label falls
         * back to the else value.
         */
        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_0_1: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_0_1"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_1_2: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_1_2"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_1_2: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_1_2"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_2_3: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_2_3"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_2_3: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_2_3"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_3_4: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_3_4"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_3_4: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_3_4"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_4_5: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_4_5"
            )

        /**
         * The stallion variants start at the 4_5 band; the younger bands have only male and female
         * entries.
         */
        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_4_5: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_4_5"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_4_5: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_4_5"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_5_6: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_5_6"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_5_6: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_5_6"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_5_6: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_5_6"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_6_14: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_6_14"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_6_14: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_6_14"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_6_14: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_6_14"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_14: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_14"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_14: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_14"
            )

        val HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_14: String =
            net.valteza.horseapp.getTraditionalName(
                Locale.getDefault().isO3Language,
                "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_14"
            )

        /**
         * This is one string, not a list: the status that the summary counts.
         */
        val HORSE_REGISTRATION_SUMMARY_STATUS_FILTER: String =
            net.valteza.horseapp.getSummaryStatusFilter(Locale.getDefault().isO3Language)

        //////////////////////////////////////
        // RETRIEVE LOCATION INFO FROM CSV ///
        //////////////////////////////////////
        const val LOCATION_PROVINCE_ENGLISH_HEADER: String = "ProvinceNameEng"
        /**
         * These are column header names in the location CSV, matched by exact text, so they must
         * agree with the first row of the file that LOCATION_FILE_CSV names.
         */
        const val LOCATION_PROVINCE_CYRILLIC_HEADER: String = "ProvinceNameCyr"
        const val LOCATION_DISTRICT_ENGLISH_HEADER: String = "DistrictNameEng"
        const val LOCATION_DISTRICT_CYRILLIC_HEADER: String = "DistrictNameCyr"
        const val LOCATION_PLACE_ENGLISH_HEADER: String = "PlaceNameEng"
        const val LOCATION_PLACE_CYRILLIC_HEADER: String = "PlaceNameCyr"
        const val LOCATION_LATITUDE_HEADER: String = "Lat"
        const val LOCATION_LONGITUDE_HEADER: String = "Lon"
        /**
         * Only "mon" selects the Mongolian file; "rus", "kaz" and any other code get the English
         * one.
         */
        val LOCATION_FILE_CSV: String =
            net.valteza.horseapp.getLocationSearchFileName(Locale.getDefault().isO3Language)

        ////////////////////////////////////
        // MAPBOX DEFAULT LOCATION COORDS //
        ////////////////////////////////////
        val BOUND_CORNER_NW = LatLng(52.1701, 87.70255)
        /**
         * The four corner values share just two latitudes and two longitudes:
         * DEFAULT_DOWNLOAD_MAP_NE takes NW's latitude with SE's longitude and SW takes SE's
         * latitude with NW's longitude, so both pairs describe the same rectangle and must be
         * edited together.
         */
        val BOUND_CORNER_SE = LatLng(41.54893, 119.9889)
        val DEFAULT_DOWNLOAD_MAP_NE = LatLng(52.1701, 119.9889)
        val DEFAULT_DOWNLOAD_MAP_SW = LatLng(41.54893, 87.70255)

        //////////////////////////////////
        // MAPBOX CUSTOM LOCATION NAMES //
        //////////////////////////////////
        const val MAPBOX_URI_OFFLINE: String = "https://map.herdwatch.example/styles/basic/style.json"
        /**
         * For any code other than "mon" this resolves to the same style URL as MAPBOX_URI_OFFLINE,
         * so only Mongolian devices see a different online style.
         */
        val MAPBOX_URI: String =
            net.valteza.horseapp.getMapboxStyle(Locale.getDefault().isO3Language)
    }
}

/**
 * Matches the code exactly: "mon" returns the Mongolian file, while "rus", "kaz", an empty code or
 * any other value returns the English file.
 */
fun getLocationSearchFileName(language: String) : String {
    if(language == "mon") {
        //Mongolian
        return "location_search_mon.csv"
    }

    //English
    return "location_search_eng.csv"
}

/**
 * Same rule as getLocationSearchFileName: only an exact "mon" picks style_mon.json; every other
 * code, including "rus" and "kaz", gets the default style.
 */
fun getMapboxStyle(language: String) : String {
    if(language == "mon") {
        //Mongolian
        return "https://map.herdwatch.example/styles/basic/style_mon.json"
    }

    //English
    return "https://map.herdwatch.example/styles/basic/style.json"
}

/**
 * TraditionalName is the companion property name as text; the function turns it into a label by
 * exact string match, and any unrecognised key returns the same label as the FEMALE_14 key.
 */
fun getTraditionalName(localeLang:String, TraditionalName : String) : String{

    // The traditional Mongolian names are shown for every language
    if((localeLang == "eng") || (localeLang == "rus") || (localeLang == "kaz")){
        // Taken only for "eng", "rus" and "kaz"; for example "eng" with
        // "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1" returns "Эр Унага".
        return when(TraditionalName){
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_6_14"-> {
                "Бүдүүн Гүү"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_5_6" -> {
                "Хавчиг Азарга"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_14" -> {
                "Хөгшин Азарга"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_1_2" -> {
                "Охин Даага"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_4_5" -> {
                "Соёолон Гүү"
            }

            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_0_1" -> {
                "Охин Унага"
            }

            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_1_2" -> {
                "Эр Даага"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_3_4" -> {
                "Хязаалан Үрээ"
            }

            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_5_6" -> {
                "Хавчиг Морь"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_4_5"-> {
                "Соёолон Азарга"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_2_3" -> {
                "Шүдлэн Үрээ"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_6_14" -> {
                "Бүдүүн Азарга"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1" -> {
                "Эр Унага"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_2_3" -> {
                "Шүдлэн Байдас"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_5_6" -> {
                "Хавчиг Гүү"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_3_4" -> {
                "Хязаалан Байдас"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_4_5" -> {
                "Соёолон Морь"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_14" -> {
                "Хөгшин Морь"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_6_14" -> {
                "Бүдүүн Морь"
            }
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_14" -> {
                "Хөгшин Гүү"
            }


            else -> {
                "Хөгшин Гүү"
            }
        }
    }

    // Reached for "mon" and every code not tested above; it holds the same key-to-label pairs as
    // the first block, so a changed label must be edited in both blocks to keep all languages
    // alike.
    return when(TraditionalName){
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_6_14"-> {
            "Бүдүүн Гүү"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_5_6" -> {
            "Хавчиг Азарга"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_14" -> {
            "Хөгшин Азарга"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_1_2" -> {
            "Охин Даага"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_4_5" -> {
            "Соёолон Гүү"
        }

        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_0_1" -> {
            "Охин Унага"
        }

        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_1_2" -> {
            "Эр Даага"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_3_4" -> {
            "Хязаалан Үрээ"
        }

        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_5_6" -> {
            "Хавчиг Морь"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_4_5"-> {
            "Соёолон Азарга"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_2_3" -> {
            "Шүдлэн Үрээ"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_6_14" -> {
            "Бүдүүн Азарга"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1" -> {
            "Эр Унага"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_2_3" -> {
            "Шүдлэн Байдас"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_5_6" -> {
            "Хавчиг Гүү"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_3_4" -> {
            "Хязаалан Байдас"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_4_5" -> {
            "Соёолон Морь"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_14" -> {
            "Хөгшин Морь"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_6_14" -> {
            "Бүдүүн Морь"
        }
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_14" -> {
            "Хөгшин Гүү"
        }


        else -> {
            "Хөгшин Гүү"
        }
    }

}

/**
 * Returns the status label that appears as a key in getHorseRegistrationStatus, namely the single
 * entry mapped to DARK_GREEN, so changing it here without changing that key makes the summary
 * count match nothing.
 */
fun getSummaryStatusFilter(localeLang: String) : String{
    return when(localeLang){
        "eng", "rus", "kaz" -> {
            // "Active"
            "Идэвхитэй"
        }
        else -> {
            return "Идэвхитэй"
        }
    }
}
/**
 * Returns the same list for every code, in the given order; "Цагаан" and "Тодорхойгүй" are placed
 * last rather than in alphabetical position, so any picker built from this list shows them at the
 * end.
 */
fun getHorseRegistrationColor(localeLang: String) : List<String>{
    return listOf("Алаг", "Бор", "Буурал", "Зэгэл", "Зээрд", "Ногоон", "Саарал", "Халиун", "Халтар", "Хар", "Хонгор", "Хул", "Хүрэн", "Хээр", "Цавьдар", "Цоохор", "Шарга", "Цагаан", "Тодорхойгүй")
}


/**
 * Seven statuses in insertion order, which mapOf keeps when iterated; exactly one maps to
 * DARK_GREEN and the other six to GRAY.
 */
fun getHorseRegistrationStatus(localeLang: String) : Map<String, String>{
    return mapOf("Идэвхитэй" to HorseAppConfig.ThemeConfig.Colors.DARK_GREEN, "Идэвхигүй" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Зарсан" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Алдсан" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Бэлэглэсэн" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Хэрэглэсэн" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Үхсэн" to HorseAppConfig.ThemeConfig.Colors.GRAY)
}


/**
 * Reads the male and female fields back from the companion while it may still be initializing, and
 * lists male first, then female.
 */
fun getHorseRegistrationGender(localeLang: String) : List<String>{
    return listOf(
        HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MALE_HORSE,
        HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_FEMALE_HORSE)

}


/**
 * Only the exact text "MALE" yields "Эр"; "FEMALE", lowercase "male" or any other value yields
 * "Эм", and both branches give the same answer whatever the language code.
 */
fun getLocaleGender(localeLang: String, gender: String) : String{
    return if(localeLang == "eng" || localeLang == "rus" || localeLang == "kaz"){
        if(gender == "MALE") "Эр" else "Эм"
    }else{
        if(gender == "MALE") "Эр" else "Эм"
    }

}



/**
 * Returns one fixed list of district labels whatever code it receives; the list also contains some
 * province names, and a trailing comma after the last entry is legal in Kotlin.
 */
fun getHorseRegistrationDistrict(localeLang: String) : List<String>{
    return listOf(
        "Авдарбаян",
        "Адаацаг",
        "Айраг",
        "Алаг эрдэнэ",
        "Алаг-Эрдэнэ",
        "Алдархаан",
        "Алтай",
        "Алтанбулаг",
        "Алтанхоромсого",
        "Алтанцөгц",
        "Алтанширээ",
        "Арбулаг",
        "Арвайхээр",
        "Аргалант",
        "Архангай",
        "Архуст",
        "Асгат",
        "Атар",
        "Баацагаан",
        "Багануур",
        "Багахангай",
        "Байдраг",
        "Баруунбаян-Улаан",
        "Баруунбүрэн",
        "Баруунтуруун",
        "Баруун-Урт",
        "Баруунхараа",
        "Батноров",
        "Бат-Өлзийт",
        "Батсүмбэр",
        "Батцэнгэл",
        "Батширээт",
        "Баян",
        "Баян-Агт",
        "Баян-Адрага",
        "Баянбараат",
        "Баянбулаг",
        "Баянговь",
        "Баянгол",
        "Баяндалай",
        "Баяндун",
        "Баяндэлгэр",
        "Баянжаргалан",
        "Баянзүрх",
        "Баянлиг",
        "Баянмөнх",
        "Баян-Норов",
        "Баяннуур",
        "Баяновоо",
        "Баян-Овоо",
        "Баян-Өлгий",
        "Баян-Өндөр",
        "Баян-Өнжүүл",
        "Баянтал",
        "Баянтүмэн",
        "Баянтэс",
        "Баянтээг",
        "Баян-Уул",
        "Баянхайрхан",
        "Баянхангай",
        "Баянхараат",
        "Баянхонгор",
        "Баянхутагт",
        "Баянцагаан",
        "Баянцогт",
        "Баянчандмань",
        "Бигэр",
        "Биндэр",
        "Биндэрьяа хошуу",
        "Богд",
        "Богд хан",
        "Борнуур",
        "Бор-Өндөр",
        "Босоо унага",
        "Бөмбөгөр",
        "Бөхмөрөн",
        "Бугат",
        "Булган",
        "Булнай",
        "Бургастай",
        "Бууцагаан",
        "Буянт",
        "Бүрд",
        "Бүрэгхангай",
        "Бүрэн",
        "Бүрэнтогтох",
        "Бүрэнцогт",
        "Бэрх",
        "Галт",
        "Галуут",
        "Галшар хошуу",
        "Галшир",
        "Гачуурт",
        "Говь-Алтай",
        "Говьсүмбэр",
        "Говь-Угтаал",
        "Гурван булаг",
        "Гурванбаян",
        "Гурванбулаг",
        "Гурванзагал",
        "Гурвансайхан",
        "Гурвантэс",
        "Гуулин",
        "Гучин-Ус",
        "Давст",
        "Дадал",
        "Даланжаргал",
        "Даланжаргалан",
        "Даланзадгад",
        "Дарви",
        "Дархан",
        "Дарьганга",
        "Дашбалбар",
        "Дашбалбар хошуу",
        "Дашинчилэн",
        "Дов хайрхан",
        "Дорноговь",
        "Дорнод",
        "Дөлгөөн",
        "Дөрвөлжин",
        "Дөргөн",
        "Дулаанхаан",
        "Дундговь",
        "Дуут",
        "Дэлгэр",
        "Дэлгэрхаан",
        "Дэлгэрхангай",
        "Дэлгэрхангай хошуу",
        "Дэлгэрцогт",
        "Дэлгэрцогт хошуу",
        "Дэлгэрэх",
        "Дэлүүн",
        "Дэнч",
        "Дэрэн",
        "Дэшиг",
        "Ерөө",
        "Есөнбулаг",
        "Есөнзүйл",
        "Жавхлант",
        "Жанжин хошуу",
        "Жаргалан",
        "Жаргалант",
        "Жаргалантын хошуу",
        "Жаргалтхаан",
        "Жинст",
        "Жуулчин говь",
        "Заамар",
        "Завхан",
        "Завханмандал",
        "Заг",
        "Замын-Үүд",
        "Зогсоол Жаргалант хошуу",
        "Зуслан",
        "Зуунмод",
        "Зүйл",
        "Зүлэгт",
        "Зүүнбаян",
        "Зүүнбаян-Улаан",
        "Зүүнбүрэн",
        "Зүүнговь",
        "Зүүнхангай",
        "Зүүнхараа",
        "Зэрэг",
        "Идэр",
        "Идэрмэг",
        "Их Уул Номт цагаан хошуу",
        "Их-Алт",
        "ИхТамир",
        "Их-Уул",
        "Их-Уул хошуу",
        "Их-Уул Чингис уулын хошуу",
        "Иххэт",
        "Луус",
        "Лүн",
        "Малчин",
        "Мандал",
        "Мандалговь",
        "Мандал-Овоо",
        "Мандах",
        "Манлай",
        "Манхан",
        "Матад",
        "Могод",
        "Мөнгөнморьт",
        "Мөнххаан",
        "Мөнххаан хошуу",
        "Мөнххайрхан",
        "Мөрөн",
        "Мөст",
        "Мянгад",
        "Найрамдал",
        "Налайх",
        "Наран",
        "Наранбулаг",
        "Нарийнтээл",
        "НогоонНуур",
        "Ноён",
        "Номгон",
        "Норовлин",
        "Нөмрөг",
        "Октьябрь",
        "Онгон",
        "Орхон",
        "Орхонтуул",
        "Отгон",
        "Оцол Сансар",
        "Өвөрхангай",
        "ӨгийНуур",
        "Өлгий",
        "Өлзийт",
        "Өлзийтийн хошуу",
        "Өмнөговь",
        "Өмнөдэлгэр",
        "Өндөр-Улаан",
        "Өндөрхаан",
        "Өндөрхангай",
        "Өндөршил",
        "Өндөрширээт",
        "Өньт баг",
        "Өргөн",
        "Партизан",
        "Рашаант",
        "Ринчинлхүмбэ",
        "Сагил",
        "Сагсай",
        "Сайнцагаан",
        "Сайншанд",
        "Сайхан",
        "Сайхандулаан",
        "Сайхан-Овоо",
        "Сансар",
        "Сант",
        "Сантмаргац",
        "Сонгино",
        "Сонгинохайрхан",
        "Сулинхээр",
        "Сүмбэр",
        "Сүхбаатар",
        "Сэврэй",
        "Сэлэнгэ",
        "Сэргэлэн",
        "Таван толгой уурхай",
        "Тайшир",
        "Талбулаг",
        "Тарагт",
        "Тариалан",
        "Тариат",
        "Толбо",
        "Тонхил",
        "Тосонцэнгэл",
        "Төв",
        "Төгрөг",
        "Төмөр зам",
        "Төмөрбулаг",
        "Түвшин бааз",
        "Түвшинширээ",
        "Түвшрүүлэх",
        "Түдэвтэй",
        "Түмэнцогт",
        "Түнхэл",
        "Түнэл",
        "Түргэн",
        "Түшиг",
        "Тэлмэн",
        "Тэс",
        "Тэшиг",
        "Увс",
        "Угтаал",
        "Улаанбаатар",
        "Улаанбадрах",
        "Улаанбайшинт",
        "Улаангом",
        "Улаан-Уул",
        "УлаанХус",
        "Улиастай",
        "Ургамал",
        "Уулбаян",
        "Уурхай",
        "Уянга",
        "Үенч",
        "Хайрхан",
        "Хайрхандулаан",
        "Хайрханы уурхай",
        "Халзан",
        "Халиугчин хошуу",
        "Халиун",
        "ХалхГол",
        "Ханбогд",
        "Ханбогд жуулчин",
        "Хангай",
        "Хангал",
        "Хан-Уул",
        "Ханх",
        "Ханхонгор",
        "Хархираа",
        "Хархорин",
        "Хатанбулаг",
        "Хатгал",
        "Хашаат",
        "Хишиг-Өндөр",
        "Ховд",
        "Хоёр-Өлзийт хошуу",
        "Хонгор",
        "Хонхор",
        "Хоршоолол",
        "Хотгор",
        "Хотонт",
        "Хөвсгөл",
        "Хөлөнбуйр",
        "Хөхморьт",
        "Хужирт",
        "Хулд",
        "Хутагт-Өндөр",
        "Хушаат",
        "Хүдэр",
        "Хүнцэлчивчид",
        "Хүрмэн",
        "Хүрээмарал",
        "Хэнтий",
        "Хэрлэн",
        "Хэт",
        "Хялганат",
        "Хяргас",
        "Цагаан нуур",
        "Цагаандэлгэр",
        "Цагааннуур",
        "Цагаан-Овоо",
        "Цагаантолгой",
        "Цагаан-Уул",
        "Цагаан-Үүр",
        "Цагаанхайрхан",
        "Цагаанчулуут",
        "Цахир",
        "Цогт",
        "Цогт-Овоо",
        "Цогтцэций",
        "Цэнгэл",
        "Цэнхэр",
        "Цэнхэрмандал",
        "Цэцэг",
        "Цэцэн-Уул",
        "Цэцэрлэг",
        "Цээл",
        "Чандмана",
        "Чандмана-Өндөр",
        "Чандмань",
        "Чингэлтэй",
        "Чойбалсан",
        "Чойр",
        "Чулуун хороот",
        "Чулуут",
        "Шаамар",
        "Шарга",
        "Шаргалжуут",
        "ШарынГол",
        "Шивээговь",
        "Шижир-Алт",
        "Шилүүстэй",
        "Шинэжинст",
        "Шинэ-Идэр",
        "Эрдэнэ",
        "Эрдэнэбулган",
        "Эрдэнэбүрэн",
        "Эрдэнэдалай",
        "Эрдэнэмандал",
        "Эрдэнэсант",
        "Эрдэнэхайрхан",
        "Эрдэнэхангай",
        "Эрдэнэцагаан",
        "Эрдэнэцогт",
        "Эрээнцав",
        "Ярант боомт",
        "Яруу",
    )
}


/**
 * Returns 25 province labels in a fixed order regardless of the code passed; nothing here links a
 * province to its districts, so filtering districts by province needs data from elsewhere.
 */
fun getHorseRegistrationProvince(localeLang: String) : List<String>{
    return listOf(
        "Архангай", "Баян-Өлгий", "Баянхонгор", "Богд хан", "Булган", "Говь-Алтай", "Говьсүмбэр", "Дархан-Уул", "Дорноговь",
        "Дорнод", "Дундговь",
        "Дэлгэр", "Завхан", "Орхон",
        "Өвөрхангай", "Өмнөговь",
        "Сүхбаатар", "Сэлэнгэ", "Төв",
        "Увс", "Улаанбаатар", "Хан Хэнтий",
        "Ховд", "Хөвсгөл", "Хэнтий"
    )
}
