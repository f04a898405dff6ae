/*
 * Five categories of file resource, one of which is directories.
 */
package jsj.open.lib.fileview

/*****************文件类型*****************/
enum class ResType {
    dir, video, audio, picture, doc
}
