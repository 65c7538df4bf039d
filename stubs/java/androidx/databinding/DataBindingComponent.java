package androidx.databinding;

/*
 * What the data binding compiler generates for an app: the interface ViewDataBinding's
 * constructor takes. The app's bindings are written by hand (no compiler runs here) and bind
 * no adapters, so it is empty, as the compiler makes it for such an app.
 */
public interface DataBindingComponent {
}
