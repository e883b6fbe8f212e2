/*
 * Declares one notification that reports two boolean flags together in a single call.
 */
package app.sdk.ui.widget.callback;

public interface FlagCallback {
    void onFlagsChanged(boolean canPaginateBefore, boolean canPaginateNext);
}
