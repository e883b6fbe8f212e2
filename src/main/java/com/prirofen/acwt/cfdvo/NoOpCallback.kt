/*
 * Singleton callback that does nothing when invoked, filling any () -> Unit slot.
 */
package com.prirofen.acwt.cfdvo

object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
