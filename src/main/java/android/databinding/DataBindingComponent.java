package android.databinding;

/**
 * The binding-component interface the Gradle data-binding step would generate. No binding adapter of the app is an
 * instance method, so it has no members.
 */
public interface DataBindingComponent {
}
