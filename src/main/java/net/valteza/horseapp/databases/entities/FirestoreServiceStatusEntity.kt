/*
 * Maps one service-status row from Firestore; snake_case property names match document fields, and
 * each value is a string defaulting to empty.
 */
package net.valteza.horseapp.databases.entities

data class FirestoreServiceStatusEntity(
    val unit_no: String = "",
    val renewal_date: String = "",
    val transmission_time: String = "",
    val sms_time: String = "",
    val sms_credit: String = "",
    val information: String = "",
    val status_color: String =""
)
