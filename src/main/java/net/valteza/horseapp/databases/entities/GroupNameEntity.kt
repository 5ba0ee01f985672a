/*
 * Holds a group's id, owning user id, name, description and index, and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the five fields in constructor order,
 * and CREATOR reads them back in that same order, so the two must change together.
 */
package net.valteza.horseapp.databases.entities

import android.os.Parcel
import android.os.Parcelable

data class  GroupNameEntity (
    val id:Int,
    val user_id: String,
    var name: String,
    var description: String,
    val index: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(id)
            writeString(user_id)
            writeString(name)
            writeString(description)
            writeString(index)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GroupNameEntity> = object :
            Parcelable.Creator<GroupNameEntity> {
            override fun createFromParcel(source: Parcel): GroupNameEntity {
                return source.run {
                    // The reads must mirror writeToParcel exactly: one int, then four strings,
                    // each string asserted non-null.
                    GroupNameEntity(readInt(), readString()!!, readString()!!, readString()!!, readString()!!)
                }
            }

            override fun newArray(size: Int): Array<out GroupNameEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
