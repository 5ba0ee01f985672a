/*
 * Lists a user's tags in a RecyclerView and shows, beside each tag name, how many of that user's
 * horses carry the tag in their tag ids. onBindViewHolder sets the name at once, blanks the count,
 * stamps the row view with the tag id and starts an asynchronous DataStore query. The callback
 * counts the matching horses and, on the UI thread, writes the number only if the row still shows
 * the same tag.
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
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.Tag
import com.google.firebase.crashlytics.FirebaseCrashlytics

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R

import timber.log.Timber

private const val TAG = "HorseRegistrationSummaryTagAdapter"

class HorseRegistrationSummaryTagAdapter(val context: Context, private val data: ArrayList<Tag>): RecyclerView.Adapter<HorseRegistrationSummaryTagAdapter.HorseRegistrationSummaryTagViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Bind data to our ViewHolder
    override fun onBindViewHolder(holder: HorseRegistrationSummaryTagViewHolder, position: Int) {
        val tag = data[position]
        holder.tagName.text = tag.tag
        // Clearing the count first keeps a recycled row from showing the previous tag's number
        // while the new query is pending.
        holder.tagCount.text = ""
        holder.itemView.tag = tag.id
        var count = 0

        Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(
                        Horse.USER_ID.eq(HorseAppApplication.userId)
                                .and(Horse.TAG_IDS.contains(tag.id))),
                { success ->
                    success.forEach {
                        // Iterating gives the number of results. With no matches, count stays 0
                        // and is still shown.
                        count++
                    }
                    runOnUiThread {
                        // A result that arrives after the holder was rebound to another tag is
                        // dropped, because the view's tag then holds a different id.
                        if (holder.itemView.tag == tag.id) {
                            holder.tagCount.text = count.toString()
                        }
                    }
                },
                { e ->
                    FirebaseCrashlytics.getInstance().recordException(e)
                    // On failure the count view stays blank; the error is only
                    // recorded and logged.
                    Timber.tag(TAG).e(e)
                })
    }

    // Creates view holders to be used by the recycler view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationSummaryTagViewHolder {
        val view: View = inflater.inflate(R.layout.horse_registration_summary_tag_recyclerview_item, parent, false)
        return HorseRegistrationSummaryTagViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class HorseRegistrationSummaryTagViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tagName: TextView = itemView.findViewById(R.id.tag_name)
        val tagCount: TextView = itemView.findViewById(R.id.tag_count)
    }
}
