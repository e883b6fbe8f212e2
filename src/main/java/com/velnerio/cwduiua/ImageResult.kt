/*
 * Holds a log id and image string, both initially null.
 */
package com.velnerio.cwduiua

class ImageResult {
    var log_id: String? = null
    var image: String? = null
}
