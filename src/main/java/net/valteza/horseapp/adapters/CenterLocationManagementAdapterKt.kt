package net.valteza.horseapp.adapters

/**
 * File-private log tag and screen name for this adapter.
 */
private const val TAG = "CenterLocationManagementAdapter"

private const val SCREEN_NAME = "Center Location Management Adapter"
