/*
 * Declares a screen name and a log tag, both private to this file.
 */
package net.valteza.horseapp.databases.repositories

private const val SCREEN_NAME = "Normal Location Repository"

private const val TAG = "NormalLocationRepository"
