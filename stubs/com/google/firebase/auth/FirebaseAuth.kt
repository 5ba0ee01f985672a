// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that is not
// served here: a plain one. signInWithCustomToken succeeds for any non-empty token and makes currentUser the
// user that the token names (its "uid" claim when it is a JWT, else the token itself); signOut clears it.
// The state lives in memory only. Tasks are completed play-services Tasks (listeners on the main looper).
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseAuth internal constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCustomToken(token: String): Task<AuthResult> {
        if (token.isEmpty()) return Tasks.forException(IllegalArgumentException("The custom token is empty"))
        val user = FirebaseUser(uidOf(token))
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    private fun uidOf(token: String): String = runCatching {
        JSONObject(String(Base64.decode(token.split('.')[1], Base64.URL_SAFE))).getString("uid")
    }.getOrDefault(token)
}

class FirebaseUser internal constructor(val uid: String) {
    override fun toString() = "FirebaseUser(uid=$uid)"
}

class AuthResult internal constructor(val user: FirebaseUser)
