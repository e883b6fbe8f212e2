/*
 * Holds a linked page URL and its description text as two non-null, serializable strings.
 */
package app.vision.recognition.model

import java.io.Serializable

data class BaikeInfo(
    val baike_url: String,
    val description: String
) : Serializable {
    override fun toString(): String {
        return "BaikeInfo(baike_url=$baike_url, description=$description)"
    }
}
