/*
 * Gives typed access to the onboard layout: its root LinearLayout, an inner LinearLayout, an
 * image, two text views and a Material button. Either inflate overload produces the view tree and
 * passes it to bind, which looks up every child by id and throws if one is missing. A returned
 * binding therefore always holds all six views non-null.
 */
package app.offline.apk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding for the {@code onboard} layout.
 */
public final class OnboardBinding {

    @androidx.annotation.NonNull
    public final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final LinearLayout linear1;

    @androidx.annotation.NonNull
    public final ImageView imageview2;

    @androidx.annotation.NonNull
    public final TextView textview2;

    @androidx.annotation.NonNull
    public final TextView textview3;

    @androidx.annotation.NonNull
    public final MaterialButton materialbutton1;

    private OnboardBinding(@androidx.annotation.NonNull LinearLayout rootView,
                           @androidx.annotation.NonNull LinearLayout linear1,
                           @androidx.annotation.NonNull ImageView imageview2,
                           @androidx.annotation.NonNull TextView textview2,
                           @androidx.annotation.NonNull TextView textview3,
                           @androidx.annotation.NonNull MaterialButton materialbutton1) {
        this.rootView = rootView;
        this.linear1 = linear1;
        this.imageview2 = imageview2;
        this.textview2 = textview2;
        this.textview3 = textview3;
        this.materialbutton1 = materialbutton1;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static OnboardBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the caller must add the result to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static OnboardBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                         @androidx.annotation.Nullable ViewGroup root,
                                         boolean attachToRoot) {
        // attachToRoot is never forwarded to the inflater; the view is added below instead, and
        // root still provides layout params when it is non-null.
        View view = inflater.inflate(R.layout.onboard, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @androidx.annotation.NonNull
    public static OnboardBinding bind(@androidx.annotation.NonNull View view) {
        LinearLayout rootView = (LinearLayout) view;
        LinearLayout linear1 = findChildViewById(view, R.id.linear1);
        ImageView imageview2 = findChildViewById(view, R.id.imageview2);
        TextView textview2 = findChildViewById(view, R.id.textview2);
        TextView textview3 = findChildViewById(view, R.id.textview3);
        // Each lookup's generic result is cast to the declared local type here, so an id bound to
        // a different widget class fails with ClassCastException on this assignment rather than
        // inside the helper.
        MaterialButton materialbutton1 = findChildViewById(view, R.id.materialbutton1);
        // All five are checked together, so the message does not say which id was absent.
        if (linear1 == null || imageview2 == null || textview2 == null || textview3 == null || materialbutton1 == null) {
            throw new IllegalStateException("Required views are missing");
        }
        return new OnboardBinding(rootView, linear1, imageview2, textview2, textview3, materialbutton1);
    }

    @androidx.annotation.Nullable
    private static <T extends View> T findChildViewById(@androidx.annotation.NonNull View view, int id) {
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById on a child also matches the child itself; for example with root
            // children [linear1, materialbutton1], a search for R.id.materialbutton1 checks
            // linear1's subtree at i=0, misses, then returns materialbutton1 at i=1.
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
