/*
 * Mutable version record whose four string fields start null until assigned.
 */
package com.velnerio.cwduiua

class VersionInfo {
    var versionId: String? = null
    var mustUpdate: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
}
