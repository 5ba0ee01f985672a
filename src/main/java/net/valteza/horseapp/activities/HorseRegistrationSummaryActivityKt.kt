package net.valteza.horseapp.activities

/**
 * Log tag and analytics screen name for the summary screen.
 */
private const val TAG = "HorseRegistrationSummary"

private const val SCREEN_NAME = "Horse Registration Summary Activity"
