/*
 * Gson TypeToken subclass capturing List<FileEntity>, so its type survives generic erasure.
 */
package com.obmeren.app.ui

import app.file.dao.FileEntity
import com.google.gson.reflect.TypeToken

class ChildListTypeTokenAlt: TypeToken<List<FileEntity>>() {
}
