package net.valteza.horseapp.activities

private const val TAG = "HorseRegistrationSearchActivity"
private const val SCREEN_NAME = "Horse Registration Search Activity"

private const val HORSE_IDS = "horseIds"

private const val MINIMUM_STALLION_AGE = 4

/**
 * ISO 639-1 language code for Mongolian.
 */
private const val LOCALE = "mn"
