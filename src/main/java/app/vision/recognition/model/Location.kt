/*
 * Describes a rectangle by its left and top offsets plus width and height, all as integers.
 */
package app.vision.recognition.model

import java.io.Serializable

data class Location(
    val height: Int,
    val left: Int,
    val top: Int,
    val width: Int
) : Serializable {
    override fun toString(): String {
        return "Location(height=$height, left=$left, top=$top, width=$width)"
    }
}
