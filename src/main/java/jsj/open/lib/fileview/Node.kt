/*
 * Tree node of the explored folders: a folder File, the folder it was entered from, and its entries.
 */
package jsj.open.lib.fileview

import java.io.File

class Node {
    var parent: Node? = null
    var children: ArrayList<FileBean>? = null
    var file: File? = null
}
