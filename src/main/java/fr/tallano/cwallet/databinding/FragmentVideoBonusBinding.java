/*
 * Gives final, typed access to the two id'd views of R.layout.fragment_video_bonus, a back button
 * and a YouTubePlayerView. The inflate overloads inflate the layout and pass its root to bind.
 * bind builds the object only when both children are found.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import fr.tallano.cwallet.R;

/**
 * Binding for fragment_video_bonus.
 */
public final class FragmentVideoBonusBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final YouTubePlayerView youtubePlayerView;

    private FragmentVideoBonusBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton backButton, @NonNull YouTubePlayerView youtubePlayerView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.youtubePlayerView = youtubePlayerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoBonusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoBonusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root that bind must search, not
        // the parent.
        View root = inflater.inflate(R.layout.fragment_video_bonus, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVideoBonusBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this block skips the return and reaches the throw below.
        missingId: {
            id = R.id.backButton;
            // backButton is checked first. If it is missing, id stays R.id.backButton and
            // youtubePlayerView is never looked up.
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.youtubePlayerView;
            YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
            if (youtubePlayerView == null) {
                break missingId;
            }

            // The cast assumes fragment_video_bonus has a FrameLayout at its top.
            return new FragmentVideoBonusBinding((FrameLayout) rootView, backButton,
                    youtubePlayerView);
        }
        // Turns the failing id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
