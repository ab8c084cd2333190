// Stand-in for hfradapter (not the real library).
package com.mbh.hfradapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.*;

/** Logs instead of crashing on inconsistent adapter updates. */
public class ALinearLayoutManager extends LinearLayoutManager {

    public ALinearLayoutManager(Context context) {
        super(context);
    }

    public ALinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("ALinearLayoutManager", "layout skipped", e);
        }
    }
}
