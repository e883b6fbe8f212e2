/*
 * Gson type token for List<FileEntity>, which ItemSelectAction uses to decode the children of a
 * level-0 row into childList.
 */
package com.obmeren.app.ui

import com.google.gson.reflect.TypeToken
import app.file.dao.FileEntity

internal class FolderEntriesToken : TypeToken<List<FileEntity>>()
