package net.valteza.horseapp.fragments

private const val TAG = "HorseRegistrationHorseEditFragment"
/**
 * These strings are the same as in the details and media files but declared privately. Editing one
 * copy leaves the others unchanged.
 */
private const val HORSE_ENTITY = "horseNameEntity"
private const val GROUP_NAME = "groupName"
