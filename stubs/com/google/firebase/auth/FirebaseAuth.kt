// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that is not
// served here: a plain one. signInWithCustomToken succeeds for any non-empty token and makes currentUser the
// user whose uid is the token itself (the stand-in token function, stubs/server /auth, answers an HMAC of
// the user's id, not a JWT); signOut clears it.
// The state lives in memory only. Tasks are completed play-services Tasks (listeners on the main looper).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth internal constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCustomToken(token: String): Task<AuthResult> {
        if (token.isEmpty()) return Tasks.forException(IllegalArgumentException("The custom token is empty"))
        currentUser = FirebaseUser(token)
        return Tasks.forResult(AuthResult())
    }

    fun signOut() {
        currentUser = null
    }
}

class FirebaseUser internal constructor(val uid: String) {
    override fun toString() = "FirebaseUser(uid=$uid)"
}

class AuthResult internal constructor()
