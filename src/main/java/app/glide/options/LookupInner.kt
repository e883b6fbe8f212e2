package app.glide.options

import app.camera.repository.RemoteViewModelFactory
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LookupInner : (Scope, DefinitionParameters) -> RemoteViewModelFactory {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoteViewModelFactory {
        return RemoteViewModelFactory(scope.get(RemoteDataSource::class, null, null))
    }
}
