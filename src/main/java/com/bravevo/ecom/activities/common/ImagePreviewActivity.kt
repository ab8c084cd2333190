/*
 * Shows one image full screen from the URL in the intent extra, with ic_category_item as the
 * placeholder passed to ImageLoader. closeClicked finishes the activity.
 */
package com.bravevo.ecom.activities.common

import android.content.*
import com.bravevo.ecom.*
import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.utils.*
import kotlinx.android.synthetic.main.activity_image_preview.*

class ImagePreviewActivity : BaseActivity() {

    companion object {
        const val KEY_URL = "url"

        /**
         * The url is stored as given, null included; what a null URL shows is left to ImageLoader.
         */
        fun start(context: Context, url: String?) =
            context.startActivity(Intent(context, ImagePreviewActivity::class.java).putExtra(KEY_URL, url))
    }

    override fun getLayoutID() = R.layout.activity_image_preview

    override fun initUI() {
        super.initUI()
        ImageLoader.loadImage(this, iv_imagePreview, intent.getStringExtra(KEY_URL), R.drawable.ic_category_item)
    }

    internal fun closeClicked() = finish()
}
