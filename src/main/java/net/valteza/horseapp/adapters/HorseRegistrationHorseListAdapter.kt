/*
 * Binds a list of HorseNameEntity rows to cards showing the name, the index, a colored status
 * badge, a color-and-age label and sire/dam lines, and opens a details screen when a card is
 * tapped. Each bind scans the pedigree list for rows whose horse_id equals the horse's id. It
 * works out the age label locally from the current calendar year and the birth year. The progress
 * view passed in is hidden once the first row view is created, so it stays visible while the list
 * is empty.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.FileNotFoundException
import java.util.Calendar

import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationHorseDetailsActivity
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity

import timber.log.Timber

private const val TAG = "HorseRegistrationHorseListAdapter"

private const val MINIMUM_STALLION_AGE = 4

/**
 * Extra keys for the details intent; whatever reads the extras has to use these same strings.
 */
private const val GROUP_NAME = "groupName"

private const val MEDIA_URI = "mediaUri"

private const val HORSE_NAME_ENTITY = "horseNameEntity"

/**
 * Positions map straight onto data, which the adapter reads but never changes, so the owner must
 * notify the adapter after changing it. pedigreedata is only searched, once per bound row.
 */
class HorseRegistrationHorseListAdapter(
    val context: Context,
    private val data: ArrayList<HorseNameEntity>,
    private val pedigreedata: ArrayList<PedigreeEntity>,
    private val groupName: String?,
    progressBar: View
) : RecyclerView.Adapter<HorseRegistrationHorseListAdapter.HorseRegistrationHorseListViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Kept only so onCreateViewHolder can hide it; the adapter never shows it again.
     */
    private val loader = progressBar

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationHorseListViewHolder {
        val item = inflater.inflate(
            R.layout.horse_registration_horse_list_recyclerview_item,
            parent,
            false
        )
        // Runs for every created view, but setting GONE again has no further effect.
        loader.visibility = View.GONE

        return HorseRegistrationHorseListViewHolder(item)
    }

    /**
     * Looks the child views up once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class HorseRegistrationHorseListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val horseName: TextView = itemView.findViewById(R.id.title)
        val desc: TextView = itemView.findViewById(R.id.description)
        val colorTraditionalName: TextView = itemView.findViewById(R.id.color_traditional_name)
        val profile: ImageView = itemView.findViewById(R.id.horse_image)
        val status: TextView = itemView.findViewById(R.id.status)
        val counter: TextView = itemView.findViewById(R.id.counter)

    }

    override fun onBindViewHolder(holder: HorseRegistrationHorseListViewHolder, position: Int) {
        val horse = data[position]

        // The listener is replaced on every bind, so a recycled row opens the horse it currently
        // shows rather than an earlier one.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, HorseRegistrationHorseDetailsActivity::class.java)
            intent.putExtra(HORSE_NAME_ENTITY, horse)
            intent.putExtra(GROUP_NAME, groupName)
            context.startActivity(intent)
        }

        holder.status.text = horse.status
        // The status string is both the badge text and the key into the configured status color
        // map, and the mapped value is parsed as a color string such as "#4CAF50".
        holder.status.setBackgroundTintList(
            ColorStateList.valueOf(
                Color.parseColor(
                    HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_STATUS[horse.status]
                )
            )
        )
        holder.horseName.text = horse.name
        // Shows the entity's own index field, not the adapter position, so the number follows the
        // data and not the scroll order.
        holder.counter.text = horse.index.toString()
        populateHorseCallLocal(horse, holder.colorTraditionalName)

        // Fallbacks that stay in place when no pedigree row matches this horse.
        var json = "Эц: " + context.getString(R.string.na)
        var exh = "Эх: " + context.getString(R.string.na)

        // The loop does not stop at the first match, so the last matching row wins: with two rows
        // for horse_id 7, the second row's sire and dam are shown.
        for (item in pedigreedata) {
            if (item.horse_id == horse.id) {
                json = "Эц: " + item.sire_horse
                exh = "Эх: " + item.dam_horse
            }
        }

        // The format string takes the two prefixed lines as its two arguments, sire first and dam
        // second.
        holder.desc.text = String.format(context.getString(R.string.horse_registration_pedigree), json, exh)

        try {
            // A null uri shows the hide-image icon straight away. Otherwise Glide shows the
            // download placeholder until the image, scaled to 256x256, arrives.
            horse.profile_image_uri?.let {
                Glide.with(context)
                    .load(horse.profile_image_uri)
                    .placeholder(R.drawable.ic_baseline_file_download_grey_24)
                    .override(256, 256)
                    .into(holder.profile)
            } ?: run {
                holder.profile.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
            }
        } catch (e: FileNotFoundException) {
            Timber.tag(TAG).e("Profile image does not exist " + horse.profile_image_uri)
            holder.profile.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
        }
    }

    private fun populateHorseCall(horse: Horse, state: TextView) {
        val currentCalendar = Calendar.getInstance()
        val currentYear = currentCalendar.get(Calendar.YEAR)
        val herseAge = currentYear - Integer.parseInt(horse.yearOfBirth)

        if (herseAge < MINIMUM_STALLION_AGE) {
            Amplify.DataStore.query(
                HorseCall::class.java,
                Where.matches(
                    HorseCall.AGE_START.le(herseAge)
                        .and(HorseCall.AGE_END.gt(herseAge))
                        .and(HorseCall.GENDER.eq(horse.gender))
                ),
                { horseCalls: Iterator<HorseCall> ->
                    while (horseCalls.hasNext()) {
                        // TODO Not sure if there should be multiple or not
                        val horseCall = horseCalls.next()
                        val name = horse.color + " " + horseCall.name + " (" + horse.yearOfBirth + ")"
                        ThreadUtils.runOnUiThread {
                            state.text = name
                        }
                    }
                },
                { error: DataStoreException ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag(TAG).e(error)
                }
            )
        } else {
            Amplify.DataStore.query(
                HorseCall::class.java,
                Where.matches(
                    HorseCall.AGE_START.le(herseAge)
                        .and(HorseCall.AGE_END.gt(herseAge))
                        .and(HorseCall.GENDER.eq(horse.gender))
                        .and(HorseCall.IS_STALLION.eq(horse.isStallion))
                ),
                { horseCallsIterator ->
                    val horseCall = horseCallsIterator.next()
                    val name = horse.color + " " + horseCall.name + " (" + horse.yearOfBirth + ")"
                    ThreadUtils.runOnUiThread {
                        state.text = name
                    }
                },
                { error: DataStoreException ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag(TAG).e(error)
                }
            )
        }

    }


    /**
     * Builds "color type (year)" on the calling thread. Age is the current year minus the parsed
     * birth year, so a birth year three below the current year gives 3 and picks the age-3 pair. A
     * non-numeric year_of_birth makes Integer.parseInt throw NumberFormatException.
     */
    private fun populateHorseCallLocal(horse: HorseNameEntity, state: TextView) {
        val currentCalendar = Calendar.getInstance()
        val currentYear = currentCalendar.get(Calendar.YEAR)
        val herseAge = currentYear - Integer.parseInt(horse.year_of_birth)
        val gender = horse.gender
        val isStallion = horse.is_stallion
        // For ages 0 to 3 the choice depends only on gender. Gender is compared with a single
        // literal, so any other value, including null, takes the second label.
        val herseType = when (herseAge) {
            0 -> if (gender == "Эр") "Эр Унага" else "Охин Унага"
            1 -> if (gender == "Эр") "Эр Даага" else "Охин Даага"
            2 -> if (gender == "Эр") "Шүдлэн Үрээ" else "Шүдлэн Байдас"
            3 -> if (gender == "Эр") "Хязаалан Үрээ" else "Хязаалан Байдас"
            // From age 4 up, is_stallion is checked before gender, so a stallion gets the stallion
            // label whatever its gender field holds.
            4 -> if (isStallion) "Соёолон Азарга" else {
                if (gender == "Эр") "Соёолон Морь" else "Соёолон Гүү"
            }
            5 -> if (isStallion) "Хавчиг Азарга" else {
                if (gender == "Эр") "Хавчиг Морь" else "Хавчиг Гүү"
            }
            6 -> if (isStallion) "Бүдүүн Азарга" else {
                if (gender == "Эр") "Бүдүүн Морь" else "Бүдүүн Гүү"
            }
            else -> if (isStallion) "Хөгшин Азарга" else {
                if (gender == "Эр") "Хөгшин Морь" else "Хөгшин Гүү"
            }
        }
        val name = horse.color + " " + herseType + " (" + horse.year_of_birth + ")"
        state.text = name
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
