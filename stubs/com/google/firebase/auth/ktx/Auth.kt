// Stand-in for Firebase Authentication's KTX extension (com.google.firebase:firebase-auth-ktx, not served
// here): Firebase.auth, one FirebaseAuth for the process, on the served com.google.firebase.ktx.Firebase.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAuth()

val Firebase.auth: FirebaseAuth
    get() = instance
