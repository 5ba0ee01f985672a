/*
 * Describes a stamp image by id, name, optional display name and description, default flag and
 * content Uri, and implements Parcelable so instances can pass between Android components.
 */
package net.valteza.horseapp.databases.entities

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class StampImageEntity(
    val id: String,
    val name: String,
    var displayName: String?,
    var description: String?,
    var isDefault: Boolean,
    val uri: Uri
) : Parcelable, Serializable {

    /**
     * Writes fields in constructor order, storing the boolean as 1 or 0; createFromParcel must
     * read them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(displayName)
        parcel.writeString(description)
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StampImageEntity> {
        override fun createFromParcel(parcel: Parcel): StampImageEntity {
            // Reads in write order; id, name and uri are asserted non-null, so a parcel lacking
            // them throws.
            return StampImageEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readParcelable(StampImageEntity::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<StampImageEntity?> {
            return arrayOfNulls(size)
        }
    }
}
