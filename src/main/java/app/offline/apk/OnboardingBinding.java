/*
 * Wraps the onboarding layout and exposes only its root LinearLayout, since no child views are
 * bound. The inflate overloads create the tree and pass it to bind, which just casts and wraps the
 * view.
 */
package app.offline.apk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * View binding for the {@code onboarding} layout.
 */
public final class OnboardingBinding {

    @androidx.annotation.NonNull
    public final LinearLayout rootView;

    private OnboardingBinding(@androidx.annotation.NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static OnboardingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the view detached and without container layout params.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static OnboardingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                            @androidx.annotation.Nullable ViewGroup root,
                                            boolean attachToRoot) {
        // Root, when given, supplies layout params; attachToRoot true needs a non-null root
        // because addView is called on it.
        View view = inflater.inflate(R.layout.onboarding, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @androidx.annotation.NonNull
    public static OnboardingBinding bind(@androidx.annotation.NonNull View view) {
        // No child lookups occur, so bind succeeds for any LinearLayout and throws
        // ClassCastException for another view type.
        LinearLayout rootView = (LinearLayout) view;
        return new OnboardingBinding(rootView);
    }

    @androidx.annotation.Nullable
    private static <T extends View> T findChildViewById(@androidx.annotation.NonNull View view, int id) {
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
