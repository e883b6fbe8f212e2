/*
 * Merges the Receiver and ItemCallback contracts into one interface, adding no methods.
 */
package app.sdk.ui.widget.callback;

public interface AllCallbacks extends Receiver, ItemCallback {
}
