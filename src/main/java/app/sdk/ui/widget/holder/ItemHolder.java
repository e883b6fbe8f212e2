package app.sdk.ui.widget.holder;

// Parameter type of HolderChangeObserver.onHolderChanged.
public class ItemHolder {
}
