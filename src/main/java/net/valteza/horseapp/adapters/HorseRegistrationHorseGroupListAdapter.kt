/*
 * Lists horse groups in a RecyclerView and, for each bound row, asynchronously fills in two
 * totals: how many of the user's horses in that group have the configured summary status, and the
 * total size of their media. Tapping a row opens the horse list screen with the group's name as an
 * extra. The group data and the full media list are passed in at construction. Media sizes are
 * found by matching each media item's horseId against the horses returned by an Amplify DataStore
 * query. Results arrive off the main thread and are posted back to it, guarded by the row's tag so
 * a recycled row never shows another group's totals.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.Consumer
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseMedia

import kotlin.math.roundToInt

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationHorseListActivity
import net.valteza.horseapp.databases.entities.GroupNameEntity

import timber.log.Timber

private const val GROUP_NAME = "groupName"
private const val TAG = "HorseRegistrationHorseGroupListAdapter"

class HorseRegistrationHorseGroupListAdapter(val context: Context, private val data: ArrayList<GroupNameEntity>, private val medias: ArrayList<HorseMedia>) : RecyclerView.Adapter<HorseRegistrationHorseGroupListAdapter.HorseRegistrationHorseGroupListViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun onBindViewHolder(holder: HorseRegistrationHorseGroupListViewHolder, position: Int) {
        val entity = data[position]

        holder.itemView.setOnClickListener {
            val intent = Intent(context, HorseRegistrationHorseListActivity::class.java)
            intent.putExtra(GROUP_NAME, entity.name)
            context.startActivity(intent)
        }


        // The tag records which entity this row currently shows; the query callback compares
        // against it by identity before writing.
        holder.itemView.tag = entity
        holder.groupId.text = entity.id.toString()
        holder.groupName.text = entity.name
        holder.groupDesc.text = entity.description
        // The query filters by the signed-in user's id and by the group's index field, not by the
        // id shown in the row.
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.GROUP.eq(entity.index))),
            Consumer { horses: Iterator<Horse?> ->
                var count:Int = 0
                var size:Float = 0F

                while(horses.hasNext()){
                    val horse = horses.next()

                    // Only horses with the configured status are counted, but the media sizes
                    // below are summed for every horse in the group.
                    if(horse!!.status == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_SUMMARY_STATUS_FILTER){
                        count++
                    }

                    // Filter the medias that associate with the horse that we fetch from database
                    val horseMedia: ArrayList<HorseMedia> = ArrayList()
                    // Every media item is scanned once per horse, so the work grows with the
                    // number of horses times the number of media items.
                    for(mediaItem in medias){
                        if(mediaItem.horseId == horse.id){
                            horseMedia.add(mediaItem)
                        }
                    }

                    for(media in horseMedia){
                        size += media.sizeInBytes.toFloat()
                    }
                }

                // Bytes are divided by 1,000,000 and rounded to the nearest whole number, so
                // 2,600,000 bytes gives "3MB" and anything under 500,000 bytes gives "0MB".
                val col = "${(size / 1000000).roundToInt()}MB"

                // Prevent crashes that does not run on UI thread
                ThreadUtils.runOnUiThread {
                    // Skipped if the holder has been rebound to another row before this runs.
                    if (holder.itemView.tag === entity) {
                        holder.totalHorses.text = count.toString()
                        holder.totalSize.text = col
                    }
                }

            }, Consumer { failure: DataStoreException ->
                Timber.tag(TAG).e(failure)
            })

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HorseRegistrationHorseGroupListViewHolder {
        val view = inflater.inflate(R.layout.horse_registration_group_list_recyclerview_item, parent, false)
        return HorseRegistrationHorseGroupListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The row's text views are looked up once when the holder is created, so binding only sets
     * their text.
     */
    class HorseRegistrationHorseGroupListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val groupId: TextView = itemView.findViewById(R.id.group_list_id_number)
        val groupName: TextView = itemView.findViewById(R.id.group_name)
        val groupDesc: TextView = itemView.findViewById(R.id.group_description)
        val totalHorses: TextView = itemView.findViewById(R.id.total_horses)
        val totalSize: TextView = itemView.findViewById(R.id.total_size)
    }
}
