@file:JvmName("MapManagementActivityKt")

package net.valteza.horseapp.activities

private const val TAG = "MapManagementActivity"
private const val SCREEN_NAME = "Map Management Main Menu"
private const val REGION_ID = "REGION_ID"
/**
 * Download states, where 0 means not yet downloaded, 1 already downloaded and 2 a new region.
 */
private const val NOT_YET_DOWNLOADED = 0
private const val ALREADY_DOWNLOADED = 1
private const val NEW_REGIONS = 2
