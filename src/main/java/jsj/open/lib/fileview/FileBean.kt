package jsj.open.lib.fileview

//文件的实体类
data class FileBean(val name: String, val path: String, val isDir: Boolean)
