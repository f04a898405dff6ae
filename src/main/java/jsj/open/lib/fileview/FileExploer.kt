/*
 * Holds mutable state for browsing a file tree rooted at a Node, plus a static test for symbolic
 * links.
 */
package jsj.open.lib.fileview

import java.io.File

class FileExploer internal constructor() {
    var rootNode: Node? = null
    var currentDir: String? = null
    var startDir: String? = null
    var currentPath: String? = null
    var fileListener: FileSortOrder? = null
    /** told the folder's parent path and its name whenever the shown folder changes */
    var startListener: ((String?, String?) -> Unit)? = null

    /** Lists the starting folder (currentPath) and makes it the root of the tree. */
    fun explode(): List<FileBean> {
        val dir = File(currentPath ?: "")
        val beans = list(dir, FileExploerExplodeComparator())
        rootNode = Node().apply {
            file = dir
            children = beans
        }
        return beans
    }

    /** Enters the folder at path: it becomes the current node, child of the one shown before. */
    fun jump(path: String): List<FileBean> {
        val dir = File(path)
        val beans = list(dir, FileExploerJumpComparator())
        rootNode = Node().apply {
            parent = rootNode
            file = dir
            children = beans
        }
        currentPath = path
        currentDir = path.lastIndexOf(dir.name).let { if (it < 0) path else path.removeRange(it, it + dir.name.length) }
        startDir = dir.name
        startListener?.invoke(currentDir, startDir)
        return beans
    }

    private fun list(dir: File, order: Comparator<Any>): ArrayList<FileBean> {
        val beans = ArrayList<FileBean>()
        dir.listFiles()?.forEach { beans.add(FileBean(it.name, it.absolutePath, it.isDirectory)) }
        beans.sortWith(order)
        return beans
    }

    companion object {
        @JvmStatic
        fun isNotSymlink(path: String): Boolean {
            val f = File(path)
            // A missing path returns false; otherwise the result is true only when resolving links
            // leaves the absolute path unchanged.
            if (f.exists()) {
                if (f.canonicalPath == f.absolutePath) {
                    // absolute path equals canonical path => there is no linking
                    // absolute path contains a symlink => there is a linking
                    return true
                }
            }
            return false
        }
    }
}
