/*
 * Builds the tab's whole view in code: a TextView that fills its container and shows a fixed text,
 * centred and white, with no layout file, arguments or saved state.
 */
package tsco.app.tv.shop.ui.fragment.tabs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for a tab that has no content yet.
 */
public class NotImplementedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container go unused; the TextView itself is returned as the tab's root
        // view.
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText("به‌زودی");
        return textView;
    }
}
