/*
 * Gson type token for reading a JSON array into FileEntity objects.
 */
package com.solmevio.home.document

import app.file.dao.FileEntity
import com.google.gson.reflect.TypeToken

class SaveSubfolderEntriesToken : TypeToken<List<FileEntity>>()
