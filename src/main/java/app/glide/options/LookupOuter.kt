package app.glide.options

import app.camera.repository.DataSourceRegistry
import app.data.source.remote.RemoteDataSource
import mu3183u416u317eu3186u401vu317eo.aku2b0hp.ju25bu419u265u25bqu4240au3187cy.mu3183u416u317eu3186u401vu317eo.ciupu416u317du3185
import org.koin.core.scope.Scope

object LookupOuter : (Scope, ciupu416u317du3185) -> DataSourceRegistry {
    override fun invoke(scope: Scope, parameters: ciupu416u317du3185): DataSourceRegistry {
        return DataSourceRegistry(scope.get(RemoteDataSource::class, null, null))
    }
}
