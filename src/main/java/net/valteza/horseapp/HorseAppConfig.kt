package net.valteza.horseapp

import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/**
 * All values are held in the companion object. The locale-dependent ones are computed once, when
 * the companion is first touched. A later change of the device language is not reflected until the
 * process restarts.
 */
class HorseAppConfig {
    companion object AppConfiguration {

        const val HORSE_REGISTRATION_MEDIA_BUCKET: String = "gs://horse-registration-media"

        //Alerts/Warnings Dialogs
        const val VOLLEY_ERROR_EVENT: String = "volley_error"

        const val MAPBOX_TILE_COUNT_EXCEED_LIMIT_EVENT: String = "mapbox_tile_limit_exceed"
        const val DEFAULT_TILT: Double = 20.0

        //Firebase
        const val FIRESTORE_HORSE_APP_COLLECTION: String = "horse_app"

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
        const val DEFAULT_CHARSET = "UTF-8"

        // Maps
        const val MAPBOX_DOWNLOAD_COMPLETE_THRESHOLD: Int = 98

        const val IS_VALIDATE_CYRILLIC = false

        /**
         * This is the refresh interval in milliseconds: 10000 ms is 10 seconds.
         */
        const val NAVIGATION_SNACKBAR_REFRESH_RATE: Long = 10000

        // Location Sync
        const val INITIAL_NORMAL_LOCATION_ID: Int = 1000000

        //Server URL
        const val LOCATION_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_location_ver2.php"
        const val MAIN_TABLE_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_table_ver2.php"
        const val LOGIN_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_login_ver2.php"
        const val OFFLINE_MAP_URL: String = "https://api.herdwatch.example/horseapp/offline.php"
        const val CENTER_LOCATION_SYNC_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_sync_center.php"
        const val NORMAL_LOCATION_SYNC_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_sync_normal.php"
        const val USER_STATUS_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_whenonline.php"
        const val SERVICE_STATUS_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_servicestatus.php"
        const val BATTERY_STATISTIC_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_batterystatistic.php"
        const val DEVICE_INFO_SYNC_URL: String =
            "https://api.herdwatch.example/horseapp/mobiledata_sync_info.php"

        //Shared Preference
        const val TOKEN_SHARE_PREFERENCE: String = "TOKEN_PREFERENCE"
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
        const val HORSE_REGISTRATION_IS_ALLOWED = "HORSE_REGISTRATION_IS_ALLOWED"

        /**
         * This limit is in megabytes, so 10 MB is 10 × 1024 × 1024 = 10485760 bytes if converted
         * with binary units.
         */
        const val HORSE_REGISTRATION_MAXIMUM_STORAGE_MB = 10
        const val HORSE_REGISTRATION_MAXIMUM_HORSES = 50

        const val HORSE_REGISTRATION_ACCESS_PROHIBITED_EVENT = "horse_registration_access_prohibited"

        const val HORSE_REGISTRATION_BIRTH_YEAR_START = 1990
        /**
         * Death years share the birth-year lower bound, so both start at 1990 and stay aligned if
         * the start year changes.
         */
        const val HORSE_REGISTRATION_DEAD_YEAR_START = HORSE_REGISTRATION_BIRTH_YEAR_START

        /**
         * Mares and stallions currently share the same minimum age of 4 years. They are kept as
         * separate constants so they can diverge.
         */
        const val HORSE_REGISTRATION_MINIMUM_MARE_AGE = 4
        const val HORSE_REGISTRATION_MINIMUM_STALLION_AGE = 4

        //Tables
        const val DATABASE_NAME: String = "horse_app.db"
        const val OFFLINE_MAP_TABLE_NAME: String = "offline_map"
        const val ITEM_COUNT: Int = 2

        //Map Config
        const val MINIMUM_ZOOM_PREFERENCE: Double = 2.0
        /**
         * The zoom range is 2.0 to 23.0. DEFAULT_ZOOM (11), DEFAULT_DOWNLOAD_MAP_ZOOM (5) and
         * MAXIMUM_OFFLINE_ZOOM (12) fall inside it, with the download zoom below the offline
         * maximum.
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
        const val FIREBASE_TOKEN_URL: String =
            "https://asia-east2-YOUR_PROJECT_ID.cloudfunctions.net/auth"

        const val DEFAULT_POINTS_TO_RETRIEVE: Int = 24

        /**
         * The female and male labels must stay declared above HORSE_REGISTRATION_GENDER. In
         * Mongolian, getHorseRegistrationGender reads them back from this companion while it is
         * still initializing. If it ran first, it would see the fields unset instead of the
         * labels.
         */
        val HORSE_REGISTRATION_FEMALE_HORSE: String =
            net.valteza.horseapp.getLocaleGender(
                Locale.getDefault().isO3Language,
                "FEMALE"
            )
        /**
         * This is a var, so reassigning it later does not update HORSE_REGISTRATION_GENDER. That
         * list copied the value once, at initialization.
         */
        var HORSE_REGISTRATION_MALE_HORSE: String =
            net.valteza.horseapp.getLocaleGender(
                Locale.getDefault().isO3Language,
                "MALE"
            )

        /**
         * Each of these collections is created once and stored here, so every caller shares the
         * same mutable instance. A change made through one reference is seen by all the others.
         */
        val HORSE_REGISTRATION_COLOR: MutableList<String> =
            net.valteza.horseapp.getHorseRegistrationColor(
                Locale.getDefault().isO3Language
            )
        /**
         * The keys (ACTIVE, QUARANTINED, DEAD, STOLEN, LOST) are the same in every language and
         * only the values are translated. Look records up by key, not by the displayed text.
         */
        val HORSE_REGISTRATION_STATUS: MutableMap<String, String> =
            net.valteza.horseapp.getHorseRegistrationStatus(
                Locale.getDefault().isO3Language
            )

        val HORSE_REGISTRATION_GENDER: MutableList<String> =
            net.valteza.horseapp.getHorseRegistrationGender(
                Locale.getDefault().isO3Language
            )

        val HORSE_REGISTRATION_PROVINCE: MutableList<String> =
            net.valteza.horseapp.getHorseRegistrationProvince(
                Locale.getDefault().isO3Language
            )

        val HORSE_REGISTRATION_DISTRICT: MutableList<String> =
            net.valteza.horseapp.getHorseRegistrationDistrict(
                Locale.getDefault().isO3Language
            )

        /**
         * Each name is looked up by passing the constant's own name as the key. Renaming a
         * constant without updating the matching branch in getTraditionalName makes it fall
         * through to the default string.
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
         * The STALLION variants exist only for the age bands 4_5, 5_6, 6_14 and 14. The younger
         * bands have just the male and female entries.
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
         * This is one string, not a list. In both languages the categories are separated by ", ".
         */
        val HORSE_REGISTRATION_SUMMARY_STATUS_FILTER: String =
            net.valteza.horseapp.getSummaryStatusFilter(Locale.getDefault().isO3Language)

        //////////////////////////////////////
        // RETRIEVE LOCATION INFO FROM CSV ///
        //////////////////////////////////////
        const val LOCATION_PROVINCE_ENGLISH_HEADER: String = "ProvinceNameEng"
        const val LOCATION_PROVINCE_CYRILLIC_HEADER: String = "ProvinceNameCyr"
        const val LOCATION_DISTRICT_ENGLISH_HEADER: String = "DistrictNameEng"
        const val LOCATION_DISTRICT_CYRILLIC_HEADER: String = "DistrictNameCyr"
        const val LOCATION_PLACE_ENGLISH_HEADER: String = "PlaceNameEng"
        const val LOCATION_PLACE_CYRILLIC_HEADER: String = "PlaceNameCyr"
        const val LOCATION_LATITUDE_HEADER: String = "Lat"
        const val LOCATION_LONGITUDE_HEADER: String = "Lon"
        /**
         * This picks the location CSV by language. The column headers above are the same for both
         * files, with separate English and Cyrillic name columns.
         */
        val LOCATION_FILE_CSV: String =
            net.valteza.horseapp.getLocationSearchFileName(Locale.getDefault().isO3Language)

        ////////////////////////////////////
        // MAPBOX DEFAULT LOCATION COORDS //
        ////////////////////////////////////
        val BOUND_CORNER_NW = LatLng(52.1701, 87.70255)
        /**
         * The NW and SE corners span the same box as the download bounds. NE takes the latitude of
         * NW and the longitude of SE, giving (52.1701, 119.9889). SW takes the latitude of SE and
         * the longitude of NW, giving (41.54893, 87.70255).
         */
        val BOUND_CORNER_SE = LatLng(41.54893, 119.9889)
        val DEFAULT_DOWNLOAD_MAP_NE = LatLng(52.1701, 119.9889)
        val DEFAULT_DOWNLOAD_MAP_SW = LatLng(41.54893, 87.70255)

        //////////////////////////////////
        // MAPBOX CUSTOM LOCATION NAMES //
        //////////////////////////////////
        const val MAPBOX_URI_OFFLINE: String = "https://map.herdwatch.example/styles/basic/style.json"
        /**
         * Only the online style depends on language. MAPBOX_URI_OFFLINE always points at the base
         * style.json, which is also the English online style.
         */
        val MAPBOX_URI: String =
            net.valteza.horseapp.getMapboxStyle(Locale.getDefault().isO3Language)
    }
}

