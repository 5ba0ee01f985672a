// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), a server that is not served
// here. It keeps each object for real as a file, gs://<bucket>/<path> at <dir>/storage/<bucket>/<path>, where
// <dir> is the system property firebase.stub.dir or else the app's files dir (from the FirebaseApp). A transfer
// is done before putFile/getFile returns, and its task is a completed play-services Task whose listeners run on
// the main looper (under Robolectric's paused looper: at its next idle). Only the members that the app calls.
package com.google.firebase.storage

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.complete
import com.google.firebase.stubFolder
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.Executor

class FirebaseStorage internal constructor(internal val context: Context, private val bucket: String?) {
    internal val root = stubFolder(context, "storage")

    val reference: StorageReference
        get() = StorageReference(this, requireNotNull(bucket) { "No storage bucket" }, "")

    /** [fullUrl] is gs://<bucket>/<path>. */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        require(fullUrl.startsWith("gs://")) { "Only gs:// URLs are supported: $fullUrl" }
        val bucketAndPath = fullUrl.removePrefix("gs://")
        return StorageReference(this, bucketAndPath.substringBefore('/'), bucketAndPath.substringAfter('/', ""))
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, private val bucket: String, path: String) {
    private val path = path.split('/').filter { it.isNotEmpty() }.joinToString("/")
    private val file get() = File(storage.root, "$bucket/$path")

    fun child(pathString: String) = StorageReference(storage, bucket, "$path/$pathString")

    /** Fails when no object is kept at this path. */
    val metadata: Task<StorageMetadata>
        get() = complete { if (file.isFile) StorageMetadata() else throw notFound() }

    /** Transfers finish before putFile/getFile return, so none is ever running. */
    val activeDownloadTasks: List<FileDownloadTask> get() = emptyList()

    fun putFile(uri: Uri): UploadTask = UploadTask(complete {
        file.parentFile?.mkdirs()
        val input = storage.context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        val size = input.use { source -> file.outputStream().use { source.copyTo(it) } }
        UploadTask.TaskSnapshot(size, size)
    })

    fun getFile(destinationFile: File): FileDownloadTask = FileDownloadTask(complete {
        if (!file.isFile) throw notFound()
        destinationFile.parentFile?.mkdirs()
        file.copyTo(destinationFile, overwrite = true)
        FileDownloadTask.TaskSnapshot()
    })

    private fun notFound() = FileNotFoundException("Object does not exist at location $this")

    override fun toString() = "gs://$bucket/$path"
}

class StorageMetadata internal constructor()

fun interface OnProgressListener<S> { fun onProgress(snapshot: S) }

fun interface OnPausedListener<S> { fun onPaused(snapshot: S) }

/** A transfer's play-services Task; its listeners are those of the completed task it holds. */
abstract class StorageTask<S> internal constructor(private val task: Task<S>) : Task<S>() {
    override fun isComplete() = task.isComplete
    override fun isSuccessful() = task.isSuccessful
    override fun isCanceled() = task.isCanceled
    override fun getResult(): S = task.result
    override fun <X : Throwable> getResult(exceptionType: Class<X>): S = task.getResult(exceptionType)
    override fun getException(): Exception? = task.exception
    override fun addOnSuccessListener(listener: OnSuccessListener<in S>): Task<S> = apply { task.addOnSuccessListener(listener) }
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in S>): Task<S> = apply { task.addOnSuccessListener(executor, listener) }
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in S>): Task<S> = apply { task.addOnSuccessListener(activity, listener) }
    override fun addOnFailureListener(listener: OnFailureListener): Task<S> = apply { task.addOnFailureListener(listener) }
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task<S> = apply { task.addOnFailureListener(executor, listener) }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<S> = apply { task.addOnFailureListener(activity, listener) }
}

class UploadTask internal constructor(task: Task<TaskSnapshot>) : StorageTask<UploadTask.TaskSnapshot>(task) {
    class TaskSnapshot internal constructor(val bytesTransferred: Long, val totalByteCount: Long)

    /** The whole file moves in one step, so progress is reported once, when the upload has succeeded. */
    fun addOnProgressListener(listener: OnProgressListener<TaskSnapshot>): UploadTask =
        apply { addOnSuccessListener { listener.onProgress(it) } }

    /** A copy into a local folder never pauses. */
    fun addOnPausedListener(listener: OnPausedListener<TaskSnapshot>): UploadTask = this
}

class FileDownloadTask internal constructor(task: Task<TaskSnapshot>) : StorageTask<FileDownloadTask.TaskSnapshot>(task) {
    class TaskSnapshot internal constructor()
}
