package app.glide.options

import app.camera.repository.DataSourceRegistry
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters as ciupu416u317du3185
import org.koin.core.scope.Scope

object LookupOuter : (Scope, ciupu416u317du3185) -> DataSourceRegistry {
    override fun invoke(scope: Scope, parameters: ciupu416u317du3185): DataSourceRegistry {
        return DataSourceRegistry(scope.get(RemoteDataSource::class, null, null))
    }
}
