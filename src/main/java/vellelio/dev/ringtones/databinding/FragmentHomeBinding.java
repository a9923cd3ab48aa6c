package vellelio.dev.ringtones.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import vellelio.dev.ringtones.R;

/**
 * The view binding of fragment_home.xml, written as the view-binding plugin would generate it,
 * since the Maven build has no such plugin.
 */
public final class FragmentHomeBinding {
    private final RecyclerView rootView;

    private FragmentHomeBinding(RecyclerView rootView) {
        this.rootView = rootView;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        RecyclerView root = (RecyclerView) inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeBinding(root);
    }
}