/**
 * Language codes here are compared with Locale.isO3Language, the ISO 639-2 three-letter code.
 * Mongolian is "mon"; any other language, including an empty code, gets the English list.
 */
fun getHorseRegistrationProvince(language: String): MutableList<String> {
    if (language == "mon") {
        //Mongolian
        return mutableListOf("Улаанбаатар", "Архангай", "Баянхонгор", "Баян-Өлгий", "Булган", "Говь-Алтай", "Дорноговь", "Дорнод", "Дундговь", "Завхан", "Өвөрхангай", "Өмнөговь", "Сүхбаатар", "Сэлэнгэ", "Төв", "Увс", "Ховд", "Хөвсгөл", "Хэнтий")
    }

    //English
    return mutableListOf("Ulaanbaatar", "Arkhangai", "Bayankhongor", "Bayan-Olgii", "Bulgan", "Gobi-Altai", "Dornogobi", "Dornod", "Dundgobi", "Zavkhan", "Uvurkhangai", "Omnogobi", "Selenge", "Tuv", "Uvs", "Khovd", "Khuvsgul", "Khentii")
}

/**
 * For Mongolian, the labels come from the companion fields so they match getLocaleGender. The
 * English branch repeats the literals instead.
 */
fun getHorseRegistrationGender(language: String): MutableList<String> {
    if (language == "mon") {
        //Mongolian
        return mutableListOf(
            net.valteza.horseapp.HorseAppConfig.HORSE_REGISTRATION_MALE_HORSE,
            net.valteza.horseapp.HorseAppConfig.HORSE_REGISTRATION_FEMALE_HORSE
        )
    }

    //English
    return mutableListOf("Male", "Female")
}

