@file:JvmName("LocationSearchPlaceFragmentKt")

package net.valteza.horseapp.fragments

/**
 * Private to this file and not read by any code here.
 */
private const val SCREEN_NAME: String = "Location Search District Main Menu"
private const val TAG = "LocationSearchDistrictActivity"
