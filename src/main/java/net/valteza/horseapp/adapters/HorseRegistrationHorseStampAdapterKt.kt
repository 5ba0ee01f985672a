@file:JvmName("HorseRegistrationHorseStampAdapterKt")

package net.valteza.horseapp.adapters

private const val TAG = "HorseRegistrationHorseStampAdapter"
