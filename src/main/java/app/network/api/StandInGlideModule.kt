/*
 * Makes Glide load GlideUrl images through an OkHttp client carrying StandInInterceptor, so the
 * standin.url property redirects image downloads as it does other requests; applyOptions keeps
 * Glide's defaults.
 */
package app.network.api

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * Glide 取网络图片走 OkHttp，带上 StandInInterceptor，使设置项 standin.url 也作用于 Glide 的下载（如格式转换取回的
 * BOS 图片）；在清单中以 meta-data（值 GlideModule）注册。
 */
@Suppress("DEPRECATION")
class StandInGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace, not append, makes this the only GlideUrl-to-InputStream loader, taking the
        // place of Glide's default HttpURLConnection loader.
        registry.replace(GlideUrl::class.java, InputStream::class.java,
            OkHttpUrlLoader.Factory(OkHttpClient.Builder().addInterceptor(StandInInterceptor).build()))
    }
}
