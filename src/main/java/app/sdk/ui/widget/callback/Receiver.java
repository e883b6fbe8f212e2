/*
 * Declares a single method that accepts a non-null Item; AllCallbacks pairs it with ItemCallback.
 */
package app.sdk.ui.widget.callback;

import androidx.annotation.NonNull;

import app.sdk.ui.widget.model.Item;

public interface Receiver {
    void receive(@NonNull Item pageSuggestions);
}
