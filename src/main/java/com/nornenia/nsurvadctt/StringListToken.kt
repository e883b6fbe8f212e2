package com.nornenia.nsurvadctt

import com.google.gson.reflect.TypeToken

/**
 * Keeps List<String> at runtime for Gson, which reads the certificate title JSON.
 */
class StringListToken : TypeToken<List<String>>() {}
