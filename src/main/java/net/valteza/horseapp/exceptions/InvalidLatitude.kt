package net.valteza.horseapp.exceptions

/**
 * Exception that is raised when the latitude is not valid
 *
 */
class InvalidLatitude(message: String) : Exception(message)
