/*
 * Declares a single method that accepts a non-null Item to handle.
 */
package app.sdk.ui.widget.callback;

import androidx.annotation.NonNull;

import app.sdk.ui.widget.model.Item;

public interface ItemCallback {
    void handleItem(@NonNull Item item);
}
