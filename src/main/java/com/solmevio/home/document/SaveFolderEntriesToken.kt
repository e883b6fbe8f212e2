package com.solmevio.home.document

import app.file.dao.FileEntity
import com.google.gson.reflect.TypeToken

// Gson type token for a list of FileEntity
class SaveFolderEntriesToken : TypeToken<List<FileEntity>>()
