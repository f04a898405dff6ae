/*
 * File selector callback for one menu action. It always hides the selector, then opens a crop
 * dialog for the chosen file with the callback that matches the action id.
 */
package com.selledex.director.fragment;

import com.selledex.director.view.MediaFileSelector;
import com.selledex.director.view.dialog.PictureCropDialog;

class PictureFragment$5 implements MediaFileSelector.Callback {
                public final PictureFragment fragment;
                public final int id;
                public PictureFragment$5(PictureFragment fragment, int id) { this.fragment = fragment; this.id = id; }
                @Override
                public void onFileSelected(String path, String name) {
                    // Hiding comes first, so every path, including an id other than 0 or 1, leaves
                    // the selector closed.
                    fragment.fileSelector.hide();

                    // The id is the index of the clicked menu child. 0 crops a new grid picture
                    // and 1 crops the default picture; each choice replaces fragment.cropDialog.
                    if (id == 0) {
                        fragment.cropDialog = new PictureCropDialog(fragment.getActivity(), path);
                        fragment.cropDialog.callback = fragment.listCropCallback;
                        fragment.cropDialog.show();
                    } else if (id == 1) {
                        fragment.cropDialog = new PictureCropDialog(fragment.getActivity(), path);
                        fragment.cropDialog.callback = fragment.defaultCropCallback;
                        fragment.cropDialog.show();
                    }
                }

                @Override
                public void onCancel() {
                    fragment.fileSelector.hide();
                }
            }
