// Shared by the stand-ins for Cloud Firestore and Cloud Storage (stubs/com/google/firebase/firestore and
// storage): the folder that each keeps its data in, and the completed play-services Task of each call.
package com.google.firebase

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File

/** <dir>/[name], where <dir> is the system property firebase.stub.dir or else the app's files dir. */
internal fun stubFolder(context: Context, name: String) = File(System.getProperty("firebase.stub.dir") ?: context.filesDir.path, name)

internal fun <T> complete(work: () -> T): Task<T> =
    try { Tasks.forResult(work()) } catch (e: Exception) { Tasks.forException(e) }
