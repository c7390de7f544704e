// Stand-in for DataBindingComponent of androidx.databinding:databinding-runtime (not served): the type
// through which a binding would reach instance binding adapters; this app's adapters are all static.
package androidx.databinding;

public interface DataBindingComponent {
}
