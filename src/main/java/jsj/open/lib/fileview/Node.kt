/*
 * Tree node that links a File to its parent and to a nullable list of children.
 */
package jsj.open.lib.fileview

import java.io.File

class Node {
    var parent: Node? = null
    var children: ArrayList<Node?>? = null
    var file: File? = null
}
