// Stand-in for the unserved BaseRecyclerViewAdapterHelper: a view holder that finds its views by id.
package com.chad.library.adapter.base.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }
}
