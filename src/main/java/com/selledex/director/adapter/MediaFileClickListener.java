/*
 * Forwards a tap on a media list entry to the item click listener of the adapter that owns the
 * holder, passing the entry's MediaFile. The listener is read at click time, so one set after
 * construction still gets the tap; when none is set the tap is dropped.
 */
package com.selledex.director.adapter;

import android.view.View;

import com.selledex.director.model.MediaFile;

public final class MediaFileClickListener implements View.OnClickListener {
    public final MediaFile file;
    public final int mode;
    public final MediaFileAdapter.ViewHolder holder;

    public MediaFileClickListener(MediaFileAdapter.ViewHolder holder, MediaFile file, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 reports a plain click; every other mode value reports a long click through
        // onFileLongClicked.
        switch (mode) {
            case 0: {
                MediaFileAdapter.OnItemClickListener clickListener = holder.adapter.itemClickListener;
                if (clickListener != null) {
                    clickListener.onFileClicked(file);
                }
            }
            break;
            default: {
                MediaFileAdapter.OnItemClickListener clickListener = holder.adapter.itemClickListener;
                if (clickListener != null) {
                    clickListener.onFileLongClicked(file);
                }
            }
            break;
        }
    }
}
