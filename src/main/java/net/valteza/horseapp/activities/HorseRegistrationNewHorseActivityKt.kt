package net.valteza.horseapp.activities

/**
 * Private to this file, so it does not clash with the stamp activity's constants.
 */
private const val SCREEN_NAME = "Horse Registration NewHorse Activity"

private const val TAG = "HorseRegistrationNewHorse"
