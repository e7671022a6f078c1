/*
 * Stand-in for android.databinding.DataBindingComponent of the data-binding runtime 3.x (not served;
 * com.android.databinding:library:1.3.1 lacks it). The app's layouts use no instance binding adapters,
 * so the component has no getters.
 */
package android.databinding;

public interface DataBindingComponent {
}
