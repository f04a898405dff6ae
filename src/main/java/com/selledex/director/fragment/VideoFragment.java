/*
 * Lets the user build a list of media sources and shows them as a grid of players: local video
 * files, audio files and typed, pasted or scanned stream addresses. onAttach restores the list
 * from the JSON string stored under "vlist", and onCreateView wires the grid and the pop-up menu.
 * Menu taps go through tagClickListener, which opens the file selector or the address panel. Each
 * new entry is appended to fileList, reported to the shared adapter and usually written back as
 * JSON. Scanning is requested over EventBus and its answer comes back through onMsg; onStop saves
 * the list once more.
 */
package com.selledex.director.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selledex.director.App;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.adapter.MediaFileAdapter;
import com.selledex.director.adapter.VideoListAdater;
import com.selledex.director.bean.QrRecvMsg;
import com.selledex.director.bean.QrSendMsg;
import com.selledex.director.common.SpUtils;
import com.selledex.director.common.Utils;
import com.selledex.director.core.ScalePlayerWraper;
import com.selledex.director.util.PermissionHelper;
import com.selledex.director.view.MediaFileSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PermissionRequestTask;

public class VideoFragment extends Fragment {
    public ImageView btnAdd;
    // 菜单：导入视频、拉流地址、导入音频
    public LinearLayout menuLayout;
    public ViewGroup urlLayout;
    public TextView yesButton;
    public TextView noButton;
    public TextView urlText;
    public ImageView clearButton;
    public ImageView scanButton;
    public ImageView pasteButton;
    public RecyclerView recyclerView;
    public MediaFileSelector fileSelector;
    /**
     * Backing list for the grid, shared by reference with the adapter below, so every change here
     * must be followed by a notify call on the adapter.
     */
    public final ArrayList<VideoListAdater.VABean> fileList = new ArrayList<>();
    /**
     * Created together with the fragment rather than in onCreateView, so entries restored in
     * onAttach are already in place when the RecyclerView attaches it.
     */
    public final VideoListAdater adapter = new VideoListAdater(fileList);

