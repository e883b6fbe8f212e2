/*
 * Gson type token for List<String>, used to decode the page paths of rows that are not ready.
 */
package com.obmeren.app.ui

import com.google.gson.reflect.TypeToken

internal class StringListTokenAlt : TypeToken<List<String>>()
