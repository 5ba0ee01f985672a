// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), a server that is not served here.
// It keeps each document for real as a JSON file under <dir>/firestore/<collection>/<document>….json, where
// <dir> is the system property firebase.stub.dir or else the app's files dir (from the FirebaseApp). This
// folder is both the server and the cache, so a CACHE read returns what was written; a CACHE read of a
// document never written fails, as a cache miss does. Every call does its work at once and returns a
// completed play-services Task; the Task delivers listeners on the main looper (under Robolectric's paused
// looper: at its next idle). Only the members that the app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.complete
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class FirebaseFirestore internal constructor(private val root: File) {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(root, checkId(collectionPath))
}

class CollectionReference internal constructor(private val root: File, private val path: String) {
    fun document(documentPath: String): DocumentReference = DocumentReference(root, path + "/" + checkId(documentPath))
}

class DocumentReference internal constructor(private val root: File, private val path: String) {
    private val file get() = File(root, "$path.json")

    fun collection(collectionPath: String): CollectionReference = CollectionReference(root, path + "/" + checkId(collectionPath))

    /** Only merging writes are called: fields of [data] replace the stored ones, nested maps merge field by field. */
    fun set(data: Any, options: SetOptions): Task<Void?> = complete {
        @Suppress("UNCHECKED_CAST")
        val merged = merge(read() ?: HashMap(), data as Map<String, Any?>)
        file.parentFile?.mkdirs()
        file.writeText(encode(merged).toString())
        null
    }

    fun get(): Task<DocumentSnapshot> = get(Source.DEFAULT)

    fun get(source: Source): Task<DocumentSnapshot> = complete {
        val data = read()
        if (data == null && source == Source.CACHE) throw FirebaseException("Failed to get document from cache: $path")
        DocumentSnapshot(data)
    }

    fun delete(): Task<Void?> = complete { file.delete(); null }

    @Suppress("UNCHECKED_CAST")
    private fun read(): MutableMap<String, Any?>? = if (file.isFile) decode(JSONObject(file.readText())) as MutableMap<String, Any?> else null
}

class SetOptions private constructor() {
    companion object {
        fun merge() = SetOptions()
    }
}

enum class Source { DEFAULT, SERVER, CACHE }

data class GeoPoint(val latitude: Double, val longitude: Double)

// An empty id names no document (the app catches the IllegalArgumentException that this gives).
private fun checkId(id: String): String = id.also { require(it.isNotEmpty()) { "Invalid path: an empty segment" } }

@Suppress("UNCHECKED_CAST")
private fun merge(into: MutableMap<String, Any?>, data: Map<String, Any?>): MutableMap<String, Any?> {
    for ((key, value) in data) {
        val old = into[key]
        into[key] = if (value is Map<*, *> && old is MutableMap<*, *>) merge(old as MutableMap<String, Any?>, value as Map<String, Any?>) else value
    }
    return into
}

// org.json writes a whole Double as an integer, so doubles and GeoPoints are tagged; integers are kept as Long.
private fun encode(value: Any?): Any = when (value) {
    null -> JSONObject.NULL
    is GeoPoint -> JSONObject().put("@geopoint", JSONArray().put(value.latitude).put(value.longitude))
    is Double, is Float -> JSONObject().put("@double", (value as Number).toDouble())
    is Number -> value.toLong()
    is String, is Boolean -> value
    is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), encode(v)) } }
    is Iterable<*> -> JSONArray().apply { value.forEach { put(encode(it)) } }
    is Array<*> -> encode(value.asList())
    else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass.name}")
}

private fun decode(value: Any?): Any? = when {
    value == null || value == JSONObject.NULL -> null
    value is JSONObject && value.has("@geopoint") -> value.getJSONArray("@geopoint").let { GeoPoint(it.getDouble(0), it.getDouble(1)) }
    value is JSONObject && value.has("@double") -> value.getDouble("@double")
    value is JSONObject -> value.keys().asSequence().associateWithTo(HashMap<String, Any?>()) { decode(value.get(it)) }
    value is JSONArray -> (0 until value.length()).mapTo(ArrayList()) { decode(value.get(it)) }
    value is Number && value !is Double -> value.toLong()
    else -> value
}
