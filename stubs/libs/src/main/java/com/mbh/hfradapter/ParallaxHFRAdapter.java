// Stand-in for hfradapter (not the real library).
package com.mbh.hfradapter;

import androidx.recyclerview.widget.RecyclerView;

/** No caller adds it a header or footer: the plain adapter. */
public abstract class ParallaxHFRAdapter<T, VH extends RecyclerView.ViewHolder> extends HFRAdapter<T, VH> {
}
