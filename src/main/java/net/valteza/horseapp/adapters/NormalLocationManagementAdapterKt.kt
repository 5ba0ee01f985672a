package net.valteza.horseapp.adapters

/**
 * File-private constants, so each adapter file can declare its own TAG.
 */
private const val TAG = "NormalLocationManagementAdapter"
private const val SCREEN_NAME = "Normal Location Management Adapter"
