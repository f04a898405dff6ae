/*
 * Shows bitmap items as cards in a RecyclerView, where tapping a card's border toggles its
 * selection and a red outline, and a long press reveals delete and edit buttons. Selection is kept
 * in a map from Item to Boolean, which binding, clicks and deleteItem all read. Delete goes
 * through deleteItem, which refuses selected items, reports the removed Item and any selection
 * change to the Callback, and refreshes the whole list. Edit posts the Item on the default
 * EventBus unless it is selected. A null bitmap sent to onSelectionChanged means the selection was
 * cleared.
 */
package com.selledex.director.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TextListAdater extends RecyclerView.Adapter<TextListAdater.ViewHolder> {

    /**
     * Backing list for the adapter; getItemCount and binding read it, and deleteItem removes from
     * it.
     */
    public ArrayList<Item> items;
    public Callback callback;
    /**
     * Item does not override equals or hashCode, so entries are matched by object identity; items
     * with no entry count as unselected.
     */
    public HashMap<Item, Boolean> selectedStates;
    /**
     * Starts at 0 by default; only deleteItem reads it, and resets it to 0 once it falls past the
     * end of the list.
     */
    public int selectedPosition;

    public TextListAdater(Callback callback) {
        this.callback = callback;
        this.items = new ArrayList<>();
        this.selectedStates = new HashMap<>();
    }

    /**
     * Immutable pair of the image shown in a card and its title.
     */
    public static class Item {

        /**
         * The Bitmap.
         */
        public final Bitmap bitmap;
        /**
         * The Title.
         */
        public final String title;

        /**
         * Instantiates a new Item.
         *
         * @param bitmap the bitmap
         * @param title  the title
         */
        public Item(Bitmap bitmap, String title) {
            this.bitmap = bitmap;
            this.title = title;
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ViewGroup layout;
        //边框
        public ImageView borderView;
        //删除
        public TextView deleteView;
        //编辑
        public TextView editView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // Picks the portrait item layout when SPStaticUtils.a() returns true, otherwise the
        // default one.
        if (SPStaticUtils.a()) {
            layout = R.layout.item_pic_portrait;
        } else {
            layout = R.layout.item_pic;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.imageView = view.findViewById(R.id.image_view);
        holder.borderView = view.findViewById(R.id.image_view_border);
        holder.deleteView = view.findViewById(R.id.tv_del);
        holder.editView = view.findViewById(R.id.tv_edit);
        holder.layout = view.findViewById(R.id.layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int left = 0,right = 0;
        // Even positions get 20 on the left and 10 on the right, odd positions the reverse, so
        // position 0 gets 20/10 and position 1 gets 10/20.
        if (position % 2 == 0){
            left = 20;
            right = 10;
        }else {
            left = 10;
            right = 20;
        }

        holder.layout.setPadding(left,20,right,0);

        int currentPosition = position;
        // Holders are recycled, so the border is cleared first and then set again from the map.
        holder.borderView.setBackgroundColor(Color.TRANSPARENT);
        holder.imageView.setImageBitmap(items.get(currentPosition).bitmap);
        Item item = items.get(currentPosition);
        if (!selectedStates.getOrDefault(item, false)) {
            holder.borderView.setBackground(null);
        } else {
            holder.borderView.setBackgroundResource(R.drawable.selector_palyer_border_red);
        }

        // 设置点击事件
        holder.borderView.setOnClickListener(v -> {
            // A tap hides any buttons a long press revealed before toggling selection.
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.editView.setVisibility(View.INVISIBLE);
            // An item with no map entry reads as false, so the first tap selects it.
            boolean selected = selectedStates.getOrDefault(items.get(currentPosition), false);
            selected = !selected;

            Item clickedItem = items.get(currentPosition);
            selectedStates.put(clickedItem, selected);
            // 根据选中状态设置红色边框是否可见
            if (selected) {
                holder.borderView.setBackgroundResource(R.drawable.selector_palyer_border_red);
            } else {
                holder.borderView.setBackground(null);
            }
            if (callback != null) {
                // Sends the listener the tapped item's bitmap with its new state.
                callback.onSelectionChanged(items.get(currentPosition).bitmap, selected);
            }
        });

        // 长按
        holder.borderView.setOnLongClickListener(v -> {
            // Each button flips its own visibility; returning true consumes the long press so the
            // tap handler does not also run.
            holder.deleteView.setVisibility(holder.deleteView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            holder.editView.setVisibility(holder.editView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            return true;
        });

        holder.deleteView.setOnClickListener(v -> {
            deleteItem(position, v);

            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.editView.setVisibility(View.INVISIBLE);
        });

        holder.editView.setOnClickListener(v -> {
            // Editing is refused with a toast while the item is selected.
            Boolean selected = selectedStates.getOrDefault(items.get(position), false);
            if (selected) {
                Toast.makeText(v.getContext(), "选中状态不可编辑", Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(items.get(position));
            }

            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.editView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void deleteItem(int position, View view) {
        ArrayList<Item> items = this.items;
        // Deleting a selected item is refused with a toast, and nothing changes.
        Boolean selected = this.selectedStates.getOrDefault(items.get(position), false);
        if (selected) {
            Toast.makeText(view.getContext(), "选中状态不可删除", Toast.LENGTH_SHORT).show();
            return;
        }
        Item item = items.get(position);
        if (callback != null) {
            // The listener is told before removal, while the item is still in the list.
            callback.onItemRemoved(item);
        }
        items.remove(position);
        // If the removed index equals selectedPosition, listeners get a null bitmap to clear the
        // selection.
        if (position == selectedPosition) {
            if (callback != null) {
                callback.onSelectionChanged(null, false);
            }
        }
        notifyDataSetChanged();
        // For example, with selectedPosition 2 and two items left, it resets to 0 and the first
        // item's bitmap is reported as unselected.
        if (selectedPosition >= items.size()) {
            selectedPosition = 0; // 选择第一个项目
            if (callback != null && items.size() != 0) {
                callback.onSelectionChanged(items.get(selectedPosition).bitmap, false);
            }
        }
        // Once the list is empty, it refreshes again and the selection is cleared with a null
        // bitmap.
        if (items.size() == 0) {
            notifyDataSetChanged();
            if (callback != null) {
                callback.onSelectionChanged(null, false);
            }
        }
    }

    /**
     * Receives selection changes, where a null bitmap means none, and the Item about to be
     * removed.
     */
    public interface Callback {
        void onSelectionChanged(Bitmap imageUrl, boolean isSelected);

        void onItemRemoved(Item item);
    }
}
