/*
 * Koin definition function that creates a RemoteDataSource without using the scope or the
 * parameters.
 */
package app.glide.options

import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteDataSourceDefinition : (Scope, DefinitionParameters) -> RemoteDataSource {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoteDataSource {
        // Each call makes a new instance; whether one is reused depends on how this definition is
        // registered.
        return RemoteDataSource()
    }
}
