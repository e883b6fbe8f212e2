/*
 * Holds a seal recognition reply: a string log id, a SealResult list and a result_num count that
 * is stored separately from the list's size.
 */
package app.vision.recognition.model

import java.io.Serializable

data class SealIdentifyResponse(
    val log_id: String,
    val result: List<SealResult>,
    val result_num: Int
): Serializable{
    override fun toString(): String {
        return "SealIdentyResponse(log_id=$log_id, result=$result, result_num=$result_num)"
    }
}
