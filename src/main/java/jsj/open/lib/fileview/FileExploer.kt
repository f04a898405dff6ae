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
