/*
 * Inflates a two-column grid file browser rooted at external storage, with a path label and back
 * and close buttons. Tapping an item pushes the current directory onto pathHistory, makes the
 * item's path current, refreshes the label and hands the path to a single background executor
 * through unnamed.TaskRunnable2. A long press instead reports the item's path and name to the
 * Callback. setFilter replaces filterExtensions and reloads the current path, and the back and
 * close clicks go to unnamed.PathNavigationClick with modes 0 and 1.
 */
package com.selledex.director.view;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selledex.director.R;
import com.selledex.director.adapter.MediaFileAdapter;
import com.selledex.director.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 媒体文件选择器
 **/
public class MediaFileSelector extends LinearLayout {
	public static final int DEFAULT_MODE = 0;
	
	public TextView pathText;
	public ImageView backButton;
	public RecyclerView recyclerView;
	public ImageView closeButton;
	
	public String currentPath;
	/**
	 * Paths visited before the current one. When the list is not empty the back button is shown.
	 */
	public final ArrayList<String> pathHistory = new ArrayList<>();
	
	/**
	 * Lowercase extensions without the dot.
	 */
	public String[] filterExtensions = {"png", "jpg", "jpeg"}; // 默认显示图片文件
	
	public MediaFileAdapter adapter;
	public Callback callback;
	
	// 根据扩展名获取MIME类型
	public static String getMimeType(File file) {
		String fileName = file.getName().toLowerCase();
		if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) return "image/jpeg";
		if (fileName.endsWith(".png")) return "image/png";
		if (fileName.endsWith(".gif")) return "image/gif";
		if (fileName.endsWith(".bmp")) return "image/bmp";
		if (fileName.endsWith(".mp4")) return "video/mp4";
		if (fileName.endsWith(".avi")) return "video/avi";
		if (fileName.endsWith(".mov")) return "video/quicktime";
		if (fileName.endsWith(".mkv")) return "video/x-matroska";
		if (fileName.endsWith(".3gp")) return "video/3gpp";
		if (fileName.endsWith(".flv")) return "video/x-flv";
		if (fileName.endsWith(".wmv")) return "video/x-ms-wmv";
		if (fileName.endsWith(".webm")) return "video/webm";
		if (fileName.endsWith(".rmvb")) return "video/vnd.rn-realvideo";
		return "application/octet-stream"; // 默认类型
	}
	
	public MediaFileSelector(Context context) {
		super(context);
		initViews();
	}
	
	public MediaFileSelector(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * Runs from both constructors. The executor and pathHistory initializers run before the
	 * constructor body, so both already exist here.
	 */
	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.media_file_selector, this, true);
		
		recyclerView = findViewById(R.id.rv_files);
		pathText = findViewById(R.id.tv_current_path);
		backButton = findViewById(R.id.btn_back);
		closeButton = findViewById(R.id.btn_close);
		
		GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
		
		// 连接RecyclerView与布局管理器
		recyclerView.setLayoutManager(manager);
		
		// The adapter's fields are set directly: an empty cache, a three-thread pool, an empty
		// file list and grid mode.
		MediaFileAdapter fileAdapter = new MediaFileAdapter();
		fileAdapter.bitmapCache = new HashMap<>();
		fileAdapter.executor = Executors.newFixedThreadPool(3);
		fileAdapter.context = getContext();
		fileAdapter.files = new ArrayList<>();
		adapter = fileAdapter;
		fileAdapter.gridMode = true;
		fileAdapter.notifyDataSetChanged();
		adapter.itemClickListener = new MediaFileAdapter.OnItemClickListener() {
			@Override
			public final void onFileClicked(MediaFile file) {
				String path = file.getPath();
				// currentPath is null only before the first load, so the first directory is never
				// pushed as history.
				if (currentPath != null) { // 记录路径
					pathHistory.add(currentPath);
				}
				currentPath = path;
				updatePathView();
				executor.execute(new unnamed.TaskRunnable2(13, MediaFileSelector.this, path));
				
			}
			
			@Override
			public final void onFileLongClicked(MediaFile file) {
				if (callback != null) {
					callback.onFileSelected(file.getPath(), file.getName());
				}
				
			}
		};
		recyclerView.setAdapter(adapter);
		
		
		backButton.setOnClickListener(new unnamed.PathNavigationClick(this, 0));
		closeButton.setOnClickListener(new unnamed.PathNavigationClick(this, 1));
		
		// 加载目录
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// At construction currentPath is still null, so no history is recorded and the back button
		// starts hidden.
		if (currentPath != null) { // 记录路径
			pathHistory.add(currentPath);
		}
		currentPath = path;
		updatePathView();
		unnamed.TaskRunnable2 task = new unnamed.TaskRunnable2(13, MediaFileSelector.this, path);
		executor.execute(task);
	}
	
	
	public final void refresh() {
		if (currentPath != null) {
			unnamed.TaskRunnable2 task = new unnamed.TaskRunnable2(13, MediaFileSelector.this, currentPath);
			executor.execute(task);
		}
	}
	
	public final void updatePathView() {
		if (currentPath != null) {
			// The storage root prefix is shown as "存储", so the root's DCIM folder appears as
			// "存储/DCIM".
			String displayPath = currentPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "存储");
			pathText.setText(displayPath);
		}
		// INVISIBLE hides the button but keeps its space, so the path label does not shift.
		backButton.setVisibility(pathHistory.isEmpty() ? View.INVISIBLE : View.VISIBLE);
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	public void setFilter(String... ext) {
		// The varargs array replaces the whole filter list; nothing is merged with the old
		// extensions.
		filterExtensions = ext;
		refresh();
	}
	
	public final void hide() {
		setVisibility(View.GONE);
	}
	
	public interface Callback {
		public void onFileSelected(String path, String name);
		
		public void onCancel();
	}
	
	/**
	 * One thread runs the directory loads one at a time, in the order they were requested.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
