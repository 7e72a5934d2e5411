/*
 * Wraps the main layout so callers reach its root LinearLayout, an inner LinearLayout and two
 * WebViews through typed fields instead of repeated lookups. The inflate overloads build the view
 * tree and hand it to bind, which resolves each child by id and throws if any is absent. getRoot
 * returns the top view for the caller to display.
 */
package app.offline.apk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * View binding for the {@code main} layout.
 */
public final class MainBinding {

    @androidx.annotation.NonNull
    public final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final LinearLayout linear1;

    @androidx.annotation.NonNull
    public final WebView adWeb;

    @androidx.annotation.NonNull
    public final WebView mainWeb;

    private MainBinding(@androidx.annotation.NonNull LinearLayout rootView,
                        @androidx.annotation.NonNull LinearLayout linear1,
                        @androidx.annotation.NonNull WebView adWeb,
                        @androidx.annotation.NonNull WebView mainWeb) {
        this.rootView = rootView;
        this.linear1 = linear1;
        this.adWeb = adWeb;
        this.mainWeb = mainWeb;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static MainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static MainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                      @androidx.annotation.Nullable ViewGroup root,
                                      boolean attachToRoot) {
        // Passing root with false lets a parent supply layout params while attachment stays under
        // this method's control; attachToRoot true requires a non-null root because addView is
        // called on it directly.
        View view = inflater.inflate(R.layout.main, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @androidx.annotation.NonNull
    public static MainBinding bind(@androidx.annotation.NonNull View view) {
        // The cast throws ClassCastException unless the layout's top view is a LinearLayout.
        LinearLayout rootView = (LinearLayout) view;
        LinearLayout linear1 = findChildViewById(view, R.id.linear1);
        WebView adWeb = findChildViewById(view, R.id.adWeb);
        WebView mainWeb = findChildViewById(view, R.id.mainWeb);
        if (linear1 == null || adWeb == null || mainWeb == null) {
            throw new IllegalStateException("Required views are missing");
        }
        return new MainBinding(rootView, linear1, adWeb, mainWeb);
    }

    @androidx.annotation.Nullable
    private static <T extends View> T findChildViewById(@androidx.annotation.NonNull View view, int id) {
        // Only the subtrees of direct children are searched, in child order, so the top view's own
        // id never matches and the first hit wins.
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                @SuppressWarnings("unchecked")
                T typed = (T) found;
                return typed;
            }
        }
        return null;
    }
}
