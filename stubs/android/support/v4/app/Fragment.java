// Stand-in for the old support library's Fragment: Glide 3.7.0 was built against it, and javac needs the type to exist.
package android.support.v4.app;

/**
 * This stub is empty, while the support library's Fragment carries the whole fragment lifecycle.
 */
public class Fragment {
}
