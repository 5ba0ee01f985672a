/*
 * Backs a RecyclerView list of horse search results, turning each HorseNameEntity into one row.
 * Each row shows name, counter, status and photo, plus a sire/dam line matched from the separate
 * pedigree list by horse id. It also shows a traditional age-and-gender title computed locally
 * from birth year and stallion flag. Tapping a row opens the horse details screen with that
 * entity. A DataStore-backed variant of the title lookup, and a converter from the Amplify Horse
 * model to HorseNameEntity, sit alongside the local path.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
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

/**
 * Tag passed to Timber for this adapter's log lines.
 */
private const val TAG = "HorseRegistrationSearchAdapter"
private const val HORSE_ID = "horseId"
/**
 * Intent extra keys; the details activity must read the same keys to receive the tapped horse and
 * its group.
 */
private const val HORSE_NAME_ENTITY = "horseNameEntity"
private const val GROUP_NAME = "groupName"
private const val MINIMUM_STALLION_AGE = 4

/**
 * Both lists are held by reference; rows index into data by position, while pedigreedata is
 * scanned in full on every bind.
 */
class HorseRegistrationSearchAdapter(
    val context: Context,
    private val data: ArrayList<HorseNameEntity>,
    private val pedigreedata: ArrayList<PedigreeEntity>
) : RecyclerView.Adapter<HorseRegistrationSearchAdapter.HorseRegistrationSearchViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationSearchViewHolder {
        val itemView = inflater.inflate(R.layout.horse_registration_horse_list_recyclerview_item, parent, false)
        return HorseRegistrationSearchViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: HorseRegistrationSearchViewHolder, position: Int) {
        // Position comes from RecyclerView and stays within getItemCount, which is data.size.
        val current = data[position]

        holder.horseName.text = current.name
        holder.counter.text = current.index.toString()
        holder.status.text = current.status
        // The tint colour string is looked up in the config map by the status text, so each status
        // value shown needs a matching entry there.
        holder.status.backgroundTintList = ColorStateList.valueOf(Color.parseColor(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_STATUS[current.status]))
        populateHorseCallLocal(current, holder.colorTraditionalName)
        // Defaults stay in place when no pedigree row has this horse's id.
        var sire = "Эц: " + context.getString(R.string.na)
        var dam = "Эх: " + context.getString(R.string.na)

        // Linear scan over every pedigree entry; if several match the same id, the last one in the
        // list wins.
        for (pedigree in pedigreedata) {
            if (pedigree.horse_id != null) {
                if (pedigree.horse_id == current.id) {
                    sire = "Эц: " + pedigree.sire_horse
                    dam = "Эх: " + pedigree.dam_horse
                }

            }
        }

        holder.desc.text = String.format(context.getString(R.string.horse_registration_pedigree), sire, dam)

        // A null image URI skips Glide and shows the hidden-image icon instead; otherwise Glide
        // loads a 256×256 thumbnail with a download placeholder.
        current.profile_image_uri?.let {
            try {
                Glide.with(context)
                    .load(current.profile_image_uri)
                    .placeholder(R.drawable.ic_baseline_file_download_grey_24)
                    .override(256, 256)
                    .into(holder.profile)
            } catch (e: FileNotFoundException) {
                Timber.tag(TAG).e("Profile image does not exist " + current.profile_image_uri)
                holder.profile.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
            }
        } ?: run {
            holder.profile.setImageResource(R.drawable.ic_baseline_hide_image_grey_24)
        }
        // The listener captures this bind's entity, so a recycled row always opens the horse it
        // currently shows.
        holder.itemView.setOnClickListener { _ ->
            val intent = Intent(context, HorseRegistrationHorseDetailsActivity::class.java)
            intent.putExtra(HORSE_NAME_ENTITY, current)
            // The group name is the literal "SEARCH" to mark where the screen was opened from.
            intent.putExtra(GROUP_NAME, "SEARCH")
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * String URIs from the model are parsed into Uri objects and tag ids copied into a new
     * ArrayList; null fields stay null. The literal 0 fills the entity's slot between the stallion
     * flag and the tag ids.
     */
    private fun getHorseNameEntity(horse: Horse): HorseNameEntity {
        val leftStampUri = horse.leftStampUri?.let { Uri.parse(horse.leftStampUri) }
        val rightStampUri = horse.rightStampUri?.let { Uri.parse(horse.rightStampUri) }
        val profileImageUri = horse.profileImageUri?.let { Uri.parse(horse.profileImageUri) }
        val tagIds = horse.tagIds?.let { ArrayList(horse.tagIds) }
        return HorseNameEntity(
            horse.id,
            horse.userId,
            horse.name,
            horse.information,
            leftStampUri,
            rightStampUri,
            horse.yearOfBirth,
            horse.yearOfDead,
            horse.gender,
            horse.status,
            horse.color,
            horse.birthDistrict,
            horse.birthProvince,
            horse.isStallion,
            0,
            tagIds,
            profileImageUri,
            horse.owner,
            horse.chipId
        )
    }

    // Looks up the traditional age name in the DataStore; stallion status only matters from age 4 on
    private fun populateHorseCall(horse: Horse, mColorTraditionalName: TextView) {
        // Age is the current calendar year minus birth year, ignoring month; a horse born three
        // years before the current year gives age 3 and takes the first branch.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val age = year - horse.yearOfBirth.toInt()
        if (age < 4) {
            // Matches calls whose range satisfies AGE_START ≤ age < AGE_END for the horse's
            // gender; every match writes the label in turn, so the last result is what stays
            // visible.
            Amplify.DataStore.query(HorseCall::class.java, Where.matches(HorseCall.AGE_START.le(age).and(HorseCall.AGE_END.gt(age)).and(HorseCall.GENDER.eq(horse.gender))),
                { items: Iterator<HorseCall> ->
                    while (items.hasNext()) {
                        val call: HorseCall = items.next()
                        val msg = "${horse.color} ${call.name} (${horse.yearOfBirth})"
                        // DataStore callbacks run off the main thread, so the TextView is updated
                        // through the UI thread.
                        ThreadUtils.runOnUiThread { mColorTraditionalName.text = msg }
                    }
                },
                { failure: DataStoreException? ->
                    FirebaseCrashlytics.getInstance().recordException(failure!!)
                    Timber.tag(TAG).e(failure)
                }
            )
        } else {
            // From age 4 the stallion flag joins the filter, and only the first returned call is
            // used.
            Amplify.DataStore.query(HorseCall::class.java, Where.matches(HorseCall.AGE_START.le(age).and(HorseCall.AGE_END.gt(age)).and(HorseCall.GENDER.eq(horse.gender)).and(HorseCall.IS_STALLION.eq(horse.isStallion))),
                { items: Iterator<HorseCall> ->
                    val call: HorseCall = items.next()
                    val msg = "${horse.color} ${call.name} (${horse.yearOfBirth})"
                    ThreadUtils.runOnUiThread { mColorTraditionalName.text = msg }
                },
                { failure: DataStoreException? ->
                    FirebaseCrashlytics.getInstance().recordException(failure!!)
                    Timber.tag(TAG).e(failure)
                }
            )
        }
    }

    // Builds the traditional age/gender name of the horse without a DataStore lookup
    private fun populateHorseCallLocal(horse: HorseNameEntity, mColorTraditionalName: TextView) {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val callName: String
        // Same year-difference age as the DataStore variant, computed synchronously during bind.
        val age = year - horse.year_of_birth.toInt()
        val gender = horse.gender
        val isStallion = horse.is_stallion

        // Ages 0–6 each map to their own title; anything else, including ages over 6 and negative
        // ages from a future birth year, falls to the last branch. Gender is compared only against
        // "Эр"; any other value takes the second title.
        when (age) {
            0 -> callName = if (gender == "Эр") "Эр Унага" else "Охин Унага"
            1 -> callName = if (gender == "Эр") "Эр Даага" else "Охин Даага"
            2 -> callName = if (gender == "Эр") "Шүдлэн Үрээ" else "Шүдлэн Байдас"
            3 -> callName = if (gender == "Эр") "Хязаалан Үрээ" else "Хязаалан Байдас"
            // From age 4 the stallion flag overrides gender; for example, age 5, not a stallion,
            // gender "Эр" yields "Хавчиг Морь".
            4 -> callName = if (isStallion) "Соёолон Азарга" else if (gender == "Эр") "Соёолон Морь" else "Соёолон Гүү"
            5 -> callName = if (isStallion) "Хавчиг Азарга" else if (gender == "Эр") "Хавчиг Морь" else "Хавчиг Гүү"
            6 -> callName = if (isStallion) "Бүдүүн Азарга" else if (gender == "Эр") "Бүдүүн Морь" else "Бүдүүн Гүү"
            else -> callName = if (isStallion) "Хөгшин Азарга" else if (gender == "Эр") "Хөгшин Морь" else "Хөгшин Гүү"
        }
        // The label is colour, then title, then birth year in parentheses.
        val msg = "${horse.color} $callName (${horse.year_of_birth})"
        mColorTraditionalName.text = msg
    }

    /**
     * Looks up each row's child views once when the row is inflated, so binding only sets values
     * on them.
     */
    class HorseRegistrationSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val horseName: TextView = itemView.findViewById(R.id.title)
        val desc: TextView = itemView.findViewById(R.id.description)
        val colorTraditionalName: TextView = itemView.findViewById(R.id.color_traditional_name)
        val profile: ImageView = itemView.findViewById(R.id.horse_image)
        val status: TextView = itemView.findViewById(R.id.status)
        val counter: TextView = itemView.findViewById(R.id.counter)
    }
}
