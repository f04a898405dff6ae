/*
 * Orders FileBean items by name, the same way as the explode comparator; other types throw.
 */
package jsj.open.lib.fileview

class FileExploerJumpComparator : Comparator<Any> {

    override fun compare(pFirst: Any, pSecond: Any): Int {
        return compareValues(
            (pFirst as FileBean).name,
            (pSecond as FileBean).name
        )
    }
}
