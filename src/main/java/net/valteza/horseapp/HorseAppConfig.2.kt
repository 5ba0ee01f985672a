package net.valteza.horseapp

/**
 * Single holder for app-wide settings. Each const val is copied into the code that reads it at
 * compile time, so a change only takes effect once that code is rebuilt.
 */
object HorseAppConfig {

    /**
     * An entry's name and its value are separate strings, and they do not match for every entry.
     * Code that compares against "eng", "rus" or "kaz" must be fed value, not name.
     */
    enum class Language(val value : String){
        eng("eng"),
        mon("mon"),
        rus("kaz"),
        kaz("rus")
    }

    object DatePickerConfig{
        const val MINIMUM_SELECTABLE_YEAR = 1950
        /**
         * MM is the month; lowercase mm would mean minutes. A value in this pattern has a
         * four-digit year and a two-digit, zero-padded month and day.
         */
        val pattern = "yyyy-MM-dd"
    }

    object ThemeConfig{
        object Colors{
            /**
             * Colors are "#RRGGBB" hex strings. For example, "#FF0000" is red 255, green 0, blue
             * 0. Several names share a value, so changing one constant does not change the others.
             */
            const val LIGHT_BLUE = "#132249"
            const val DARK_BLUE = "#1A292C"
            const val BLACK = "#000000"
            const val GRAY = "#757575"
            const val DARK_GRAY = "#9E9E9E"
            const val LIGHT_ORANGE = "#FCC040"
            const val BROWN = "#FF6F00"
            const val LIGHT = "#121212"
            const val WHITE = "#FFFFFF"
            const val DARK = "#FFFFFF"
            const val RED = "#FF0000"
            const val GREEN = "#FF0000"
            const val YELLOW = "#FF0000"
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
            /**
             * Numeric weight on the 100–900 scale, where 400 is normal and 700 is bold; 600 falls
             * between them.
             */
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
        /**
         * An IANA zone ID in Region/City form, so it can be passed to java.time.ZoneId.of.
         */
        const val TIME_ZONE = "Asia/Ulaanbaatar"
        const val TIME_DIFFERENCE_HOURS = 1
    }


    object SimpleDynamicButtonConfig{

        // Dynamic Button Colors
        const val DARK_BACKGROUND = HorseAppConfig.ThemeConfig.Colors.DARK_MODE_BUTTON_BACKGROUND
        const val LIGHT_BACKGROUND = HorseAppConfig.ThemeConfig.Colors.WHITE
        const val DARK_TEXT = HorseAppConfig.ThemeConfig.Colors.WHITE
        const val LIGHT_TEXT = HorseAppConfig.ThemeConfig.Colors.DARK

        // Disabled Dynamic Button
        const val DISABLED_CARD_COLOR = HorseAppConfig.ThemeConfig.Colors.DARK_GRAY

        const val BORDER_COLOR = HorseAppConfig.ThemeConfig.Colors.DARK_GRAY
        const val IS_BORDER_SHOWN = false

        // [ENGLISH CONFIGURATION] Languages that have headers that are editable when filtering horses
        object EngEditableHeaderConfig{

            const val SEX_BUTTON_IS_ACTIVE = false
            const val COLOR_BUTTON_IS_ACTIVE = false
            const val DISTRICT_BUTTON_IS_ACTIVE = false
            const val PROVINCE_BUTTON_IS_ACTIVE = true

        }

        // [OTHER CONFIGURATION] Which Languages that have headers that are editable when filtering horses
        object OtherEditableHeaderConfig{

            const val SEX_BUTTON_IS_ACTIVE = true
            const val COLOR_BUTTON_IS_ACTIVE = false
            const val DISTRICT_BUTTON_IS_ACTIVE = false
            const val PROVINCE_BUTTON_IS_ACTIVE = false

        }


    }


        /**
         * Despite its indentation, this object sits directly inside HorseAppConfig, not inside
         * SimpleDynamicButtonConfig, and is reached as HorseAppConfig.BottomTabBarConfig.
         */
        object BottomTabBarConfig{

        const val ShouldWeShowHorseTab = true


        /**
         * horseIconHorseTimeline uses the same name as horseIcon, so both places show the same
         * image until one of them is changed.
         */
        object ICON_CONFIDENCE{ // Tab Bar Icon Names
            const val homeIcon = "home_icon"
            const val groomIcon = "groom_icon"
            const val vetIcon = "vet_icon"
            const val horseIcon = "horse_icon"
            const val horseIconHorseTimeline = "horse_icon"
            const val profileIcon = "profile_icon"
        }

        object HOME_SCREEN_TIMELINE_OPTIONS{

