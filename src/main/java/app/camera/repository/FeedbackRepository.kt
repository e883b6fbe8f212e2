/*
 * Sends a feedback request through the remote data source and returns the string result it
 * produces, without changing it.
 */
package app.camera.repository

import app.data.source.remote.RemoteDataSource
import com.velnerio.cwduiua.FeedbackRequest
import com.velnerio.fortune.result.ApiResult

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {
    
    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        return feedbackRemoteDataSource.feedback(request)
    }
}
