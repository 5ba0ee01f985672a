package net.valteza.horseapp.exceptions

/**
 * Exception that is raised when the longitude is not valid
 *
 */
class InvalidLongitude(message: String): Exception(message)
