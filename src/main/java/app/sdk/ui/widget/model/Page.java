package app.sdk.ui.widget.model;

// Parameter type of the callbacks in app.sdk.ui.widget.callback; they carry no data of their own here.
public class Page {
}
