/*
 * A view that lists external storage as a scrollable file browser. FileExploer supplies each
 * directory's FileBeans, matchesFilter drops hidden names and non-matching files, and the one
 * items list is refilled in place and redrawn through the adapter. Tapping a folder jumps into it,
 * and tapping a file hands its path and name to the Callback. The return button moves to the
 * parent of the explorer's rootNode. The layout must be inflated in init before rv or any header
 * view is looked up.
 */
package jsj.open.lib

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Environment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selledex.director.R

import jsj.open.lib.fileview.FileBean
import jsj.open.lib.fileview.FileExploer
import jsj.open.lib.fileview.ResType

class FileViewer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Stays null until setCallback is called, so file taps and the close button do nothing before
     * then.
     */
    private var callback: Callback? = null
    var rootPath: String = Environment.getExternalStorageDirectory().absolutePath
    /**
     * Name suffixes that files must end with. When it is empty, every file that is not hidden is
     * shown.
     */
    private val filters = ArrayList<String>()

    private val rv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list)!! }
    /**
     * Starts the explorer at the external storage root, with an empty startDir.
     */
    private val explode: FileExploer by lazy {
        FileExploer().apply {
            Environment.getExternalStorageDirectory().absolutePath.also {
                currentDir = it
                currentPath = it
            }
            startDir = ""
        }
    }
    /**
     * Filled once during construction, while filters is still empty, so only hidden entries are
     * dropped here. Later code clears and refills this same list instance.
     */
    private val items: ArrayList<FileBean> = ArrayList<FileBean>().apply {
        addAll(explode.explode().filter { matchesFilter(it) })
    }
    var adapter: BaseQuickAdapter<FileBean, BaseViewHolder> =
        object : BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_file, items) {
            override fun convert(holder: BaseViewHolder, item: FileBean) {
                item.run {
                    val tvName = holder.getView<TextView>(R.id.tv_name)
                    tvName.text = name

                    val ivFold = holder.getView<ImageView>(R.id.iv_fold)

                    // Directories are always dir. Files are classed by case-insensitive suffix, so
                    // "Clip.MP4" becomes video and "photo.gif" falls through to doc.
                    val type =
                        if (isDir) ResType.dir
                        else if (name.endsWith(".mp4", true) || name.endsWith(".avi", true) ||
                            name.endsWith(".mkv", true) || name.endsWith(".mov", true) ||
                            name.endsWith(".wmv", true)
                        ) {
                            ResType.video
                        } else if (name.endsWith(".mp3", true) || name.endsWith(".wav", true) ||
                            name.endsWith(".aac", true) || name.endsWith(".ogg", true) ||
                            name.endsWith(".wma", true)
                        ) {
                            ResType.audio
                        } else if (name.endsWith(".jpg", true) || name.endsWith(".png", true) ||
                            name.endsWith(".jpeg", true)
                        ) {
                            ResType.picture
                        } else {
                            ResType.doc
                        }

                    // Each type gets its own icon and tint colour.
                    when (type) {
                        ResType.dir -> {
                            ivFold.setImageResource(R.drawable.svg_folder_filled)
                            ivFold.imageTintList =
                                ColorStateList.valueOf(Color.parseColor("#F9A825"))
                        }
                        ResType.video -> {
                            ivFold.setImageResource(R.drawable.svg_video)
                            ivFold.imageTintList =
                                ColorStateList.valueOf(Color.parseColor("#FF2196F3"))
                        }
                        ResType.audio -> {
                            ivFold.setImageResource(R.drawable.svg_music)
                            ivFold.imageTintList =
                                ColorStateList.valueOf(Color.parseColor("#FFE91E63"))
                        }
                        ResType.picture -> {
                            ivFold.setImageResource(R.drawable.svg_picture)
                            ivFold.imageTintList =
                                ColorStateList.valueOf(Color.parseColor("#009688"))
                        }
                        else -> {
                            ivFold.setImageResource(R.drawable.svg_document_filled)
                            ivFold.imageTintList = ColorStateList.valueOf(Color.parseColor("#FF96A3A2"))
                        }
                    }
                }
            }
        }

    init {
        // Looks up the header views only when the listener is invoked, so it needs the layout
        // inflated on the next step. It shows the current path and folder name.
        explode.startListener = { path, fold ->
            findViewById<TextView>(R.id.tv_span1)!!.text = path
            findViewById<TextView>(R.id.tv_span2)!!.text = fold
        }

        // Attaches the layout's children to this view. This has to come before the lazy rv lookup
        // below and any other findViewById call.
        LayoutInflater.from(context).inflate(R.layout.layout_file_viewer,this,true)

        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            items.also { list ->
                adapter.data[position].also { bean ->
                    if (bean.isDir) {
                        // The list is emptied before the children of the tapped folder are added,
                        // so entries from the old folder never mix with the new ones.
                        list.clear()
                        explode.jump(bean.path).filter { matchesFilter(it) }
                            .also { files ->
                                list.addAll(files)
                            }
                        // The whole list was replaced, so the adapter is told that all of its data
                        // changed.
                        adapter.notifyDataSetChanged()
                    } else {
                        callback?.onFileSelected(bean.path, bean.name)
                    }
                }
            }
        }

        // Going up only replaces the list when the rootNode has a parent with children. Otherwise
        // the list is left as it is.
        findViewById<ImageView>(R.id.iv_return)!!.setOnClickListener {
            items.also { list ->
                val beans = explode.run {
                    // go up one level: the parent node becomes the current one
                    val children = rootNode?.parent?.children?.also {
                        rootNode = rootNode?.parent
                        // Removes the last occurrence of the folder's name from its path. For
                        // example, "/storage/emulated/0/Music" with name "Music" gives
                        // "/storage/emulated/0/". If the name is not found, the full path is kept.
                        currentDir = rootNode?.file?.let { dir -> dir.path.lastIndexOf(dir.name).let { if (it < 0) dir.path else dir.path.removeRange(it, it + dir.name.length) } }!!
                        startDir = rootNode?.file?.name!!
                    }
                    // Runs even when there was no parent, so the header shows the unchanged values
                    // again.
                    startListener?.invoke(currentDir, startDir)
                    children
                }
                beans?.also {
                    list.clear()
                    list.addAll(it.filter { matchesFilter(it) })
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // The close button only notifies the callback. This view does not hide itself.
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            callback?.onClose()
        }

        // 设置触摸拦截
        setOnTouchListener { _, _ -> true }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Caps the path label at half the view's width.
        findViewById<TextView>(R.id.tv_span1)!!.maxWidth = w / 2
    }

    fun setCallback(c: Callback) {
        callback = c
    }

    /**
     * Replaces the suffixes and re-filters the current node's children. If the explorer has no
     * rootNode yet, items stays empty.
     */
    fun setFilter(vararg list: String) {
        filters.clear()
        filters.addAll(list)
        items.clear()
        explode.rootNode?.children?.also { items.addAll(it.filter { matchesFilter(it) }) }
        adapter.notifyDataSetChanged()
    }

    private fun matchesFilter(bean: FileBean): Boolean {
        // Hidden names are rejected first, and this includes directories.
        if (bean.name.startsWith(".")) return false
        if (filters.isEmpty() || bean.isDir) return true
        // Matching is case-sensitive. A filter of ".pdf" keeps "a.pdf" but drops "a.PDF", unlike
        // the case-insensitive icon check.
        return filters.any { bean.name.endsWith(it) }
    }

    /**
     * Implemented by the host to react to closing the view or picking a file.
     */
    interface Callback {
        fun onClose()
        fun onFileSelected(path: String, name: String)
    }
}
