package net.valteza.horseapp.activities

/**
 * File-private, so it does not clash with TAG constants of the same name in other files of this
 * package.
 */
private const val TAG = "ServiceStatusActivity"

private const val SCREEN_NAME = "Service Status Main Menu"
