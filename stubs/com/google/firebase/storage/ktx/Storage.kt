// Stand-in for Cloud Storage's KTX extensions (com.google.firebase:firebase-storage-ktx, not served here):
// Firebase.storage (the default bucket of the FirebaseApp's options) and Firebase.storage("gs://bucket") on the
// served com.google.firebase.ktx.Firebase (firebase-common 21.0.0).
package com.google.firebase.storage.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseApp.getInstance().let { FirebaseStorage(it.applicationContext, it.options.storageBucket) }

fun Firebase.storage(url: String): FirebaseStorage =
    FirebaseStorage(FirebaseApp.getInstance().applicationContext, url.removePrefix("gs://").trimEnd('/'))
