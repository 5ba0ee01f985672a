/*
 * Shows each HorseMediaEntity as an image that Glide loads from its uri. Tapping an image opens
 * HorseRegistrationSingleVideoActivity, with the entity passed as a Parcelable extra. Positions
 * map straight onto mediaList, which the adapter only reads, so the owner has to notify the
 * adapter after changing the list.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import android.os.Parcelable

import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationSingleVideoActivity
import net.valteza.horseapp.databases.entities.HorseMediaEntity

import timber.log.Timber

private const val TAG = "HorseRegistrationHorseVideoAdapter"

/**
 * Extra key for the single-video intent; the receiving activity has to read the entity under this
 * same string.
 */
private const val HORSE_MEDIA = "horseMedia"

class HorseRegistrationHorseVideoAdapter(
    private val context: Context,
    private val mediaList: ArrayList<HorseMediaEntity>
) : RecyclerView.Adapter<HorseRegistrationHorseVideoAdapter.HorseRegistrationHorseVideoViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorseRegistrationHorseVideoViewHolder {
        val item = inflater.inflate(
            R.layout.horse_registration_horse_video_fragment_recyclerview_item,
            parent,
            false
        )
        // Plants a debug tree only when no tree is planted yet. Creating many row views therefore
        // does not stack trees, which would print each log line several times.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        return HorseRegistrationHorseVideoViewHolder(
            item
        )
    }

    class HorseRegistrationHorseVideoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        val video: ImageView = itemView.findViewById(R.id.video)

    }

    override fun onBindViewHolder(holder: HorseRegistrationHorseVideoViewHolder, position: Int) {
        val video = mediaList[position]
        // Logs the entity's toString at debug level each time a row is bound.
        Timber.tag(TAG).d("Loading video $video")

        // Glide scales the image to fit within 1024x1024 and cross-fades it in. It then applies
        // CenterInside before RoundedCorners(4), so the 4-pixel corners are cut on the image after
        // it has been fitted.
        Glide
            .with(context)
            .load(video.uri)
            .override(1024, 1024)
            .transition(DrawableTransitionOptions.withCrossFade())
            .transform( CenterInside(), RoundedCorners(4))
            .into(holder.video)
        // The listener is set again on every bind, so a recycled view opens the media entry it
        // currently shows.
        holder.video.setOnClickListener {
            val intent = Intent(context, HorseRegistrationSingleVideoActivity::class.java)
            // The cast makes putExtra pick its Parcelable overload: the entity holds a Uri, which
            // only travels in a Parcel.
            intent.putExtra(HORSE_MEDIA, video as Parcelable)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        // The row count is read live from mediaList, so it is only correct if the owner notifies
        // the adapter after changing the list.
        return mediaList.size
    }
}
