/*
 * Carries one car recognition reply: a colour string, a LocationResult box, a numeric log id and a
 * list of CarResult candidates. Each nested model class also implements Serializable.
 */
package app.vision.recognition.model

import java.io.Serializable

data class CarIdentifyResponse(
    val color_result: String,
    val location_result: LocationResult,
    val log_id: Long,
    val result: List<CarResult>
) : Serializable {
    override fun toString(): String {
        return "CarIdentyResponse(color_result=$color_result, location_result=$location_result, log_id=$log_id, result=$result)"
    }
}
