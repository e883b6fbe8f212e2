package adapter.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Long-press counterpart of ItemChildClickListener; it takes a raw BaseQuickAdapter and must
 * report whether it consumed the event.
 */
public interface ItemChildLongClickListener
{

    /**
     * Callback method to be invoked when an item in this view has been
     * click and held.
     * <p>
     *
     * @param adapter BaseQuickAdapter
     * @param view          The itemView within the RecyclerView that was clicked (this
     *                      will be a view provided by the adapter)
     * @param position      The position of the view in the adapter.
     * @return true if the callback consumed the long click, false otherwise.
     */

    boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
}
