/*
 * Wraps a document's service_status list; property names must match stored field names exactly.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

data class FirestoreServiceStatusDocument(
         val service_status : ArrayList<FirestoreServiceStatusEntity> = arrayListOf()
)
