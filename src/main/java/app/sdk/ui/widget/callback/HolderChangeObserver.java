/*
 * Declares one notification passing an Item with two ItemHolder values, all marked non-null.
 */
package app.sdk.ui.widget.callback;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.sdk.ui.widget.holder.ItemHolder;
import app.sdk.ui.widget.model.Item;

public interface HolderChangeObserver {

    /**
     * Android lint flags calls from outside the library, its group or subclasses.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
        void onHolderChanged(@NonNull Item item,
                @NonNull ItemHolder  oldPosition,
                @NonNull ItemHolder newPosition) ;
}
