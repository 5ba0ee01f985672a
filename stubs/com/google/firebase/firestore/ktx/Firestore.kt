// Stand-in for Firestore's KTX extensions (com.google.firebase:firebase-firestore-ktx, not served here):
// Firebase.firestore on the served com.google.firebase.ktx.Firebase (firebase-common 21.0.0), and toObject<T>().
// The store's folder is the system property firebase.stub.dir, else the default FirebaseApp's files dir.
package com.google.firebase.firestore.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.stubFolder

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore(stubFolder(FirebaseApp.getInstance().applicationContext, "firestore"))

inline fun <reified T> DocumentSnapshot.toObject(): T? = toObject(T::class.java)
