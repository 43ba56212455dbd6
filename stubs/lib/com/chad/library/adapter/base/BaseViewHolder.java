// Stand-in for BaseRecyclerViewAdapterHelper 2.x, class com.chad.library.adapter.base.BaseViewHolder:
// the app only uses itemView and getAdapterPosition().
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
