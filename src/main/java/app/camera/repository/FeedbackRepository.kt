package app.camera.repository

import app.data.source.remote.RemoteDataSource
import com.velnerio.cwduiua.FeedbackRequest
import com.velnerio.fortune.result.Result2

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {
    
    suspend fun feedback(request: FeedbackRequest): Result2<String> {
        val result = feedbackRemoteDataSource.feedback(request)
        if (result is Result2.Success) {
        }
        return result
    }
}
