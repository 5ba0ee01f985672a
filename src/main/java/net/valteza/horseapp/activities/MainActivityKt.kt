@file:JvmName("MainActivityKt")

package net.valteza.horseapp.activities

private const val TAG = "MainActivity"

/**
 * Permission and activity request codes must be unique, so that each result can be matched to the
 * request that made it.
 */
private const val READ_PHONE_STATE_REQUEST_CODE = 10
private const val MAPBOX_REQUEST_CODE = 11
private const val MAPBOX_1_REQUEST_CODE = 12

private const val SCREEN_NAME = "Landing Screen"

/**
 * A compile-time flag, so when it is false any code it guards is dead.
 */
private const val ENABLE_FORCE_LOGOUT = true
