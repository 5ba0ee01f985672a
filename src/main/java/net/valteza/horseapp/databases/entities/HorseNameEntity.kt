/*
 * Defines a Room table row for one horse that can also be passed between Android components as a
 * Parcelable. writeToParcel writes the fields in one fixed order, and CREATOR.createFromParcel
 * reads them back in exactly that order, so the two sequences must always change together.
 * Nullable columns are written as they are. Reads of the non-null String columns are asserted with
 * !!, so those fields throw if a parcel carries null in their slot.
 */
package net.valteza.horseapp.databases.entities

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class HorseNameEntity(

        @PrimaryKey
        @ColumnInfo
        val id: String,

        @ColumnInfo
        val user_id: String,

        @ColumnInfo
        val name: String,

        @ColumnInfo
        val information: String?, // desc of horse

        @ColumnInfo
        val left_stamp_uri: Uri?,

        @ColumnInfo
        val right_stamp_uri: Uri?,

        @ColumnInfo
        val year_of_birth: String,

        @ColumnInfo
        val year_of_dead: String,

        @ColumnInfo
        val gender: String,

        @ColumnInfo
        val status: String,

        @ColumnInfo
        val color: String,

        @ColumnInfo
        val birth_district: String,

        @ColumnInfo
        val birth_province: String,

        @ColumnInfo
        val is_stallion: Boolean,

        @ColumnInfo
        var index: Int,

        @ColumnInfo
        val tag_ids: ArrayList<String>?,

        @ColumnInfo
        val profile_image_uri: Uri?,

        @ColumnInfo
        val owner: String?,

        @ColumnInfo
        val chip_id: String?

) : Parcelable {

    /**
     * Fields go out in constructor order. The three Uri fields use writeParcelable, which also
     * records a null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.user_id)
        out.writeString(this.name)
        out.writeString(this.information)
        out.writeParcelable(this.left_stamp_uri, flags)
        out.writeParcelable(this.right_stamp_uri, flags)
        out.writeString(this.year_of_birth)
        out.writeString(this.year_of_dead)
        out.writeString(this.gender)
        out.writeString(this.status)
        out.writeString(this.color)
        out.writeString(this.birth_district)
        out.writeString(this.birth_province)
        // Parcel has no Boolean writer used here, so true becomes 1 and false becomes 0; the
        // reader treats any non-zero value as true.
        out.writeInt(if (this.is_stallion) 1 else 0)
        out.writeInt(this.index)
        // A null tag_ids list is written as a null marker, and createStringArrayList returns null
        // for it, so null and empty lists stay distinct.
        out.writeStringList(this.tag_ids)
        out.writeParcelable(this.profile_image_uri, flags)
        out.writeString(this.owner)
        out.writeString(this.chip_id)
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcel looks up
     * when rebuilding this class.
     */
    companion object CREATOR : Parcelable.Creator<HorseNameEntity> {
        override fun createFromParcel(parcel: Parcel): HorseNameEntity {
            val id = parcel.readString()!!
            val user_id = parcel.readString()!!
            val name = parcel.readString()!!
            val information = parcel.readString()
            // The entity's own class loader is used to instantiate the stored Uri; a null slot
            // yields null.
            val left_stamp_uri = parcel.readParcelable<Uri>(HorseNameEntity::class.java.classLoader)
            val right_stamp_uri = parcel.readParcelable<Uri>(HorseNameEntity::class.java.classLoader)
            val year_of_birth = parcel.readString()!!
            val year_of_dead = parcel.readString()!!
            val gender = parcel.readString()!!
            val status = parcel.readString()!!
            val color = parcel.readString()!!
            val birth_district = parcel.readString()!!
            val birth_province = parcel.readString()!!
            // Any non-zero int maps to true, for example 1 gives true and 0 gives false.
            val is_stallion = parcel.readInt() != 0
            val index = parcel.readInt()
            val tag_ids = parcel.createStringArrayList()
            val profile_image_uri = parcel.readParcelable<Uri>(HorseNameEntity::class.java.classLoader)
            val owner = parcel.readString()
            val chip_id = parcel.readString()
            return HorseNameEntity(id, user_id, name, information,
                    left_stamp_uri, right_stamp_uri,
                    year_of_birth, year_of_dead, gender, status, color,
                    birth_district, birth_province, is_stallion, index,
                    tag_ids, profile_image_uri, owner, chip_id)
        }

        /**
         * Gives Parcel an empty, all-null array of the requested size to fill when reading arrays
         * of this type.
         */
        override fun newArray(size: Int): Array<HorseNameEntity?> {
            return arrayOfNulls(size)
        }
    }
}
