// Stand-in for the old support library's FragmentActivity: Glide 3.7.0 checks for it at run time.
package android.support.v4.app;

/**
 * This stub is empty, while the support library's FragmentActivity adds getSupportFragmentManager
 * and fragment hosting.
 */
public class FragmentActivity extends android.app.Activity {
}
