package net.valteza.horseapp.adapters

/**
 * Intent extra key under which a unit number is passed; sender and receiver must use the same
 * string.
 */
private const val EXTRA_INTENT = "unitNo"
