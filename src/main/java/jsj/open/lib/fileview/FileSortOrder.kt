/*
 * Listener slot of FileExploer (fileListener) for the order its entries are listed in.
 */
package jsj.open.lib.fileview

interface FileSortOrder
