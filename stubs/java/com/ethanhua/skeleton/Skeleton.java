// Stand-in for com.ethanhua:skeleton (com.ethanhua.skeleton): not served by the registry.
// Written from the callers in tsco.app.tv.vod (MovieActivity);
// the entry point that starts a RecyclerView skeleton builder.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public final class Skeleton {
    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
