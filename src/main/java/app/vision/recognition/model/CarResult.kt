/*
 * One candidate car match, with a name, score, year string and nested BaikeInfo; toString prints
 * the fields in declaration order.
 */
package app.vision.recognition.model

import java.io.Serializable

data class CarResult(
    val baike_info: BaikeInfo,
    val name: String,
    val score: Double,
    val year: String
) : Serializable {
    override fun toString(): String {
        return "CarResult(baike_info=$baike_info, name=$name, score=$score, year=$year)"
    }
}
