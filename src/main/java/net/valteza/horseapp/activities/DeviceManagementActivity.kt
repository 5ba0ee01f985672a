package net.valteza.horseapp.activities

/**
 * Screen name string, in the same form as the analytics screen names in the other activities.
 */
private const val SCREEN_NAME = "Device Management Activity"
private const val TAG = "DeviceManagementActivity"
