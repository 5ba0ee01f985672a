/*
 * Two values for a horse's sex, MALE and FEMALE.
 */
package net.valteza.horseapp.fragments

enum class Gender {
    MALE, FEMALE
}
