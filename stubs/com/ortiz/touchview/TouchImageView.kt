// Stand-in for TouchImageView (com.github.MikeOrtiz:TouchImageView, not served here): a plain ImageView, so the
// layout inflates and setImageURI shows the image; pinch-zoom is left out.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr)
