/*
 * Holds one media item's name, URI, video flag, owning user, deleted flag, byte size, sync flag
 * and horse id, and can be sent either as a Parcelable or through Java serialization.
 * writeToParcel and CREATOR must handle the fields in the same order, and the booleans travel as
 * ints.
 */
package net.valteza.horseapp.databases.entities

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class HorseMediaEntity(
    val name: String,
    val uri: Uri,
    val is_video: Boolean,
    val user_id: String,
    val is_deleted: Boolean,
    val size_in_bytes: Int,
    val is_synchronized: Boolean,
    val horse_id : String
): Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(name)
            // The Uri is written as a nested Parcelable, and createFromParcel reads it back with
            // this class's class loader.
            writeParcelable(uri, flags)
            // True is written as 1 and false as 0.
            writeInt(if(is_video) 1 else 0)
            writeString(user_id)
            writeInt(if(is_deleted) 1 else 0)
            writeInt(size_in_bytes)
            writeInt(if(is_synchronized) 1 else 0)
            writeString(horse_id)
        }
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<HorseMediaEntity> = object :
            Parcelable.Creator<HorseMediaEntity> {
            override fun createFromParcel(source: Parcel): HorseMediaEntity {
                return source.run {
                    // Any nonzero int reads back as true, so the 1 and 0 written above become true
                    // and false again.
                    HorseMediaEntity(readString()!!, readParcelable(HorseMediaEntity::class.java.classLoader)!!, readInt() != 0,
                                readString()!!, readInt()!= 0, readInt(), readInt() != 0, readString()!!)
                }
            }

            override fun newArray(size: Int): Array<out HorseMediaEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

}
