/*
 * Opens web pages by putting the url and title extras into an explicit Intent and starting an
 * activity; openWebPage starts AgreementActivity and also passes a type value that defaults to 0.
 */
package app.bill.nav

import android.content.Context
import android.content.Intent
import com.prirofen.acwt.agreement.AgreementActivity
import com.prirofen.acwt.agreement.WebViewActivity

/**
 * 网页页面跳转工具，通过 url、title 参数打开对应页面。
 */
object WebPageNavigator {

    fun openWebPage(context: Context, url: String?, title: String?, type: Int = 0) {
        context.startActivity(Intent(context, AgreementActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
        })
    }

    fun openSecondaryPage(context: Context?, url: String?, title: String?) {
        val intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        // The `!!` throws NullPointerException on a null context before any activity starts.
        intent.setClass(context!!, WebViewActivity::class.java)
        context.startActivity(intent)
    }
}
