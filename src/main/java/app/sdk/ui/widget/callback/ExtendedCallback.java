/*
 * Joins AllCallbacks with HolderChangeObserver and adds eight notifications, paired for Page and
 * Tracker objects: range changed, updated, moved and state changed.
 */
package app.sdk.ui.widget.callback;

import app.sdk.ui.widget.model.Page;
import app.sdk.ui.widget.model.Tracker;

/**
 * An implementer must supply all eight methods below plus those of Receiver, ItemCallback and
 * HolderChangeObserver.
 */
public interface ExtendedCallback extends AllCallbacks, HolderChangeObserver {
    void onPageRangeChanged(Page pageSuggestions, int col, int row);

    void onPageUpdated(Page pageSuggestions, boolean success, float where, int col, int row, int count);

    void onTrackerRangeChanged(Tracker pageSuggestions, int col, int row);

    void onTrackerStateChanged(Tracker pageSuggestions, boolean containsResult);

    void onTrackerMoved(Tracker pageSuggestions, int requestId, int productId);

    void onTrackerUpdated(Tracker pageSuggestions, boolean canLoadState, float xt, int cols, int rows, int totalRequests);

    void onPageMoved(Page pageSuggestions, int upBound, int lowBound);

    void onPageStateChanged(Page pageSuggestions, boolean requestRetrieved);
}
