/*
 * Has the same shape as Major; SealResult holds a list of these alongside its single Major.
 */
package app.vision.recognition.model

import java.io.Serializable

data class Minor(
    val probability: Double,
    val words: String
): Serializable{
    override fun toString(): String {
        return "Minor(probability=$probability, words=$words)"
    }
}
