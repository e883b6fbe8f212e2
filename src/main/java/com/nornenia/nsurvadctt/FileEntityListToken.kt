/*
 * Captures List<FileEntity> as a Gson type, keeping the element type past erasure.
 */
package com.nornenia.nsurvadctt

import com.google.gson.reflect.TypeToken
import app.file.dao.FileEntity

class FileEntityListToken : TypeToken<List<FileEntity>>() {}