/**
 * Only "FEMALE" and "MALE" are recognized. Any other gender key, in either language, falls through
 * to the final return.
 */
fun getLocaleGender(language: String, gender: String): String {
    if (language == "mon") {
        //Mongolian
        when (gender) {
            "FEMALE" -> return "Азаг"
            "MALE" -> return "Азарга"
        }
    }

    //English
    when (gender) {
        "FEMALE" -> return "Female"
        "MALE" -> return "Male"
    }

    // This is reached only when the gender key matches neither branch. The result does not depend
    // on the language.
    return "Azarga"
}

/**
 * A new map is built on every call, but HorseAppConfig calls this only once.
 */
fun getHorseRegistrationStatus(language: String) : MutableMap<String, String> {
    if (language == "mon") {
        //Mongolian
        return mutableMapOf("ACTIVE" to "Идэвхтэй", "QUARANTINED" to "Хоригдсон", "DEAD" to "Үхсэн", "STOLEN" to "Хулгайлагдсан", "LOST" to "Алдагдсан")
    }

    //English
    return mutableMapOf("ACTIVE" to "Active", "QUARANTINED" to "Quarantined", "DEAD" to "Dead", "STOLEN" to "Stolen", "LOST" to "Lost")
}

/**
 * The English list uses transliterations for most entries rather than translations. The count is
 * 12 in both languages.
 */
fun getHorseRegistrationColor(language: String) : MutableList<String> {
    if (language == "mon") {
        //Mongolian
        return mutableListOf("Цагаан", "Хар", "Хонхор", "Боро", "Сав ногоон, сав шар", "Тод шар", "Тод улаан", "Тод хүрэн", "Сүрэл", "Хүрэн зэрэглүү", "Бор", "Саарал")
    }

    //English
    return mutableListOf("White", "Black", "Honhor", "Boro", "Sav nogoon, Sav shar", "Tod shar", "Tod ulaan", "Tod hureen", "Suurl", "Hureen zegreluu", "Bor", "Saarl")
}

/**
 * This returns an asset file name, not a path. The CSV columns are read using the
 * LOCATION_*_HEADER constants.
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
 * The Mongolian style differs from the English one only by the _mon suffix on the same server
 * path.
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
 * Both lists hold 26 entries: 18 numbered entries followed by 8 named entries.
 */
