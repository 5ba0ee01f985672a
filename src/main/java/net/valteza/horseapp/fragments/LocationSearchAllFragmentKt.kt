package net.valteza.horseapp.fragments

private const val SCREEN_NAME: String = "Location Search District Main Menu"

private const val TAG: String = "LocationSearchDistrictActivity"
