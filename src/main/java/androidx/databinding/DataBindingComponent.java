// Stands in for the class the data binding code generator writes at build time: the app has no
// binding adapters, so the component has no members.
package androidx.databinding;

/**
 * Bindings only pass this to their superclass and never read from it.
 */
public interface DataBindingComponent {
}
