/*
 * Shows a horse's media images in a RecyclerView, each loaded through Glide from the entity's uri
 * as a 256 by 256 thumbnail with a placeholder and a cross-fade. Tapping an image opens the
 * single-image screen, with the whole media entity passed in the intent.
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import android.os.Parcelable

import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationSingleImageActivity
import net.valteza.horseapp.databases.entities.HorseMediaEntity

import timber.log.Timber

private const val TAG = "HorseRegistrationHorseMediaAdapter"
private const val HORSE_MEDIA = "horseMedia"

class HorseRegistrationHorseImageAdapter(private val context: Context, private val mediaList: ArrayList<HorseMediaEntity>) : RecyclerView.Adapter<HorseRegistrationHorseImageAdapter.HorseRegistrationHorseImageViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: HorseRegistrationHorseImageViewHolder, position: Int) {
        val entity = mediaList[position]

        Timber.tag(TAG).d("Loading image $entity")

        // Glide ties the request to the target view, so this load replaces any earlier load still
        // pending on a recycled holder.
        Glide.with(context)
            .load(entity.uri)
            .placeholder(R.drawable.ic_baseline_file_download_grey_24)
            .transition(DrawableTransitionOptions.withCrossFade())
            .override(256, 256)
            .into(holder.image);

        holder.image.setOnClickListener {
            val intent = Intent(context, HorseRegistrationSingleImageActivity::class.java)
            // Passed as Parcelable: the entity holds a Uri, which only travels in a Parcel.
            intent.putExtra(HORSE_MEDIA, entity as Parcelable)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HorseRegistrationHorseImageViewHolder {
        val view = inflater.inflate(R.layout.horse_registration_horse_image_fragment_recyclerview_item, parent, false)
        // A debug tree is planted only when none exists, so creating many holders never adds
        // duplicate trees and the bind log above is printed.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        return HorseRegistrationHorseImageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    class HorseRegistrationHorseImageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val image: ImageView = itemView.findViewById(R.id.image)
    }
}
