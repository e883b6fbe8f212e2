/*
 * Builds the Koin modules for the app. One module registers four view models, each built from its
 * matching repository, which is looked up in the container. The other module takes its
 * declarations from RepositoryModuleSetup. getModules returns both together in one fixed list for
 * whatever starts Koin.
 */
package app.glide.options

import app.camera.repository.CameraRepository
import app.camera.repository.MainRepository
import app.camera.repository.FeedbackRepository
import app.camera.repository.InstallAppRepository
import com.camera.app.FeedbackViewModel
import com.camera.app.ImageRecognitionViewModel
import com.camera.app.InstallAppViewModel
import com.camera.app.MainViewModel
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.dsl.module

// Each view model is declared as a factory definition and then flagged as a view model.
val viewModelModule: Module = module {
    val feedbackDefinition = BeanDefinition<FeedbackViewModel>(null, null, FeedbackViewModel::class)
    // The lambda is only stored here; it runs on each request, and get looks up FeedbackRepository
    // by its class at that moment.
    feedbackDefinition.definition = { FeedbackViewModel(get(FeedbackRepository::class, null, null)) }
    // Kind.Factory means each request builds a new FeedbackViewModel instead of reusing one
    // instance.
    feedbackDefinition.kind = Kind.Factory
    // With override set to false, another definition for the same type does not silently replace
    // this one.
    declareDefinition(feedbackDefinition, Options(override = false))
    // The same steps repeat below, with only the view model and repository types changed.
    feedbackDefinition.setIsViewModel()

    val mainDefinition = BeanDefinition<MainViewModel>(null, null, MainViewModel::class)
    mainDefinition.definition = { MainViewModel(get(MainRepository::class, null, null)) }
    mainDefinition.kind = Kind.Factory
    declareDefinition(mainDefinition, Options(override = false))
    mainDefinition.setIsViewModel()

    val installAppDefinition = BeanDefinition<InstallAppViewModel>(null, null, InstallAppViewModel::class)
    installAppDefinition.definition = { InstallAppViewModel(get(InstallAppRepository::class, null, null)) }
    installAppDefinition.kind = Kind.Factory
    declareDefinition(installAppDefinition, Options(override = false))
    installAppDefinition.setIsViewModel()

    val imageRecognitionDefinition = BeanDefinition<ImageRecognitionViewModel>(null, null, ImageRecognitionViewModel::class)
    imageRecognitionDefinition.definition = { ImageRecognitionViewModel(get(CameraRepository::class, null, null)) }
    imageRecognitionDefinition.kind = Kind.Factory
    declareDefinition(imageRecognitionDefinition, Options(override = false))
    imageRecognitionDefinition.setIsViewModel()
}

/**
 * RepositoryModuleSetup is passed as this module's declaration block, so the repository
 * definitions come from there.
 */
val repositoryModule: Module =
    module(
        moduleDeclaration = RepositoryModuleSetup
    )

/**
 * The list is built once and holds the view models first, then the repositories.
 */
private val modules: List<Module> = listOf(
    viewModelModule, repositoryModule
)

/**
 * Every call returns the same list instance.
 */
public fun getModules(): List<Module> = modules
