/*
 * Adapts MQImageLoader so its display requests go through Glide. displayImage stops when the
 * activity, view or listener is null. Otherwise it loads the path resolved by getPath into the
 * view with the shared error drawable. It reports success to the listener once Glide has the
 * drawable.
 */
package com.obvotra.lib_common.img

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obvotra.lib_common.R
import com.meiqia.meiqiasdk.imageloader.MQImageLoader

open class MQGlideImageLoader4 : MQImageLoader() {
    override fun displayImage(
        activity: Activity?,
        imageView: ImageView?,
        path: String?,
        loadingResId: Int,
        failResId: Int,
        width: Int,
        height: Int,
        displayImageListener: MQDisplayImageListener?
    ) {
        if (activity == null) {
            return
        }
        if (imageView == null) {
            return
        }
        // A null listener stops the whole load, not just the callback, so nothing is shown in the
        // view.
        if (displayImageListener == null) {
            return
        }
        // This local path shadows the parameter, so the resolved value is both the one loaded and
        // the one passed to onSuccess.
        val path = getPath(path)
        val options = RequestOptions().error(R.drawable.ic_launcher_round)
        Glide.with(activity).load(path).apply(options).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                displayImageListener.onSuccess(imageView, path)
                // Returning false lets Glide still set the drawable into imageView. A failed load
                // never reaches the listener.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
            ): Boolean {
                return false
            }

        }).into(imageView)
    }

    override fun downloadImage(
        context: Context?,
        path: String?,
        downloadImageListener: MQDownloadImageListener?
    ) {

    }

}
