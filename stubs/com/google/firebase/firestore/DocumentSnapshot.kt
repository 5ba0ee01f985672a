// Stand-in for Firestore's DocumentSnapshot (com.google.firebase:firebase-firestore, not served here): one
// document as read by DocumentReference.get. toObject maps the fields onto a class by reflection, as
// Firestore does: the class's no-argument constructor (Kotlin makes one when every parameter has a default),
// then each stored field into the Java field of the same name; absent or null fields keep their defaults,
// a number becomes an Int for an Int field (the only number type of the classes the app reads back), lists of
// maps become lists of the element class.
package com.google.firebase.firestore

import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class DocumentSnapshot internal constructor(val data: Map<String, Any?>?) {

    fun getGeoPoint(field: String): GeoPoint? = data?.get(field) as GeoPoint?

    fun getDouble(field: String): Double? = (data?.get(field) as Number?)?.toDouble()

    fun <T> toObject(valueType: Class<T>): T? = data?.let { toBean(it, valueType) }
}

private fun <T> toBean(map: Map<*, *>, type: Class<T>): T {
    val bean = type.getDeclaredConstructor().newInstance()
    for (field in type.declaredFields) {
        if (Modifier.isStatic(field.modifiers)) continue
        val value = map[field.name] ?: continue
        field.isAccessible = true
        field.set(bean, convert(value, field.genericType))
    }
    return bean
}

private fun convert(value: Any, type: Type): Any = when (type) {
    is ParameterizedType ->
        if (value is List<*>) value.mapTo(ArrayList()) { it?.let { element -> convert(element, type.actualTypeArguments[0]) } }
        else convert(value, type.rawType)
    !is Class<*> -> value
    else -> when {
        type.kotlin.javaObjectType == Int::class.javaObjectType -> number(value, type).toInt()
        type.kotlin.javaObjectType.isInstance(value) -> value
        value is Map<*, *> -> toBean(value, type)
        else -> throw IllegalArgumentException("Failed to convert a value of type ${value.javaClass.name} to ${type.name}")
    }
}

private fun number(value: Any, type: Class<*>): Number =
    value as? Number ?: throw IllegalArgumentException("Failed to convert a value of type ${value.javaClass.name} to ${type.name}")
