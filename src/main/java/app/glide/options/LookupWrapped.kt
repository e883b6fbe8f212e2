package app.glide.options

import app.camera.repository.FeedbackRepository
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters as ciupu416u317du3185
import org.koin.core.scope.Scope

object LookupWrapped : (Scope, ciupu416u317du3185) -> FeedbackRepository {
    override fun invoke(scope: Scope, parameters: ciupu416u317du3185): FeedbackRepository {
        return FeedbackRepository(scope.get(RemoteDataSource::class, null, null))
    }
}
