/*
 * A RecyclerView adapter lists candidate parent horses while registering the horse identified by
 * horseId, and tapping a row records that horse as sire or dam. Each row shows name, status,
 * colour, birth year, index and a photo, plus the sire and dam names taken from the first matching
 * entry in pedigreedata. A tap updates the optional textView and the shared circleImageView, then
 * queries Amplify DataStore for this user's Pedigree of horseId. It saves a changed or new
 * Pedigree and dismisses mDialog only after the save succeeds.
 */
package net.valteza.horseapp.adapters

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Pedigree
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.hdodenhof.circleimageview.CircleImageView
import java.io.FileNotFoundException
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity
import net.valteza.horseapp.fragments.Hierarchy
import timber.log.Timber

/**
 * Timber log tag for load and DataStore failures in this adapter.
 */
private const val TAG = "HorseRegistrationPedigreeHorseListAdapter"

/**
 * horseNameEntity is the row source and sets the item count, while pedigreedata is only searched
 * by horse id, so the two lists need not line up or match in size.
 */
class HorseRegistrationPedigreeHorseListAdapter(val context: Context, private val horseId: String,
                                                private val horseNameEntity: ArrayList<HorseNameEntity>,
                                                private val pedigreedata: ArrayList<PedigreeEntity>,
                                                private val hierarchy: Hierarchy,
                                                private val circleImageView: CircleImageView,
                                                private val mDialog: AlertDialog,
                                                private val textView: TextView? = null)
    : RecyclerView.Adapter<HorseRegistrationPedigreeHorseListAdapter.HorseRegistrationPedigreeHorstListAdapterViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Caches the row's views once at inflation so binding does not repeat findViewById.
     */
    inner class HorseRegistrationPedigreeHorstListAdapterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val color: TextView = itemView.findViewById(R.id.color)
        val birthYear: TextView = itemView.findViewById(R.id.birth_year)
        val profileImage: ImageView = itemView.findViewById(R.id.horse_image)
        val pedigree: TextView = itemView.findViewById(R.id.pedigree)
        val counter: TextView = itemView.findViewById(R.id.counter)
        val pedigreeRunningNumber: ImageView = itemView.findViewById(R.id.pedigreeRunningNumber)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationPedigreeHorstListAdapterViewHolder {
        val itemView = inflater.inflate(R.layout.horse_registration_pedigree_horse_list_recyclerview_item, parent, false)
        return HorseRegistrationPedigreeHorstListAdapterViewHolder(itemView)
    }

    /**
     * Fills one row from horseNameEntity[position] and installs a click handler that captures that
     * row's data.
     */
    override fun onBindViewHolder(holder: HorseRegistrationPedigreeHorstListAdapterViewHolder, position: Int) {
        val data = horseNameEntity[position]
        holder.name.text = "${data.name} (${data.status})"
        holder.color.text = data.color
        holder.birthYear.text = data.year_of_birth
        holder.counter.text = data.index.toString()
        // Both labels default to the not-available string and keep it when no pedigreedata entry
        // has this horse's id.
        var pedigreeHorse = "Эц: ${context.getString(R.string.na)}"
        var pedigreeMareHorse = "Эх: ${context.getString(R.string.na)}"

        // Every entry is scanned, so if several share the horse id, the last one's sire and dam
        // names are shown.
        pedigreedata.onEach {
            if(it.horse_id == data.id) {
                pedigreeHorse = "Эц: ${it.sire_horse}"
                pedigreeMareHorse = "Эх: ${it.dam_horse}"
            }
        }

        holder.pedigree.text = String.format(context.getString(R.string.horse_registration_pedigree),
            pedigreeHorse, pedigreeMareHorse)

        // Rows without an image URI get the hidden-image icon; the placeholder shows while Glide
        // loads a 256 by 256 copy.
        if(data.profile_image_uri != null) {
            try {
                Glide.with(context)
                    .load(data.profile_image_uri)
                    .placeholder(R.drawable.ic_baseline_file_download_grey_24)
                    .override(256, 256)
                    .into(holder.profileImage)
            } catch (e: FileNotFoundException) {
                Timber.tag(TAG).e("Profile image does not exist " + data.profile_image_uri)
                holder.profileImage.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
            }
        } else {
            holder.profileImage.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
        }

        // textView is optional, so the summary line is written only when the caller supplied one.
        holder.itemView.setOnClickListener {
            if(textView != null) {
                textView.text = String.format(
                    context.getString(R.string.horse_registration_horse_pedigree_name),
                    data.name, data.color, data.status, data.year_of_birth
                )
            }
            if (data.profile_image_uri == null) {
                circleImageView.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
            } else {
                Glide.with(context)
                    .load(data.profile_image_uri)
                    .placeholder(R.drawable.ic_baseline_file_download_grey_24)
                    .override(256, 256)
                    .into(circleImageView)
            }

            // The chosen horse's id is stored as the image's content description so other code can
            // read back the selection from the view.
            circleImageView.contentDescription = data.id
            // The query filters on the registering horse (horseId) and the current user, not on
            // the tapped horse.
            Amplify.DataStore.query(
                Pedigree::class.java, Where.matches(
                    Pedigree.USER_ID.eq(HorseAppApplication.userId).and(Pedigree.HORSE_ID.eq(horseId))),
                {
                    // Update the existing pedigree or create a new one, setting sire or dam by the horse's gender
                    val pedigreeEntity = when {
                        // Only the first result is edited and any further matches are ignored; for
                        // example, if a stored record has sire A and dam B and male horse C is
                        // tapped, the copy keeps dam B and sets sire C.
                        it.hasNext() -> {
                            // Only an exact match with the male constant sets the sire; every
                            // other gender value, including null, sets the dam.
                            when (data.gender) {
                                HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MALE_HORSE -> {
                                    it.next().copyOfBuilder().sireHorseId(data.id).build()
                                } else -> {
                                    it.next().copyOfBuilder().damHorseId(data.id).build()
                            }
                        }
                    }
                    else -> {
                        // With no stored record, a new Pedigree is built carrying only the user
                        // id, horseId and the one parent slot.
                        when (data.gender) {
                            HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MALE_HORSE -> {
                                Pedigree.builder().userId(HorseAppApplication.userId).horseId(horseId)
                                    .sireHorseId(data.id).build()
                            } else -> {
                            Pedigree.builder().userId(HorseAppApplication.userId).horseId(horseId)
                                .damHorseId(data.id).build()
                        }
                        }
                    }

                    }
                    Amplify.DataStore.save(pedigreeEntity,
                        {
                            run {
                                // The dialog is dismissed on the UI thread because it is a view
                                // and this callback is not assumed to run there.
                                ThreadUtils.runOnUiThread {
                                    mDialog.dismiss()
                                }
                            }
                        },
                        {
                            // On a failed save the dialog stays open and the error is only
                            // reported to Crashlytics and the log.
                            FirebaseCrashlytics.getInstance().recordException(it)
                            Timber.tag(TAG).e(it)
                        })
                },
                {
                    // On a failed query nothing is saved and the dialog stays open.
                    FirebaseCrashlytics.getInstance().recordException(it)
                    Timber.tag(TAG).e(it)
                })
        }
    }

    /**
     * Counts only horseNameEntity, matching the index used in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return horseNameEntity.size
    }
}
