/*
 * Koin definition function that builds a FeedbackRepository, looking up its RemoteDataSource the
 * same way the camera repository definition does.
 */
package app.glide.options

import app.camera.repository.FeedbackRepository
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackRepositoryDefinition : (Scope, DefinitionParameters) -> FeedbackRepository {
    /**
     * Definition parameters are ignored; only the scope supplies the dependency.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackRepository {
        return FeedbackRepository(scope.get(RemoteDataSource::class, null, null))
    }
}
