package net.valteza.horseapp.fragments

private const val TAG = "HorseRegistrationHorsePedigreeFragment"

private const val HORSE_ENTITY = "horseNameEntity"
/**
 * This is a separate private copy of the details file's value 4, and the two are not linked.
 */
private const val MINIMUM_STALLION_AGE = 4

private const val ALPHA = 0.3f
