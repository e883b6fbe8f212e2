/*
 * Pairs recognized text words with their probability; SealResult holds exactly one of these.
 */
package app.vision.recognition.model

import java.io.Serializable

data class Major(
    val probability: Double,
    val words: String
) : Serializable {
    override fun toString(): String {
        return "Major(probability=$probability, words=$words)"
    }
}
