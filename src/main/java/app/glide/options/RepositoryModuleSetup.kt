package app.glide.options

import org.koin.core.module.Module

// Declares the data sources and repositories the view models are built from, each as a single.
object RepositoryModuleSetup : (Module) -> Unit {
    override fun invoke(module: Module) {
        // RemoteDataSource is declared here as well, because every repository below resolves it
        // from the same scope.
        module.single(definition = RemoteDataSourceDefinition)
        module.single(definition = CameraRepositoryDefinition)
        module.single(definition = FeedbackRepositoryDefinition)
        module.single(definition = InstallAppRepositoryDefinition)
        module.single(definition = MainRepositoryDefinition)
    }
}
