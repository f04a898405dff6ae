/*
 * Lists MediaFile entries in a grid or list layout, each showing a name, a size label and a
 * thumbnail. Directories get a folder icon and the 文件夹 label. Files get a size in B, KB or MB and
 * a thumbnail from bitmapCache keyed by path. On a cache miss, a type icon is shown, and for
 * images and videos a ThumbnailTask is queued on executor. Clicks use MediaFileClickListener with
 * 0 for directories and 1 for files.
 */
package com.selledex.director.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selledex.director.R;
import com.selledex.director.model.MediaFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class MediaFileAdapter extends RecyclerView.Adapter<MediaFileAdapter.ViewHolder> {
    
    /**
     * There is no constructor, so this field and the others below must be set non-null before the
     * list binds.
     */
    public ArrayList files;
    public Context context;
    public boolean gridMode;

    public ExecutorService executor;
    /**
     * Keyed by file path, with values cast to Bitmap on read.
     */
    public HashMap bitmapCache;
    
    public OnItemClickListener itemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // gridMode is read only when a holder is created, so existing holders keep their old
        // layout.
        return new ViewHolder(LayoutInflater
                .from(context)
                .inflate(gridMode ?
                        R.layout.item_media_file_grid :
                        R.layout.item_media_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaFile file = (MediaFile) files.get(position);

        holder.nameView.setText(file.getName());
        // The path is stored as the thumbnail's tag on every bind, whether the entry is a file or
        // a directory.
        holder.thumbnail.setTag(file.getPath());

        if (file.isDirectory()) {
            holder.thumbnail.setImageResource(R.drawable.ic_folder);
            holder.sizeView.setText("文件夹");
            holder.itemView.setOnClickListener(new MediaFileClickListener(holder, file, 0));
        } else {
            long size = file.getSize();
            // For example, 1536 bytes shows 1.5 KB and 2097152 bytes shows 2.0 MB. String.format
            // uses the default locale, so the decimal separator can vary.
            if (size < 1024) holder.sizeView.setText(size + " B");
            else if (size < 1024 * 1024) holder.sizeView.setText(String.format("%.1f KB", (double)size / 1024));
            else holder.sizeView.setText(String.format("%.1f MB", (double)size / (1024 * 1024)));

            holder.itemView.setOnClickListener(new MediaFileClickListener(holder, file, 1));

            final String path = file.getPath();
            if (bitmapCache.containsKey(path)) {
                holder.thumbnail.setImageBitmap((Bitmap) bitmapCache.get(path));
            } else {
                if (file.isImage()) holder.thumbnail.setImageResource(R.drawable.ic_image);
                else if (file.isVideo()) holder.thumbnail.setImageResource(R.drawable.ic_video);
                else holder.thumbnail.setImageResource(R.drawable.ic_file);

                // Other file types keep the generic icon, and no task is queued for them.
                if (file.isImage() || file.isVideo()) {
                    ImageView iv = holder.thumbnail;
                    executor.execute(new ThumbnailTask(holder, file, path, iv));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public interface OnItemClickListener {
        void onFileClicked(MediaFile file);
        void onFileLongClicked(MediaFile file);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public static final int DEFAULT_VIEW_TYPE = 0;

        public final MediaFileAdapter adapter = MediaFileAdapter.this;

        public final ImageView thumbnail;
        public final TextView nameView;
        public final TextView sizeView;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
        }

        /**
         * Decodes bounds first, then picks a power-of-two sample size and scales the result to fit
         * targetSize. For a 4000x3000 image in grid mode (target 300), the halves are 2000x1500.
         * Scale doubles to 8, where 250 falls below 300. The decode gives 500x375, and ratio
         * min(0.6, 0.8) yields 300x225. Smaller images are scaled up, for example 100x100 becomes
         * 200x200 in list mode. The method returns null when decoding yields nothing or throws.
         */
        public Bitmap decodeScaledBitmap(String path) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                int targetSize = gridMode ? 300 : 200;
                int scale = 1;
                if (options.outHeight > targetSize || options.outWidth > targetSize) {
                    int halfHeight = options.outHeight / 2;
                    int halfWidth = options.outWidth / 2;
                    while ((halfHeight / scale) >= targetSize && (halfWidth / scale) >= targetSize) {
                        scale *= 2;
                    }
                }
                
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    float ratio = Math.min((float)targetSize / w, (float)targetSize / h);
                    int newW = Math.round(w * ratio);
                    int newH = Math.round(h * ratio);
                    return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
                }
            } catch (Exception e) {}
            return null;
        }
    }
}
