package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioTrack
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.FragmentTransitionImpl
import androidx.fragment.app.SpecialEffectsController
import androidx.lifecycle.DispatchQueue
import cn.renridex.tencent_vpn.TencentVpnUtils
import com.android.linkboost.multi.AccCallback
import com.android.linkboost.multi.acc.MpNativeInterface
import com.android.linkboost.multi.callback.CallbackManager
import com.android.linkboost.multi.metric.core.MeasureService
import com.google.android.exoplayer2.SimpleBasePlayer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.util.ConditionVariable
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.common.base.Supplier
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.Callables
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.selledex.director.model.MediaFile
import com.selledex.director.util.PermissionHelper
import com.selledex.director.view.MediaFileSelector
import java.io.File
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.android.HandlerContext
import org.greenrobot.eventbus.util.AsyncExecutor

/**
 * Runnable that runs one of several tasks, chosen by [taskType], on [target] and [payload].
 */
class TaskRunnable2 (
    val taskType: Int, val target: Any, val payload: Any
) : Runnable
{
    constructor(
        transition : FragmentTransitionImpl, view : View, bounds : Rect
    ) : this(
        7, view, bounds
    )


    // Task executor
    @Suppress("UNCHECKED_CAST")
    override fun run()
    {
        when (taskType) {
            0 -> AsyncExecutor.a(target as AsyncExecutor, payload as AsyncExecutor.RunnableEx)
            1 -> AudioRendererEventListener.EventDispatcher.c(target as AudioRendererEventListener.EventDispatcher, payload as String)
            2 -> Callables.a(target as Supplier<*>, payload as Runnable)
            3 -> CallbackManager.a(target as AccCallback, payload as String)
            4 -> ComponentActivity.`_access$addObserverForBackInvoker`(target as ComponentActivity, payload as OnBackPressedDispatcher)
            5 -> DefaultAudioSink.a(target as AudioTrack, payload as ConditionVariable)
            6 -> (target as DefaultSpecialEffectsController).a(payload as SpecialEffectsController.Operation)
            7 -> FragmentTransitionImpl.j(payload as Rect, target as View)
            8 -> {
                target as DispatchQueue
                throw NullPointerException()
            }
            9 -> DownloadHelper.c(target as DownloadHelper, payload as IOException)
            10 -> DownloadHelper.f(target as DownloadHelper, payload as DownloadHelper.Callback)
            11 -> (target as CancellableContinuationImpl<Unit>).z(payload as HandlerContext, Unit)
            12 -> (target as MeasureService).a(payload as Intent)
            13 -> (target as MediaFileSelector).run {
                payload as String

                val newF = ArrayList<MediaFile>()
                try {
                    val directory = File(payload)
                    if (directory.exists() && directory.isDirectory) {
                        directory.listFiles()?.let { files ->
                            val fileList = files.toMutableList()
                            Collections.sort(fileList, MultiComparator(6))
                            for (file in fileList) {
                                if (file.isHidden) continue
                                if (file.isDirectory) {
                                    newF.add(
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
                                    val fileName = file.name.lowercase()
                                    var avaliable = false
                                    for (ext in filterExtensions) {
                                        if (fileName.endsWith(".${ext.lowercase()}")) {
                                            avaliable = true
                                            break
                                        }
                                    }
                                    if (!avaliable) continue
                                }

                                val type = MediaFileSelector.getMimeType(file)
                                newF.add(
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

                post(TaskRunnable2(14, this, newF))
            }
            14 -> (target as MediaFileSelector).run {
                payload as ArrayList<MediaFile>

                adapter.apply {
                    files = payload
                    notifyDataSetChanged()
                }
            }
            15 -> MpNativeInterface.a(target as String, payload as String)
            16 -> NetworkTypeObserver.a(target as NetworkTypeObserver, payload as NetworkTypeObserver.Listener)
            17 -> OfflineLicenseHelper.d(target as OfflineLicenseHelper, payload as SettableFuture<*>)
            18 -> {
                target as Activity
                payload as PermissionHelper.VpnPermissionCallback

                try {
                    val intent = TencentVpnUtils.prepare(target)
                    if (intent == null) {
                        payload.onGranted()
                    } else {
                        payload.onVpnIntent(intent)
                    }
                } catch (e: Exception) {
                    payload.onDenied("VPN权限检查失败: ${e.message}")
                }
            }
            19 -> RemovalListeners.a(target as RemovalListener<*, *>, payload as RemovalNotification<*, *>)
            20 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            21 -> SimpleBasePlayer.n(target as SimpleBasePlayer, payload as ListenableFuture<*>)
            22 -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView, payload as SurfaceTexture)
            23 -> Util.a(target as SettableFuture<*>, payload as ListenableFuture<*>)
            24 -> VideoRendererEventListener.EventDispatcher.f(target as VideoRendererEventListener.EventDispatcher, payload as VideoSize)
            25 -> VideoRendererEventListener.EventDispatcher.j(target as VideoRendererEventListener.EventDispatcher, payload as String)
            26 -> VideoRendererEventListener.EventDispatcher.b(target as VideoRendererEventListener.EventDispatcher, payload as Exception)
            else -> {
                val transition = target as ViewTransition
                val views = payload as Array<View>
                if (transition.p != -1) {
                    for (view in views) {
                        view.setTag(transition.p, System.nanoTime())
                    }
                }
                if (transition.q != -1) {
                    for (view in views) {
                        view.setTag(transition.q, null)
                    }
                }
            }
        }
    }
}
