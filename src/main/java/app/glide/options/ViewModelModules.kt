package app.glide.options

import app.camera.repository.CameraRepository
import app.camera.repository.DataSourceRegistry
import app.camera.repository.FeedbackRepository
import app.camera.repository.RemoteViewModelFactory
import com.camera.app.FeedbackViewModel
import com.camera.app.ImageRecognitionViewModel
import com.camera.app.InstallAppViewModel
import com.camera.app.MainViewModel
import di.core.android.viewmodel.dsl.markAsViewModel
import di.core.container.definition.Definition
import di.core.container.definition.Kind
import di.core.container.definition.Options
import di.core.container.module.Module
import di.core.dsl.module

// Each view model is declared as a factory definition and then flagged as a view model.
val viewModelModule: Module = module {
    val feedbackDefinition = Definition<FeedbackViewModel>(null, null, FeedbackViewModel::class)
    feedbackDefinition.setCreator { FeedbackViewModel(get(FeedbackRepository::class, null, null)) }
    feedbackDefinition.setKind(Kind.Factory)
    declare(feedbackDefinition, Options(override = false))
    markAsViewModel(feedbackDefinition)

    val mainDefinition = Definition<MainViewModel>(null, null, MainViewModel::class)
    mainDefinition.setCreator { MainViewModel(get(DataSourceRegistry::class, null, null)) }
    mainDefinition.setKind(Kind.Factory)
    declare(mainDefinition, Options(override = false))
    markAsViewModel(mainDefinition)

    val installAppDefinition = Definition<InstallAppViewModel>(null, null, InstallAppViewModel::class)
    installAppDefinition.setCreator { InstallAppViewModel(get(RemoteViewModelFactory::class, null, null)) }
    installAppDefinition.setKind(Kind.Factory)
    declare(installAppDefinition, Options(override = false))
    markAsViewModel(installAppDefinition)

    val imageRecognitionDefinition = Definition<ImageRecognitionViewModel>(null, null, ImageRecognitionViewModel::class)
    imageRecognitionDefinition.setCreator { ImageRecognitionViewModel(get(CameraRepository::class, null, null)) }
    imageRecognitionDefinition.setKind(Kind.Factory)
    declare(imageRecognitionDefinition, Options(override = false))
    markAsViewModel(imageRecognitionDefinition)
}

val otherModule: Module =
    module(
        moduleDeclaration = OtherModuleSetup
    )

private val modules: List<Module> = listOf(
    viewModelModule, otherModule
)

public fun getModules(): List<Module> = modules
