package adapter.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Lets a caller choose per-item span counts in a grid; GridLayoutManager rejects values above its
 * span count.
 */
public interface SpanSizeProvider
{

    /**
     * Returns the number of span occupied by the item at <code>position</code>.
     *
     * @param layoutManager The GridLayoutManager instance.
     * @param viewType      The view type of the item at <code>position</code>.
     * @param position      The adapter position of the item.
     */
    int getSpanSize(@NonNull GridLayoutManager layoutManager, int viewType, int position);
}
