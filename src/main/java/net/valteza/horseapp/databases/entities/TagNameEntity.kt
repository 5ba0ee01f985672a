/*
 * Holds a user's tag, whose name can be changed in place.
 */
package net.valteza.horseapp.databases.entities

data class TagNameEntity(
    val id:Int,
    val user_id: String,
    var name: String,
    val index: String
)
