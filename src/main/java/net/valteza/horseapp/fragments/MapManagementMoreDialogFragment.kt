package net.valteza.horseapp.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.squareup.picasso.Picasso
import net.valteza.horseapp.R

private const val IMAGE = "image"

/**
 * Shows the image at the given path or address full size in a cancelable dialog. The image is kept
 * in the arguments, so the fragment manager can recreate the dialog after a rotation.
 */
class MapManagementMoreDialogFragment() : DialogFragment() {

    constructor(image: String) : this() {
        arguments = Bundle().apply { putString(IMAGE, image) }
    }

    val image: String get() = requireArguments().getString(IMAGE)!!

    private lateinit var mapManagementMoreDialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the dialog attaches the view through setView.
        mapManagementMoreDialogView = requireActivity().layoutInflater
            .inflate(R.layout.map_management_more_dialog, null)

        val mapManagementMoreDialog = mapManagementMoreDialogView.findViewById<ImageView>(
            R.id.map_management_image_view)
        // Picasso loads the image asynchronously, so the dialog can open before the image appears.
        Picasso.get().load(image).into(mapManagementMoreDialog)
        mapManagementMoreDialog.setBackgroundColor(Color.TRANSPARENT)

        val builder = AlertDialog.Builder(requireContext(),
            R.style.MaterialBaseTheme_Dialog)

        return builder
            .setView(mapManagementMoreDialogView)
            .setCancelable(true)
            .create()
    }
}
