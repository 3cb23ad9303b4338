/*
 * Stand-in for the old support library's RecyclerView (android.support.v7.widget), a library that
 * can't be had here: only the two types the served FloatingActionButton 1.3.0 names in its
 * list-attaching code, so that its class loads and verifies; the app never attaches it to a list.
 */
package android.support.v7.widget;

public class RecyclerView {

    /**
     * Has no onScrolled or onScrollStateChanged, unlike the support library's listener.
     */
    public abstract static class OnScrollListener {
    }
}
