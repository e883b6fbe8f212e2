package app.sdk.ui.widget.holder;

// Parameter type of Observer2.onHolderChanged.
public class ItemHolder {
}
