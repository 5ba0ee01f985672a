/*
 * Holds a unit's service status fields, all kept as plain strings, including a colour.
 */
package net.valteza.horseapp.databases.entities

data class ServiceStatusEntity(
    val unit_no: String,
    val renewal_date: String,
    val transmission_time: String,
    val sms_time: String,
    val sms_credit: String,
    val information: String,
    val status_color: String
)
