package net.valteza.horseapp.activities

private const val TAG = "HorseRegistrationSyncActivity"

private const val SCREEN_NAME = "Horse Registration Sync Activity"

private const val DOWNLOAD_REFERENCE = "downloadReference"

/**
 * Content provider authority. It must equal the authority the provider is registered under.
 */
private const val AUTHORITY = "net.valteza.horseapp.storage"