fun getHorseRegistrationDistrict(language: String) : MutableList<String> {
    if (language == "mon") {
        //Mongolian
        return mutableListOf("1 дүгээр хороо", "2 дугаар хороо", "3 дугаар хороо", "4 дүгээр хороо", "5 дугаар хороо", "6 дугаар хороо", "7 дугаар хороо", "8 дугаар хороо", "9 дүгээр хороо", "10 дугаар хороо", "11 дүгээр хороо", "12 дугаар хороо", "13 дугаар хороо", "14 дүгээр хороо", "15 дугаар хороо", "16 дугаар хороо", "17 дугаар хороо (Хан-Уул)", "18 дугаар хороо  (Хан-Уул)", "Баганүүр", "Баянгол", "Баянзүрх", "Богд", "Хан-Уул", "Сонгинохайрхан", "Сүхбаатар", "Чингэлтэй")
    }

    //English
    return mutableListOf("Horolol 1", "Horolol 2", "Horolol 3", "Horolol 4", "Horolol 5", "Horolol 6", "Horolol 7", "Horolol 8", "Horolol 9", "Horolol 10", "Horolol 11", "Horolol 12", "Horolol 13", "Horolol 14", "Horolol 15", "Horolol 16", "Horolol 17 (Khan-Uul)", "Horolol 18 (Khan-Uul)", "Baganuur", "Bayangol", "Bayanzurkh", "Bogd", "Khan-Uul", "Songinokhairkhan", "Suvbaatar", "Chingeltei")
}

/**
 * The Mongolian branch returns directly on a match. An unmatched key falls through to the English
 * lookup and then to the final default.
 */
fun getTraditionalName(language: String, nameType: String) : String {
    if (language == "mon") {
        //Mongolian
        when (nameType) {
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1" -> return "Нырган азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_0_1" -> return "Нөхөртэй нырган азаг"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_1_2" -> return "Хашаа ухаалаг азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_1_2" -> return "Бугуйтай байсан азаг"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_2_3" -> return "Морь тоологоогүй азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_2_3" -> return "Айдас мэдэхгүй азаг"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_3_4" -> return "Морь тойроод суусан азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_3_4" -> return "Туулайгаас дайралсан азаг"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_4_5" -> return "Эмээл түшиглэсэн азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_4_5" -> return "Эмээл түшиглэж тамирддаг азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_4_5" -> return "Гээ алдаагүй азаг"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_5_6" -> return "Тамир нь гүйгээд явчихмаар азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_5_6" -> return "Тамир нь ниргээд явчихмаар азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_5_6" -> return "Тагтаа унадаг азаг"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_6_14" -> return "Зөвхөн төмөр жолоо дагалддаг азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_6_14" -> return "Зөвхөн уулыг дайрдаг азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_6_14" -> return "Бяменгээрээ мориноос сайн азаг"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_14" -> return "Юунаас ч айдаггүй азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_14" -> return "Зориггоороо хөхтэй зэрэгцсэн азарга"
            "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_14" -> return "Элмэг үсээр нь дайлладаг"
        }
    }

    //English
    when (nameType) {
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1" -> return "Standing shyly"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_0_1" -> return "Shyly nibbling at her mum"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_1_2" -> return "Standing still next to mum"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_1_2" -> return "Playing together with others"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_2_3" -> return "Running straight"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_2_3" -> return "Refuses to pose for a picture"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_3_4" -> return "Trying to chase a flying bird"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_3_4" -> return "Asks for water in the morning"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_4_5" -> return "Ready to race for the gold horse"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_4_5" -> return "க்ஷண்மாஹெதீஜா"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_4_5" -> return "Pushes anyone who gets too close"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_5_6" -> return "Races like the wind"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_5_6" -> return "Gallops like a horse"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_5_6" -> return "Paces but can’t get over a rock"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_6_14" -> return "Rides a chestnut horse"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_6_14" -> return "Creates new pathways in the mountains"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_6_14" -> return "Means business, flat ears and raised tail"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_14" -> return "Flies like a roe deer"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_14" -> return "Walks with dignity"
        "HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_14" -> return "Sticks to a regular beat"
    }

    // This is reached only for a key missing from both tables, and the same string is returned for
    // every language.
    return "Азарга"
}

/**
 * The category order is the same in both languages, ending with the catch-all Other entry.
 */
fun getSummaryStatusFilter(language: String) : String {
    if (language == "mon") {
        //Mongolian
        return "Түгжрэл/Ослын мэдээлэл, Бэлчээр/Ус, Чууд, Зах зээл, Хууран морь, Зэвсэгт дээрэм, Хулгай дээрэм, Гэр бүл, Хорио, Бусад"
    }

    //English
    return "Congestion/Accidents, Pastures/Water, Blizzards, Market, Pyramid scheme, Armed robbery, Robbery, Family, Quarantine, Other"
}
