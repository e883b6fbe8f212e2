/*
 * One detected seal: its Location box, a type string, an overall probability, one Major reading
 * and a list of Minor readings, each with its own probability.
 */
package app.vision.recognition.model

import java.io.Serializable

data class SealResult(
    val location: Location,
    val major: Major,
    val minor: List<Minor>,
    val probability: Double,
    val type: String
) : Serializable{
    override fun toString(): String {
        return "SealResult(location=$location, major=$major, minor=$minor, probability=$probability, type=$type)"
    }
}