            const val groomActivityThatWillPopulate = "Feeding"
            const val BUTTON_ONE_BACKGROUND_COLOR = HorseAppConfig.ThemeConfig.Colors.BROWN
            /**
             * A literal rather than a Colors alias, so changes to the shared palette do not reach
             * this button.
             */
            const val BUTTON_TWO_BACKGROUND_COLOR = "#1C1C1C"
            const val BUTTON_THREE_BACKGROUND_COLOR = HorseAppConfig.ThemeConfig.Colors.WHITE
            const val BUTTON_ONE_TEXT_COLOR = HorseAppConfig.ThemeConfig.Colors.WHITE
            const val BUTTON_TWO_TEXT_COLOR = HorseAppConfig.ThemeConfig.Colors.WHITE
            const val BUTTON_THREE_TEXT_COLOR = HorseAppConfig.ThemeConfig.Colors.BLACK

        }


    }



    object AppConfiguration{

        const val VETTED_HORSE_USER_KEY = 28
        const val handleTraditionalMongolianName = false

        /**
         * Plain val rather than const; these are the labels listed by getHorseRegistrationGender.
         */
        val HORSE_REGISTRATION_FEMALE_HORSE = "Эм"
        val HORSE_REGISTRATION_MALE_HORSE = "Эр"

    }

}


/**
 * Only the exact, case-sensitive codes "rus" and "kaz" get the first style. "eng", "mon", an empty
 * string and any unknown code all fall through to the second style.
 */
fun getMapboxStyle(localeLang: String) : String{
    return if(localeLang == "rus" || localeLang == "kaz"){
        // Russian/Kazakh Map Style
        "mapbox://styles/example-user/ckkf7ifyp1yyr17p559uj69zh"
    }else{
        // Mongolian Map Style
        "mapbox://styles/example-maps/clh6bo23000pt01r00040hhj9"
    }
}


/**
 * Returns only a base name, "rus" or "mon", with no extension. "eng" and unknown codes get "mon".
 */
fun getLocationSearchFileName(localeLang: String) : String{
    return if(localeLang == "rus" || localeLang == "kaz"){
        "rus"
    }else{
        "mon"
    }
}


/**
 * The result never depends on localeLang, because both branches hold the same table. Any key not
 * listed, including an empty or misspelt one, returns the same text as the FEMALE_14 key, so a bad
 * key cannot be told apart from that entry by the result alone.
 */
fun getTraditionalName(localeLang:String, TraditionalName : String) : String{

    // The traditional Mongolian names are shown for every language
    if((localeLang == "eng") || (localeLang == "rus") || (localeLang == "kaz")){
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

    // This table covers every other code, including "mon" and unknown ones. Any entry added or
    // changed here has to be made in the table above as well, or results will differ by language.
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
 * Every language code gets the same status text. The return inside the else branch exits the
 * function directly with the same value the when would yield.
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
fun getHorseRegistrationColor(localeLang: String) : List<String>{
    // localeLang is not used; every caller gets this same list, and it is rebuilt on each call.
    return listOf("Алаг", "Бор", "Буурал", "Зэгэл", "Зээрд", "Ногоон", "Саарал", "Халиун", "Халтар", "Хар", "Хонгор", "Хул", "Хүрэн", "Хээр", "Цавьдар", "Цоохор", "Шарга", "Цагаан", "Тодорхойгүй")
}


fun getHorseRegistrationStatus(localeLang: String) : Map<String, String>{
    // mapOf keeps insertion order, so iterating gives the statuses in the order written here. Only
    // the first status is green; all the others are gray. Its key is the same literal that
    // getSummaryStatusFilter returns, so the two must be kept identical.
    return mapOf("Идэвхитэй" to HorseAppConfig.ThemeConfig.Colors.DARK_GREEN, "Идэвхигүй" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Зарсан" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Алдсан" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Бэлэглэсэн" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Хэрэглэсэн" to HorseAppConfig.ThemeConfig.Colors.GRAY, "Үхсэн" to HorseAppConfig.ThemeConfig.Colors.GRAY)
}


fun getHorseRegistrationGender(localeLang: String) : List<String>{
    // Male comes first, so any index-based choice from this list treats position 0 as male.
    return listOf(
        HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MALE_HORSE,
        HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_FEMALE_HORSE)

}


/**
 * gender must be exactly "MALE". Any other value, including "male", "Male" or an empty string,
 * gets the female label. Both branches return the same labels.
 */
fun getLocaleGender(localeLang: String, gender: String) : String{
    return if(localeLang == "eng" || localeLang == "rus" || localeLang == "kaz"){
        // These literals match HORSE_REGISTRATION_MALE_HORSE and HORSE_REGISTRATION_FEMALE_HORSE;
        // if one side changes, the other must change with it.
        if(gender == "MALE") "Эр" else "Эм"
    }else{
        if(gender == "MALE") "Эр" else "Эм"
    }

}



fun getHorseRegistrationDistrict(localeLang: String) : List<String>{
    // localeLang is not used. The names are kept in alphabetical order, so new names should be
    // inserted in place rather than appended.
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


fun getHorseRegistrationProvince(localeLang: String) : List<String>{
    // localeLang is not used; every caller gets the same 25 names.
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
