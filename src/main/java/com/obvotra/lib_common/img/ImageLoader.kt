/*
 * Loads pictures into ImageViews with Glide. Every entry point first returns early for a destroyed
 * Activity or a Fragment with no activity. It then uses the error drawable ic_launcher_round and
 * passes the address through onServer before Glide sees it. The loaders differ only in what they
 * add to the request: a corner transformation, a logging call, or a listener that resizes the view
 * to the picture. cancelAll uses the same guard and then pauses the context's Glide requests.
 */
package com.obvotra.lib_common.img

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obvotra.lib_common.R
import com.obvotra.lib_common.utils.LogUtils
import com.obvotra.lib_common.http.ServerInterceptor
import okhttp3.HttpUrl

class ImageLoader {
    companion object{
        /**
         * The "app.server" setting applied to a picture's address too (Glide fetches on its own); a
         * local path is left as it is.
         */
        private fun onServer(url: String) = HttpUrl.parse(url)?.let { ServerInterceptor.onServer(it).toString() } ?: url

        /**
         * The radius is in pixels of the bitmap that Glide hands to GlideCornersTranform, not
         * pixels of the view. The view may scale that bitmap, so the corners on screen can look
         * larger or smaller.
         */
        fun loadImg(context: Context, img: ImageView, url:String,radius:Int){
            if(context is Activity && context.isDestroyed){
                return
            }
            if(context is Fragment && context.activity == null){
                return
            }
            val options = RequestOptions().error(R.drawable.ic_launcher_round).transform(
                GlideCornersTranform(
                    radius.toFloat()
                )
            )
            Glide.with(context).load(onServer(url)).apply(options).into(img)

        }

        fun loadImg(context: Context, img: ImageView, url:String){
            if(context is Activity && context.isDestroyed){
                return
            }
            if(context is Fragment && context.activity == null){
                return
            }
            val options = RequestOptions().error(R.drawable.ic_launcher_round)
            LogUtils.log("ImageLoader","loadImg: $url")
            Glide.with(context).load(onServer(url)).apply(options).into(img)
        }

        /**
         * Loads the picture and, once it is ready, sets the view's height so the picture keeps its
         * aspect ratio at the view's current width.
         */
        fun loadImgHeightAuto(context: Context, img: ImageView, url: String) {
            if (context is Activity && context.isDestroyed) {
                LogUtils.log("111111","000000111111")
                return
            }
            if (context is Fragment && context.activity == null) {
                LogUtils.log("111111","111111")
                return
            }
            val options = RequestOptions().error(R.drawable.ic_launcher_round)
            Glide.with(context)
                .load(onServer(url))
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ):Boolean {
                        if (img == null) {
                            LogUtils.log("111111","22222")
                            return false
                        }
                        if (resource == null) {
                            LogUtils.log("111111","33333")
                            return false
                        }
                        // FIT_XY stretches the drawable to fill the recomputed box exactly.
                        // Because that box already matches the picture's ratio, nothing is cropped
                        // and there are no empty bands.
                        if (img.scaleType != ImageView.ScaleType.FIT_XY) {
                            img.scaleType = ImageView.ScaleType.FIT_XY
                        }
                        val vg: ViewGroup.LayoutParams = img.layoutParams
                        // The usable width excludes horizontal padding. With a width of 400 and
                        // padding of 10 on each side, vw is 380. A 190x100 drawable then gives
                        // scale 2.0, and the height becomes 200 plus the top and bottom padding.
                        val vw: Int = img.width - img.paddingLeft - img.paddingRight
                        val scale = vw.toFloat() / resource.intrinsicWidth
                        vg.height = Math.round(resource.intrinsicHeight * scale) + img.paddingTop +
                                img.paddingBottom
                        img.layoutParams = vg
                        LogUtils.log("111111","${vg.width}===${vg.height}")
                        // Returning false lets Glide still put the drawable into img through
                        // into(img).
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the error drawable to Glide's normal handling.
                        return false
                    }
                })
                .into(img)
        }

        fun cancelAll(context: Context){
            if(context is Activity && context.isDestroyed){
                return
            }
            if(context is Fragment && context.activity == null){
                return
            }
            // Pauses every request of the request manager for this context; requests that are
            // paused are not cleared.
            Glide.with(context).pauseAllRequests()
        }
    }
}
