/*
 * Distinguishes an add event from a remove event; it has exactly two values.
 */
package net.valteza.horseapp.activities

enum class TagEvent { ADD, REMOVE }
