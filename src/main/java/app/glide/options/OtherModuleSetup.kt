package app.glide.options

import org.koin.core.module.Module

// Declares the data sources and repositories the view models are built from, each as a single.
object OtherModuleSetup : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single(definition = LookupEmpty)
        module.single(definition = LookupLeaf)
        module.single(definition = LookupWrapped)
        module.single(definition = LookupInner)
        module.single(definition = LookupOuter)
    }
}
