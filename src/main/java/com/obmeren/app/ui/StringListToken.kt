/*
 * Gson type token for List<String>, used to decode the page paths of rows of type 3 to 8.
 */
package com.obmeren.app.ui

import com.google.gson.reflect.TypeToken

internal class StringListToken : TypeToken<List<String>>()
