/*
 * Plain WebViewClient subclass with no overrides, so default loading behavior applies.
 */
package com.prirofen.acwt.agreement

import android.webkit.WebViewClient

class AgreementWebViewClient : WebViewClient()
