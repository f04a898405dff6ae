/*
 * Orders FileBean items by name; an argument of any other type throws ClassCastException.
 */
package jsj.open.lib.fileview

class FileExploerExplodeComparator : Comparator<Any> {
    override fun compare(pFirst: Any, pSecond: Any): Int {
        return compareValues(
            (pFirst as FileBean).name,
            (pSecond as FileBean).name
        )
    }
}
