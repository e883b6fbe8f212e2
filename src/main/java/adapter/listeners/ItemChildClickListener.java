package adapter.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Callback for clicks on a child view inside an item; the adapter is passed with wildcard type
 * arguments.
 */
public interface ItemChildClickListener
{

    /**
     * Callback method to be invoked when an item in this view has been
     * clicked.
     * <p>
     *
     * @param adapter BaseQuickAdapter
     * @param view          The itemView within the RecyclerView that was clicked (this
     *                      will be a view provided by the adapter)
     * @param position      The position of the view in the adapter.
     */

    void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