    /**
     * Restores at most the first six saved entries; any further saved entries are ignored and are
     * overwritten the next time the list is saved.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SpUtils.init(this.getContext());
        String str = SpUtils.getString("vlist", "");
        // An empty or missing preference leaves fileList empty.
        if (!TextUtils.isEmpty(str)) {
            final List<VideoListAdater.VABean> list = new Gson().fromJson(str, new TypeToken<List<VideoListAdater.VABean>>() {
            }.getType());
            // For example, a saved list of eight entries yields indexes 0 to 5 here, and the last
            // two are dropped.
            for (int i = 0; i < list.size(); i++) {
                if (i < 6) {
                    VideoListAdater.VABean obj = list.get(i);
                    fileList.add(obj);
                }
            }
            // No RecyclerView is attached yet at this point, so this mainly keeps the adapter in
            // step with fileList.
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Inflates the layout, registers for EventBus messages and binds every button. It also picks
     * the grid's column count and sets up the scroll listener that turns row players on and off.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // The guard keeps a second registration from being made when the view is recreated while
        // the fragment instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        btnAdd = rootView.findViewById(R.id.btn_add);
        menuLayout = rootView.findViewById(R.id.ll_menu);
        urlLayout = rootView.findViewById(R.id.layout_url);
        yesButton = rootView.findViewById(R.id.tv_yes);
        noButton = rootView.findViewById(R.id.tv_no);
        urlText = rootView.findViewById(R.id.tv_url);
        TextView urltip = rootView.findViewById(R.id.tv_url_tip);
        clearButton = rootView.findViewById(R.id.iv_clear);
        scanButton = rootView.findViewById(R.id.iv_scan);
        pasteButton = rootView.findViewById(R.id.iv_paste);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        fileSelector = rootView.findViewById(R.id.media_file_selector);

        // 1. 获取当前Context
        Context context = this.getContext();

        // 2. 获取WindowManager服务并记录当前屏幕度量（尺寸、密度等）
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // 将当前默认显示的屏幕信息填充到metrics对象中
        wm.getDefaultDisplay().getMetrics(metrics);

        // 3. 检查当前设备是否为大屏（large 及以上尺寸）
        int screenLayout = this.getContext().getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout, so the comparison is true for large
        // and extra-large screens.
        boolean isLargeScreen = (screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;

        // 4. 检查屏幕方向是否为横屏
        int orientation = this.getContext().getResources().getConfiguration().orientation;
        //
        // 根据条件计算 GridLayoutManager 的列数：
        // - 如果是大屏 且处于水平方向，则使用 3 列布局
        // - 否则使用 2 列布局（普通手机或竖屏）
        boolean isLandscape = orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // For example, a large tablet held sideways gets 3 columns, while the same tablet upright
        // or any phone gets 2.
        int spanCount = isLargeScreen && isLandscape ? 3 : 2;

        // GridLayoutManager用于管理RecyclerView的网格布局，spanCount指定每行显示的列数
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), spanCount);
        layoutManager.setRecycleChildrenOnDetach(false);

        recyclerView.setLayoutManager(layoutManager);
        // Ten off-screen rows are kept bound, so their players are not torn down and rebuilt on
        // short scrolls.
        recyclerView.setItemViewCacheSize(10); //屏幕外缓存的item数量，默认是2
        recyclerView.setDrawingCacheEnabled(false);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        recyclerView.setAdapter(adapter);
        // Turning item animations off keeps row views from being swapped during inserts, which
        // would briefly pair players with the wrong surfaces.
        recyclerView.setItemAnimator(null);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // The menu toggles only after privacy consent and the permission request succeed;
                // a denial just shows the returned message.
                PermissionHelper.runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Opening the menu also hides the address panel, so the two pop-ups are
                        // never shown together.
                        if (menuLayout.getVisibility() == View.INVISIBLE) {
                            menuLayout.setVisibility(View.VISIBLE);
                            urlLayout.setVisibility(View.INVISIBLE);
                        } else {
                            menuLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onDenied(String message) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }, 0));
            }


        });
        // k and i advance together, so each menu child's tag equals its position (0, 1, 2, and so
        // on). tagClickListener relies on those values to tell the entries apart.
        for (int k = 0, i = 0; i < menuLayout.getChildCount(); i++) {
            View v = menuLayout.getChildAt(i);
            v.setTag(k++);
            v.setOnClickListener(tagClickListener);
        }
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A blank field adds nothing and only shows a prompt.
                if (urlText.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请扫码或黏贴地址", Toast.LENGTH_SHORT).show();
                } else {

                    urlLayout.setVisibility(View.INVISIBLE);
                    // A stream entry uses the address as both its path and its title, with type
                    // code 2. The six-entry limit is not checked here, only when the menu entry
                    // that opens this panel is tapped.
                    fileList.add(new VideoListAdater.VABean(urlText.getText().toString(), 2, urlText.getText().toString()));
                    adapter.notifyItemInserted(fileList.size() - 1);
                    SpUtils.saveString(getContext(), "vlist", new Gson().toJson(fileList));
                }

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlText.setText("");
            }
        });
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After permission is granted, the clipboard text replaces the field even when it
                // is empty, so an empty clipboard also clears it after the prompt.
                PermissionHelper.requestNotificationAfterPrivacy(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        String text = Utils.getClipboardText(App.context);
                        if (text.isEmpty()) {
                            Toast.makeText(getContext(), "请扫码或黏贴地址", Toast.LENGTH_SHORT).show();
                        }
                        urlText.setText(text);
                    }

                    @Override
                    public void onDenied(String message) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 6 tags the request; onMsg accepts only results carrying the same
                // index.
                EventBus.getDefault().post(new QrSendMsg(6));
            }
        });

        // 根据item是否处于RecyclerView范围内，设置其播放器的开关状态
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs on every scroll event and visits only rows that are currently attached. For
            // each one, it checks whether the row's surface overlaps the list's on-screen vertical
            // range.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Rect listRect = new Rect();
                recyclerView.getGlobalVisibleRect(listRect);
                int top = listRect.top;
                int bottom = listRect.bottom;

                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    SurfaceView sv = child.findViewById(R.id.sv1);
                    Rect rect = new Rect();
                    sv.getGlobalVisibleRect(rect);
                    // The overlap test is inclusive. A surface whose bottom edge is exactly at the
                    // list's top still counts as visible and keeps its player open.
                    if (rect.bottom >= top && rect.top <= bottom) {
                        Object tag = sv.getTag();
                        // Only surfaces tagged with a ScalePlayerWraper are switched; rows whose
                        // tag is anything else are skipped.
                        if (tag instanceof ScalePlayerWraper) {
                            ((ScalePlayerWraper) tag).setOpen(true);
                        }
                    } else {
                        Object tag = sv.getTag();
                        if (tag instanceof ScalePlayerWraper) {
                            ((ScalePlayerWraper) tag).setOpen(false);
                        }
                    }
                }
            }
        });

        // When the host is MainActivity, its selector replaces the one found in this layout. Picks
        // and the cleanup in onDestroy then act on the activity's instance.
        if (getActivity() instanceof MainActivity) {
            fileSelector = ((MainActivity) getActivity()).mediaFileSelector;
        }

        return rootView;
    }

    /**
     * Handles the menu entries by their tag: 0 opens the selector filtered to video extensions, 2
     * opens it filtered to audio, and 1 shows the address panel. Any tap closes the menu, unless
     * the list is already full.
     */
    public final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Six or more entries refuse every entry before the menu is even closed.
            if (fileList.size() >= 6) {
                Toast.makeText(getContext(), "超过路数最大限制，请先删除", Toast.LENGTH_SHORT).show();
                return;
            }
            // The cast assumes the tag was set to an Integer by the loop in onCreateView.
            int flag = (int) v.getTag();
            if (flag == 0) {

                if (fileSelector == null) {
                    Toast.makeText(getContext(), "文件选择器初始化失败", Toast.LENGTH_SHORT).show();
                } else {
                    // 设置要显示的文件后缀
                    fileSelector.setFilter("avi", "MP4", "mp4", "mov", "mkv", "rmvb");
                    fileSelector.refresh();
                    fileSelector.setVisibility(View.VISIBLE);

                    // 设置回调
                    fileSelector.setCallback(new MediaFileSelector.Callback() {

                        @Override
                        public void onCancel() {
                            fileSelector.hide();
                        }

                        // Rejects a file whose name matches the title of any listed entry, then
                        // checks the limit again, since the list may have grown while the selector
                        // was open. Accepted video files get type code 1 and are saved at once.
                        @Override
                        public void onFileSelected(String absolutePath, String fileName) {
                            // 检查文件是否已存在
                            for (VideoListAdater.VABean item : fileList) {
                                if (item.title.equals(fileName)) {
                                    Toast.makeText(getContext(), "已经导入该视频", Toast.LENGTH_SHORT).show();
                                    return; // 如果文件已存在，退出方法
                                }
                            }
                            // Both refusals return before hide(), so the selector stays open for
                            // another pick.
                            if (fileList.size() >= 6) {
                                Toast.makeText(getContext(), "超过路数最大限制，请先删除", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            fileSelector.hide();
                            // 文件选择完成
                            fileList.add(new VideoListAdater.VABean(absolutePath, 1, fileName));
                            adapter.notifyItemInserted(fileList.size() - 1);
                            SpUtils.saveString(getContext(), "vlist", new Gson().toJson(fileList));
                        }

                    });
                }
            }
            // Audio picks get type code 0. They have no duplicate check here and are not written
            // to preferences until the next save, such as the one in onStop.
            if (flag == 2) {

                if (fileSelector == null) {
                    Toast.makeText(getContext(), "文件选择器初始化失败", Toast.LENGTH_SHORT).show();
                } else {
                    // 设置要显示的文件后缀
                    fileSelector.setFilter("mp3", "wav");
                    fileSelector.refresh();
                    fileSelector.setVisibility(View.VISIBLE);

                    // 设置回调
                    fileSelector.setCallback(new MediaFileSelector.Callback() {


                        @Override
                        public void onCancel() {
                            fileSelector.hide();
                        }


                        @Override
                        public void onFileSelected(String absolutePath, String fileName) {
                            fileSelector.hide();
                            // 文件选择完成
                            fileList.add(new VideoListAdater.VABean(absolutePath, 0, fileName));
                            adapter.notifyItemInserted(fileList.size() - 1);
                        }


                    });
                }
            }
            menuLayout.setVisibility(View.INVISIBLE);
            // Any tag other than 1 hides the address panel, so picking a file never leaves it open
            // behind the selector.
            if (flag == 1) {
                urlLayout.setVisibility(View.VISIBLE);
            } else {
                urlLayout.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Unregisters from EventBus and shuts down the selector's worker pools. The adapter's pool is
     * shut down and its bitmap cache emptied before the selector's own pool is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.fileSelector != null) {
            // 文件选择器的线程池
            java.util.concurrent.ExecutorService selectorExecutor = fileSelector.executor;

            // 清理文件选择器所用适配器的线程池和缓存
            MediaFileAdapter adapter = fileSelector.adapter;
            if (adapter != null) {
                // 获取该适配器持有的线程池并关闭
                java.util.concurrent.ExecutorService adapterExecutor = adapter.executor;
                // shutdown lets queued tasks finish but accepts no new ones; the isShutdown check
                // avoids repeating it.
                if (adapterExecutor != null && !adapterExecutor.isShutdown()) {
                    adapterExecutor.shutdown();
                }
                // 清空位图缓存
                adapter.bitmapCache.clear();
            }

            // 关闭文件选择器的线程池
            if (selectorExecutor != null && !selectorExecutor.isShutdown()) {
                selectorExecutor.shutdown();
            }
        }
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(QrRecvMsg msg) {
        if (msg.index != 6) return;
        // Concatenating with an empty string turns the received value into text before it is
        // shown.
        urlText.setText(msg.url + "");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the whole current list, including audio entries that were not saved when added.
        SpUtils.saveString(getContext(), "vlist", new Gson().toJson(fileList));
    }
}
