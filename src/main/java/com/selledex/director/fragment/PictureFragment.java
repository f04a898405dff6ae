/*
 * Fragment that shows a grid of cropped pictures, hands each one to GLRenderThread and keeps their
 * file paths in shared preferences. The add button toggles a menu. Each menu child's index picks a
 * grid crop, a default crop or clearing the default, with cropping done through MediaFileSelector
 * and PictureCropDialog. bitmaps is the adapter's own list and pathMap maps each grid bitmap to
 * its saved file. SpUtils stores the ordered path list under picList and the default picture's
 * path under picDefault, and onCreateView reloads both on worker threads.
 */
package com.selledex.director.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.adapter.PicListAdater;
import com.selledex.director.common.SpUtils;
import com.selledex.director.common.Utils;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.view.MediaFileSelector;
import com.selledex.director.view.PictureCropView;
import com.selledex.director.view.dialog.PictureCropDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class PictureFragment extends Fragment {

    public MediaFileSelector fileSelector;
    public ImageView addButton;
    public LinearLayout menuLayout;

    public RecyclerView recyclerView;
    /**
     * The constructor gives this same list to the adapter as its pics, so appending here and
     * notifying the adapter is enough to show an item.
     */
    public final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public PicListAdater adapter;

    public PictureCropDialog cropDialog;
    /**
     * A LinkedHashMap keeps insertion order, so savePicList writes paths in the order pictures
     * were added.
     */
    public final HashMap<Bitmap, String> pathMap = new LinkedHashMap<>();
    public final PictureCropDialog.Callback listCropCallback = new PictureCropDialog.Callback() {
        @Override
        public void onCropped(Bitmap croppedBitmap, String imagePath, int cropX, int cropY, int cropSize, int watermarkSize) {
            bitmaps.add(croppedBitmap);
            adapter.notifyDataSetChanged();

            // hand the new picture to the render thread
            Message msg = Message.obtain();
            msg.what = 18;
            msg.obj = croppedBitmap;
            msg.arg1 = 0;
            GLRenderThread.renderHandler.sendMessage(msg);

            // The name uses a random int, which can be negative. For example, -42 gives
            // image--42.png.
            String path = "sdcard/Pictures/CMN/image-" + new Random().nextInt() + ".png";

            // The path enters pathMap before savePicList runs, so the new picture is in the stored
            // list.
            pathMap.put(croppedBitmap, path);

            // The file is written on its own thread, so the preference can name a file that is
            // still being written.
            new Thread(new PictureFragment$6$1(croppedBitmap, path)).start();

            savePicList(PictureFragment.this);
        }
    };

    public final PictureCropDialog.Callback defaultCropCallback = new PictureCropDialog.Callback() {
        @Override
        public void onCropped(Bitmap croppedBitmap, String imagePath, int cropX, int cropY, int cropSize, int watermarkSize) {
            // set the renderer's default picture
            Message msg = Message.obtain();
            msg.what = 16;
            msg.obj = croppedBitmap;
            GLRenderThread.renderHandler.sendMessage(msg);
            SpUtils.saveString(getContext(), "picDefault", "sdcard/Pictures/CMN/image-default.png");

            new Thread(new PictureFragment$7$1(croppedBitmap)).start();
        }
    };

    public final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer index that onCreateView set on every menu child.
            int id = (int) v.getTag();

            // Index 2 sends message 16 with a null object and stores an empty picDefault, which
            // onCreateView treats as no default to restore.
            if (id == 2) {
                // clear the renderer's default picture
                Message msg = Message.obtain();
                msg.what = 16;
                msg.obj = null;
                GLRenderThread.renderHandler.sendMessage(msg);
                SpUtils.saveString(getContext(), "picDefault", "");
            } else if (fileSelector == null) {
                Toast.makeText(getContext(), "文件选择器初始化失败", Toast.LENGTH_SHORT).show();
            } else {
                fileSelector.setFilter("png", "jpg", "jpeg");
                fileSelector.refresh();
                fileSelector.setVisibility(View.VISIBLE);
                fileSelector.setCallback(new PictureFragment$5(PictureFragment.this, id));
            }


            // The menu is hidden after every branch, including the toast case.
            menuLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The adapter is built before any view exists, with an empty selection map, so onCreateView
     * only has to attach it.
     */
    public PictureFragment() {
        PicListAdater picListAdapter = new PicListAdater();
        picListAdapter.selectionMap = new HashMap<>();
        picListAdapter.pics = bitmaps;
        adapter = picListAdapter;
    }

    /**
     * Collects pathMap's values in insertion order into a JSON array and stores it under picList.
     * For example, two pictures give
     * ["sdcard/Pictures/CMN/image-7.png","sdcard/Pictures/CMN/image--3.png"], and an empty map
     * gives [].
     */
    public static void savePicList(PictureFragment fragment) {
        ArrayList<String> savePaths = new ArrayList<>();
        for (Map.Entry<Bitmap, String> e : fragment.pathMap.entrySet()) {
            savePaths.add(e.getValue());
        }
        String json = new Gson().toJson(savePaths);

        SpUtils.saveString(fragment.getContext(), "picList", json);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_picture, container, false);

        addButton = view.findViewById(R.id.btn_add);
        menuLayout = view.findViewById(R.id.ll_menu);
        recyclerView = view.findViewById(R.id.recycler_view);
        PictureCropView pictureCropView = view.findViewById(R.id.picview);
        if (getActivity() instanceof MainActivity) {
            fileSelector = ((MainActivity) getActivity()).mediaFileSelector;
        }

        boolean tablet = Utils.isTablet(getContext());
        int columnCount;
        // When SPStaticUtils.a() returns false the grid has 2 columns; otherwise it has 5 on a
        // tablet and 4 elsewhere.
        if (!SPStaticUtils.a()) {
            columnCount = 2;
        } else {
            if (tablet) {
                columnCount = 5;
            } else {
                columnCount = 4;
            }
        }


        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null); // 禁用动画
        adapter.callback = new PictureFragment$1(this);

        addButton.setOnClickListener(new PictureFragment$2(this));

        // Each child's index becomes its tag: the first child is 0, a grid crop; the second is 1,
        // a default crop; the third is 2, clearing the default.
        for (int i = 0; i < menuLayout.getChildCount(); ++i) {
            View child = menuLayout.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(menuClickListener);
        }

        Context context = getContext();
        // SpUtils.prefs is set up here only if it is still null.
        if (SpUtils.prefs == null) {
            SpUtils.prefs = context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE);
            SpUtils.prefs.edit();
        }
        String picListJson = SpUtils.prefs.getString("picList", "");

        // The restore runs only when the list is empty, so a recreated view on the same fragment
        // instance does not load its pictures twice.
        if (!TextUtils.isEmpty(picListJson) && bitmaps.isEmpty()) {
            new Thread(new PictureFragment$3(this, picListJson)).start();
        }

        context = getContext();
        if (SpUtils.prefs == null) {
            SpUtils.prefs = context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE);
            SpUtils.prefs.edit();
        }
        // The variable is reused for the default picture's path. An empty value, whether never set
        // or cleared by menu item 2, skips decoding.
        picListJson = SpUtils.prefs.getString("picDefault", "");

        if (!TextUtils.isEmpty(picListJson)) {
            new Thread(new PictureFragment$4(this, picListJson)).start();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // pathMap is walked first. The isRecycled checks stop a bitmap held in both collections
        // from being recycled twice.
        if (pathMap != null) {
            for (Map.Entry<Bitmap, String> entry : pathMap.entrySet()) {
                Bitmap bitmap = entry.getKey();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            pathMap.clear();
        }

        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }

        // The adapter is cleared so later posted work, which checks for null, no longer notifies
        // it.
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        System.gc();
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(false);
        recyclerView.setRecycledViewPool(new androidx.recyclerview.widget.RecyclerView.RecycledViewPool());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback is tied to the view's lifecycle owner, so it is removed when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new PictureFragment$8(this));
    }

}
