package app.glide.options

import app.camera.repository.RemoteViewModelFactory
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters as ciupu416u317du3185
import org.koin.core.scope.Scope

object LookupInner : (Scope, ciupu416u317du3185) -> RemoteViewModelFactory {
    override fun invoke(scope: Scope, parameters: ciupu416u317du3185): RemoteViewModelFactory {
        return RemoteViewModelFactory(scope.get(RemoteDataSource::class, null, null))
    }
}
