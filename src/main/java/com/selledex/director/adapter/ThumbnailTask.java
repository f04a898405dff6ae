/*
 * Loads and shows a media thumbnail in two steps, both run by this class. A task built with a view
 * holder (mode 0) decodes a scaled bitmap for images, or a MINI_KIND video frame otherwise, caches
 * it under its path and posts a mode 1 task to the image view. That task sets the bitmap only
 * while the view's tag still equals the path, so a view rebound to another file keeps its own
 * picture.
 */
package com.selledex.director.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.selledex.director.model.MediaFile;

public final class ThumbnailTask implements Runnable {
    /**
     * Holds a ViewHolder in mode 0 and a Bitmap in mode 1; run casts it according to mode.
     */
    public final Object target;

    public final MediaFile file;
    public final String path;
    // 0 异步加载bitmap放入缓存 1 bitmap放入view
    public final int mode;
    public final ImageView imageView;

    public ThumbnailTask(MediaFileAdapter.ViewHolder target, MediaFile file, String path, ImageView imageView) {
        this.mode = 0;
        this.target = target;
        this.file = file;
        this.path = path;
        this.imageView = imageView;
    }

    public ThumbnailTask(String path, MediaFile file, ImageView imageView, Bitmap target) {
        this.mode = 1;
        this.path = path;
        this.file = file;
        this.imageView = imageView;
        this.target = target;
    }

    @Override
    public void run() {
       switch (mode){
           case 0: {
               MediaFileAdapter.ViewHolder viewHolder = (MediaFileAdapter.ViewHolder) target;
               int THUMBNAIL_SIZE = MediaFileAdapter.ViewHolder.DEFAULT_VIEW_TYPE;
               Bitmap bitmap = null;
               try {
                   if (file.isImage()) {
                       bitmap = viewHolder.decodeScaledBitmap(path);
                   } else {
                       try {
                           bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                       } catch (Exception e) {
                           bitmap = null;
                       }
                   }
                   // A null bitmap from either decoder, or any exception, ends the task with
                   // nothing cached or posted, so the view keeps what it showed.
                   if (bitmap != null) {
                       // put bitmap in cache & view
                       viewHolder.adapter.bitmapCache.put(path, bitmap);
                       // View.post runs the second step on the view's UI thread, where setting the
                       // bitmap is allowed.
                       imageView.post(new ThumbnailTask(path, file, imageView, bitmap));
                   }
               } catch (Exception e) {
               }
           }
           break;
           default: {
               Bitmap bitmap= (Bitmap) target;
               int THUMBNAIL_SIZE = MediaFileAdapter.ViewHolder.DEFAULT_VIEW_TYPE;
               if (path.equals(imageView.getTag())) {
                   imageView.setImageBitmap(bitmap);
               }
           }
           break;
       }
    }
}
