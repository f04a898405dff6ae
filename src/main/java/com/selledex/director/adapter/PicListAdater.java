/*
 * Shows a list of Bitmaps where tapping an item's border toggles its selection and a long press
 * reveals a delete button. Selection lives in selectionMap keyed by adapter position, and an
 * absent key means unselected. Deleting removes the bitmap and shifts higher selection keys down
 * by one. It then rebinds the whole list and tells the optional callback. The item layout depends
 * on SPStaticUtils.a().
 */
package com.selledex.director.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NotifyDataSetChanged")
public class PicListAdater extends RecyclerView.Adapter<PicListAdater.ViewHolder> {

    /**
     * These fields are set from outside; callback may be null, and every call checks it first.
     */
    public ArrayList<Bitmap> pics;
    public HashMap<Integer, Boolean> selectionMap;
    public Callback callback;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int type) {
        View itemView;
        // Uses item_pic_portrait when SPStaticUtils.a() is true and item_pic otherwise, checked
        // for each new holder.
        if(SPStaticUtils.a()){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pic_portrait, viewGroup, false);
        }else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pic, viewGroup, false);
        }
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.imageView = itemView.findViewById(R.id.image_view);
        //添加一个Border
        viewHolder.borderView = itemView.findViewById(R.id.image_view_border);
        viewHolder.deleteView = itemView.findViewById(R.id.tv_del);
        viewHolder.layout = itemView.findViewById(R.id.layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Even positions get padding 20 left and 10 right, odd positions 10 left and 20 right,
        // with 20 on top.
        if(position%2==0){
            holder.layout.setPadding(20,20,10,0);
        }else {
            holder.layout.setPadding(10,20,20,0);
        }
        final ImageView border = holder.borderView;
        // The border is reset on every bind because recycled holders may still show a previous
        // item's selection.
        border.setBackgroundColor(0);
        holder.imageView.setImageBitmap(pics.get(position));
        final Boolean selected = selectionMap.get(position);
        boolean isSelected = selected==null? false:selected.booleanValue();
        if(!isSelected){
            border.setBackground(null);
        }else {
            border.setBackgroundResource(R.drawable.selector_palyer_border_red);
        }
        // Listeners capture the bound position, so they stay correct only while a data change
        // triggers a rebind. The delete handler does this with notifyDataSetChanged.
        border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HashMap<Integer, Boolean> selections = selectionMap;
                final Integer key = Integer.valueOf(position);
                Boolean previous = selections.get(key);
                boolean wasSelected = previous == null ? false : previous.booleanValue();
                // A missing key counts as false, so the first tap on an item stores true.
                boolean nowSelected = !wasSelected;
                selections.put(key, Boolean.valueOf(nowSelected));
                if(!wasSelected){
                    border.setBackgroundResource(R.drawable.selector_palyer_border_red);
                }else {
                    border.setBackground(null);
                }
                final Callback listener = callback;
                if (listener != null){
                    listener.onSelectionChanged(pics.get(position), nowSelected);
                }
            }
        });
        border.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final TextView deleteView = holder.deleteView;
                int visibility;
                if (deleteView.getVisibility() == View.VISIBLE) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                deleteView.setVisibility(visibility);
                // Returning true consumes the long press.
                return true;
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with four pics and selections {0:true, 2:true, 3:false}, deleting
                // position 2 leaves {0:true, 2:false}.
                final Bitmap removed = pics.remove(position);
                final HashMap<Integer, Boolean> shifted = new HashMap<>();
                for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
                    int key = entry.getKey();
                    if (key < position) {
                        shifted.put(key, entry.getValue());
                    } else if (key > position) {
                        shifted.put(key - 1, entry.getValue());
                    }
                }
                selectionMap.clear();
                selectionMap.putAll(shifted);
                // A full rebind refreshes every listener's captured position after the shift.
                notifyDataSetChanged();
                final Callback listener = callback;
                if (listener != null){
                    listener.onItemDeleted(removed);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    /**
     * Receives the removed bitmap after a delete, and the bitmap plus its new state after each
     * selection toggle.
     */
    public interface Callback {
        void onItemDeleted(Bitmap bitmap);
        void onSelectionChanged(Bitmap bitmap, boolean isSelected);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView borderView;
        public ImageView imageView;

        public TextView deleteView;

        public ViewGroup layout;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
