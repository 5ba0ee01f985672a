package net.valteza.horseapp.fragments

private const val SCREEN_NAME = "Horse Registration HorseDetails Fragment"

private const val TAG = "HorseRegistrationHorseDetailsFragment"
private const val HORSE_ENTITY = "horseNameEntity"
/**
 * Private here, so the pedigree file's MINIMUM_STALLION_AGE is a separate constant. Change both to
 * keep them equal.
 */
private const val MINIMUM_STALLION_AGE = 4
private const val FEMALE_HORSE = "female"
private const val MALE_HORSE = "male"
private const val GROUP_NAME = "groupName"
