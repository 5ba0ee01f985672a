/*
 * Lists a user's horse groups in a RecyclerView and fills each row with horse counts queried from
 * the Amplify DataStore when the row is bound. onCreateViewHolder inflates the row layout.
 * onBindViewHolder stamps the row view with the group's id, starts an asynchronous query for the
 * user's horses in that group with the configured status, and tallies them by age. The result
 * callback posts the totals to the UI thread, where the id stamp is checked so that a row recycled
 * for another group in the meantime is left untouched. Query failures are sent to Crashlytics and
 * logged.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils.runOnUiThread
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Calendar

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R

import timber.log.Timber

private const val TAG = "HorseRegistrationSummaryGroupAdapter"

class HorseRegistrationSummaryGroupAdapter(val context: Context, private val data: ArrayList<Group>): RecyclerView.Adapter<HorseRegistrationSummaryGroupAdapter.HorseRegistrationSummaryGroupViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Bind data to our ViewHolder
    override fun onBindViewHolder(holder: HorseRegistrationSummaryGroupViewHolder, position: Int) {
        val group = data[position]
        // The callback later compares this stamped id against the group it queried, because the
        // holder can be rebound to another position before the asynchronous results arrive.
        holder.itemView.tag = group.id
        // These counters are local to this bind call and captured by the callback, so each bind
        // tallies from zero on its own.
        var count = 0
        var unagaCount = 0
        var daagaCount = 0
        var shudlenCount = 0

        Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(
                        Horse.USER_ID.eq(HorseAppApplication.userId)
                                .and(Horse.GROUP.eq(group.id))
                                .and(Horse.STATUS.eq(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_SUMMARY_STATUS_FILTER))),
                { success ->
                    success.forEach {
                        // Age is counted in whole calendar years, the current year minus the birth
                        // year. A horse born in the previous year gets age 1 and counts toward the
                        // second label. Ages above 2 add only to the total.
                        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                        val age = currentYear - it.yearOfBirth.toInt()
                        count++
                        if (age == 0) unagaCount++
                        if (age == 1) daagaCount++
                        if (age == 2) shudlenCount++
                    }
                    runOnUiThread {
                        if (holder.itemView.tag != group.id) return@runOnUiThread
                        holder.totalHorses.text = count.toString()
                        // The name line is followed on a new line by the counts for ages 0, 1 and
                        // 2, in that order.
                        holder.name.text = "${group.name}" + "\n" + "(Унага: $unagaCount. Даага: $daagaCount. Шүдлэн: $shudlenCount)"
                    }
                },
                { e ->
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Timber.tag(TAG).e(e)
                })
    }

    // Creates view holders to be used by the recycler view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationSummaryGroupViewHolder {
        val view: View = inflater.inflate(R.layout.horse_registration_summary_group_recyclerview_item, parent, false)
        return HorseRegistrationSummaryGroupViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class HorseRegistrationSummaryGroupViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val totalHorses: TextView = itemView.findViewById(R.id.total_horses)
        val sequence: TextView = itemView.findViewById(R.id.sequence)
    }
}
