package app.glide.options

import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters as ciupu416u317du3185
import org.koin.core.scope.Scope

object LookupEmpty : (Scope, ciupu416u317du3185) -> RemoteDataSource {
    override fun invoke(scope: Scope, parameters: ciupu416u317du3185): RemoteDataSource {
        return RemoteDataSource()
    }
}
