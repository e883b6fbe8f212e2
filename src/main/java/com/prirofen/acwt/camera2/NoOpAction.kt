package com.prirofen.acwt.camera2

/**
 * One shared stateless instance for places that need a callback but no behavior.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
