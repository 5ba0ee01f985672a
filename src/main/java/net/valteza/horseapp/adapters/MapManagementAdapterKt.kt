package net.valteza.horseapp.adapters

private const val TAG = "MapManagementAdapter"
private const val REGION_ID = "REGION_ID"
private const val DEBUG_TAG = "OfflinePlugin"
private const val SCREEN_NAME = "Map Management Adapter"
/**
 * Region download states. The three values must stay distinct.
 */
private const val NOT_YET_DOWNLOADED = 0
private const val ALREADY_DOWNLOADED = 1
private const val NEW_REGIONS = 2
