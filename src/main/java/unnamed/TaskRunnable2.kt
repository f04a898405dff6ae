/*
 * Runs one small task, chosen by an integer code, against a target and a payload that are cast to
 * the types that code expects. Most codes forward one call to a callback, listener, service or
 * future. Code 13 scans a directory into media entries and then posts a new code-14 runnable
 * through the same selector, which puts that list into the selector's adapter. Code 18 checks VPN
 * permission and reports the outcome to a callback.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import cn.renridex.tencent_vpn.TencentVpnUtils
import com.android.linkboost.multi.AccCallback
import com.android.linkboost.multi.acc.MpNativeInterface
import com.android.linkboost.multi.callback.CallbackManager
import com.android.linkboost.multi.metric.core.MeasureService
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.selledex.director.model.MediaFile
import com.selledex.director.util.PermissionHelper
import com.selledex.director.view.MediaFileSelector
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Runnable that runs one of several tasks, chosen by [taskType], on [target] and [payload]: the
 * app's, linkboost's and the libraries' lambdas whose bodies are public calls (those that read
 * private members of the served libraries are left out).
 */
class TaskRunnable2 (
    val taskType: Int, val target: Any, val payload: Any
) : Runnable
{

    // Task executor
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun run()
    {
        // Codes without a branch do nothing. A target or payload of the wrong type for its code
        // throws ClassCastException at the cast.
        when (taskType) {
            3 -> CallbackManager.invokeSummaryInfoUpdate(target as AccCallback, payload as String)
            10 -> (payload as DownloadHelper.Callback).onPrepared(target as DownloadHelper)
            // The continuation is resumed with Unit in the current thread rather than through the
            // dispatcher's dispatch function.
            11 -> with(target as CancellableContinuation<Unit>) { (payload as CoroutineDispatcher).resumeUndispatched(Unit) }
            12 -> (target as MeasureService).startMeasure(payload as Intent)
            13 -> (target as MediaFileSelector).run {
                payload as String

                // The list starts empty and is posted as it stands, so a missing path, a plain
                // file or an exception gives an empty or partial listing.
                val newFiles = ArrayList<MediaFile>()
                try {
                    val directory = File(payload)
                    if (directory.exists() && directory.isDirectory) {
                        // listFiles returns null on an I/O error, and that case adds nothing.
                        directory.listFiles()?.let { files ->
                            val fileList = files.toMutableList()
                            // Sorting comes before filtering, so the entries keep the comparator's
                            // order.
                            Collections.sort(fileList, MultiComparator(6))
                            for (file in fileList) {
                                if (file.isHidden) continue
                                // Directories skip the extension filter and are always listed with
                                // type "directory", size 0 and the last flag true.
                                if (file.isDirectory) {
                                    newFiles.add(
                                        MediaFile(
                                            file.absolutePath,
                                            file.name,
                                            "directory",
                                            0L,
                                            file.lastModified(),
                                            true
                                        )
                                    )
                                    continue
                                }

                                // Only keep files whose extension is in the filter, if one is set
                                if (!filterExtensions.isNullOrEmpty()) {
                                    // Both sides are lowercased. For example, ext "JPG" matches
                                    // "Photo.jpg", while "xjpg" without the dot does not match it.
                                    val fileName = file.name.lowercase()
                                    var matchesFilter = false
                                    for (ext in filterExtensions) {
                                        if (fileName.endsWith(".${ext.lowercase()}")) {
                                            matchesFilter = true
                                            break
                                        }
                                    }
                                    if (!matchesFilter) continue
                                }

                                val type = MediaFileSelector.getMimeType(file)
                                newFiles.add(
                                    MediaFile(
                                        file.absolutePath,
                                        file.name,
                                        type,
                                        file.length(),
                                        file.lastModified(),
                                        false
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                // A code-14 task is posted here, so the adapter update runs through the selector's
                // post rather than on this thread.
                post(TaskRunnable2(14, this, newFiles))
            }
            14 -> (target as MediaFileSelector).run {
                payload as ArrayList<MediaFile>

                // The whole list is replaced and a full data-set change is signalled instead of
                // per-item updates.
                adapter.apply {
                    files = payload
                    notifyDataSetChanged()
                }
            }
            15 -> MpNativeInterface.sendMessageWithRetry(target as String, payload as String)
            // The listener is given the observer's network type as read when this task runs.
            16 -> (payload as NetworkTypeObserver.Listener).onNetworkTypeChanged((target as NetworkTypeObserver).networkType)
            18 -> {
                target as Activity
                payload as PermissionHelper.VpnPermissionCallback

                try {
                    val intent = TencentVpnUtils.prepare(target)
                    // A null intent is treated as permission already granted. Any other intent
                    // goes to the callback.
                    if (intent == null) {
                        payload.onGranted()
                    } else {
                        payload.onVpnIntent(intent)
                    }
                } catch (e: Exception) {
                    // Any exception from the check is reported as a denial, with its message
                    // appended to a fixed text.
                    payload.onDenied("VPN权限检查失败: ${e.message}")
                }
            }
            19 -> (target as RemovalListener<Any, Any>).onRemoval(payload as RemovalNotification<Any, Any>)
            20 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            // Cancellation is passed from the settable future to the payload future with
            // cancel(false), which does not interrupt a running task. If the settable future is
            // not cancelled, nothing happens.
            23 -> if ((target as SettableFuture<*>).isCancelled) (payload as ListenableFuture<*>).cancel(false)
        }
    }
}
