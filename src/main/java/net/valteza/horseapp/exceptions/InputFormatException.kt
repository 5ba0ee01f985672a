package net.valteza.horseapp.exceptions

/**
 * Exception that is raised when an input is not in a valid format
 *
 */
class InputFormatException(message: String) : Exception(message)
