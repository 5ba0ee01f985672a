/*
 * Carries a horse id with sire and dam values and an index, and implements Parcelable by hand so
 * it can travel through an Android Parcel.
 */
package net.valteza.horseapp.databases.entities

import android.os.Parcel
import android.os.Parcelable

data class PedigreeEntity(
    val horse_id: String,
    val sire_horse: String,
    val dam_horse: String,
    val index: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is three strings then one int, and createFromParcel must read in exactly this
     * order or the values shift between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(horse_id)
        parcel.writeString(sire_horse)
        parcel.writeString(dam_horse)
        parcel.writeInt(index)
    }

    companion object CREATOR : Parcelable.Creator<PedigreeEntity> {
        override fun createFromParcel(parcel: Parcel): PedigreeEntity {
            // The !! throws if a string read back is null, so every string field must be written
            // non-null.
            return PedigreeEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PedigreeEntity?> {
            return arrayOfNulls(size)
        }
    }
}
