/*
 * Shows generated text images in a grid and keeps three stores in step: the items list backing the
 * adapter, the insertion-ordered bitmapPaths map whose values are persisted as JSON under
 * "textbitmap", and TextImageMeta rows keyed by file path. New images arrive through
 * TextGenDialog's callback, and saved ones are restored by TextFragment$4 when the view is
 * created. The add button opens a blank dialog after a permission check, and an EventBus item
 * event opens the dialog for that item's stored metadata.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.selledex.director.App;
import com.selledex.director.R;
import com.selledex.director.adapter.TextListAdater;
import com.selledex.director.common.SpUtils;
import com.selledex.director.common.Utils;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.dao.TextImageMeta;
import com.selledex.director.dao.TextImageMetaDao;
import com.selledex.director.view.dialog.TextGenDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.FormatUtils;

public class TextFragment extends Fragment {

  public ImageView addButton;
  public RecyclerView recyclerView;
  public TextListAdater adapter; // 声明适配器
  /**
   * Backs the adapter directly, so the dialog callback and TextFragment$4 change what the grid
   * shows.
   */
  public final ArrayList<TextListAdater.Item> items = new ArrayList<>();
  public TextImageMeta meta = new TextImageMeta();

  /**
   * Fourteen-digit timestamp used in paths like sdcard/Pictures/CMN/text_<timestamp>.png.
   */
  public final SimpleDateFormat dateFormat =
      new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

  /**
   * Order matters in onResult: the item is appended before pos is taken, bitmapPaths is filled
   * before savePaths, and item_name is set to the path before the database lookup.
   */
  public final TextGenDialog.Callback callback =
      new TextGenDialog.Callback() {
        @Override
        public final void onResult(
            Bitmap bitmap, TextImageMeta meta, boolean isModify, String item_name) {
          String path =
              FormatUtils.concatStrings(
                  "sdcard/Pictures/CMN/",
                  FormatUtils.concatPair("text_", dateFormat.format(new Date())),
                  ".png");
          items.add(new TextListAdater.Item(bitmap, path)); // 将生成的 Bitmap 添加到列表中
          adapter.notifyDataSetChanged(); // 通知适配器数据已更改，以便更新 RecyclerView

          // 放入渲染池中
          int pos = items.size() - 1;
          Message message = Message.obtain();
          message.what = 8;
          message.obj = bitmap;
          message.arg1 = pos;
          GLRenderThread.renderHandler.sendMessage(message);
          bitmapPaths.put(bitmap, path);

          // 保存 Bitmap
          new Thread(new TextFragment$3$1(bitmap, path)).start();

          savePaths(TextFragment.this);

          TextFragment.this.meta = meta.deepCopy();
          new Gson().toJson(TextFragment.this.meta);
          // The file path doubles as the row key that showDialog later queries by title.
          TextFragment.this.meta.item_name = path;
          // 存储或编辑到 db 中
          TextImageMetaDao dao = App.instance.daoSession.getTextImageMetaDao();
          TextImageMeta newest =
              dao.queryBuilder()
                  .where(TextImageMetaDao.Properties.Item_name.eq(TextFragment.this.meta.item_name))
                  .unique();
          // Inserts when no row has this path, otherwise copies the new fields into the existing
          // row.
          if (newest == null) {
            // 新增模板
            dao.insert(TextFragment.this.meta);
          } else {
            // 编辑模板
            newest.deepCopyBy(TextFragment.this.meta);
            dao.update(newest);
          }

          // 编辑
          if (isModify) {
            for (int i = 0; i < items.size(); i++) {
              if (TextUtils.equals(items.get(i).title, item_name)) {
                adapter.deleteItem(i, addButton);
                break;
              }
            }
          }
        }
      };

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregister in onDestroy, so events are received for the fragment's whole
    // lifetime.
    EventBus.getDefault().register(this);
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(R.layout.fragment_text, container, false);
    addButton = rootView.findViewById(R.id.btn_add);

    ImageView imageView = rootView.findViewById(R.id.image_view);
    // 初始化RecyclerView
    recyclerView = rootView.findViewById(R.id.recycler_view);

    // Span count is 2 by default, 4 when SPStaticUtils.a returns true, and 5 when it does on a
    // tablet.
    boolean fold = SPStaticUtils.a();
    int span_count = 2;
    if (Utils.isTablet(getContext()) && fold) {
      span_count = 5;
    } else if (fold) {
      span_count = 4;
    }

    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span_count));
    recyclerView.setItemViewCacheSize(10);
    recyclerView.setDrawingCacheEnabled(false); // 不需要绘图缓存
    recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

    // 初始化适配器并传入数据列表
    adapter = new TextListAdater(null);
    adapter.selectedPosition = -1;
    adapter.selectedStates = new HashMap<>();
    adapter.items = items;

    recyclerView.setAdapter(adapter); // 设置到RecyclerView
    adapter.callback = new TextFragment$1(this);
    recyclerView.setItemAnimator(null);

    // 添加按钮点击事件处理逻辑
    addButton.setOnClickListener(new TextFragment$2(this));

    Context context = getContext();
    // Opens the preferences when SpUtils has not yet done so, so the read below works.
    if (SpUtils.prefs == null) {
      (SpUtils.prefs = context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE)).edit();
    }
    String json = SpUtils.prefs.getString("textbitmap", "");
    // Skips restoring when items already holds entries, so recreating the view while the fragment
    // survives does not load them twice.
    if (!TextUtils.isEmpty(json) && items.isEmpty()) {
      // 在子线程中恢复已保存的文字图片
      new Thread(new TextFragment$4(this, json)).start();
    }
    return rootView;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * A title loads the row whose item_name matches and opens an edit dialog, and does nothing if
   * none exists; null opens a blank dialog.
   */
  public final void showDialog(String title) {
    if (title != null) {
      TextImageMeta meta =
          App.instance
              .daoSession
              .getTextImageMetaDao()
              .queryBuilder()
              .where(TextImageMetaDao.Properties.Item_name.eq(title))
              .unique();
      if (meta != null) {
        TextGenDialog dialog = new TextGenDialog(getContext(), TextFragment.this, meta, meta.item_name);
        dialog.callback = callback;
        dialog.show();
      }
    } else {
      TextGenDialog dialog = new TextGenDialog(getContext(), TextFragment.this);
      dialog.callback = callback;
      dialog.show();
    }
  }

  /**
   * Insertion order keeps the saved JSON list in the order items were added, which restore
   * replays.
   */
  public final HashMap<Bitmap, String> bitmapPaths = new LinkedHashMap<>();

  /**
   * Rewrites the whole list on each call; an empty map stores an empty JSON array.
   */
  public static void savePaths(TextFragment textFragment) {
    ArrayList<String> paths = new ArrayList<>();
    for (Map.Entry<Bitmap, String> entry : textFragment.bitmapPaths.entrySet()) {
      paths.add(entry.getValue());
    }
    SpUtils.saveString(textFragment.getContext(), "textbitmap", new Gson().toJson(paths));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMsg(TextListAdater.Item item) {
    showDialog(item.title);
  }
}
