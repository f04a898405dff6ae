/*
 * Composes the program picture on a GL thread. Each player decodes into an external texture that
 * is drawn to its own preview surface. The background, the selected players placed by layout
 * rectangles, the pictures and the text layers are then drawn onto the main SurfaceView. After
 * setup in the constructor, GL work runs on the HandlerThread through the static renderHandler,
 * whose message codes call RenderThread methods, and all surfaces share one EGL context. A
 * self-reposting tick draws about every 16 ms once a resize has allocated the pixel buffer; while
 * pushing, each frame is read back and redrawn onto the encoder's input surface.
 */
package com.selledex.director.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.App;
import com.selledex.director.R;
import com.selledex.director.bean.FormatChangeMsg;
import com.selledex.director.bean.LiveStateMsg;
import com.selledex.director.core.impl.ExoLocalPlayer;
import com.selledex.director.core.impl.SrtPlayer;
import com.selledex.director.core.render.ImageRender;
import com.selledex.director.core.render.PictureListImageRender;
import com.selledex.director.core.render.ScaleFboRenderer;
import com.selledex.director.core.render.TextListImageRender;
import com.selledex.director.core.render.UrlRender;
import com.selledex.director.gl.EglCore;
import com.selledex.director.gl.WindowSurface;
import com.selledex.director.view.PlayerView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * gl render thread
 */

public class GLRenderThread {

    /**
     * Static, so each new GLRenderThread replaces it; PlayerManager.addPlayer sends through it, so
     * it must be set before any player is added.
     */
    public static Handler renderHandler;

    public RenderThread renderThread = null;

    /**
     * Wall-clock milliseconds of the last tick that passed the 16 ms gate in doRender.
     */
    public long lastRenderTime = 0;

    public GLRenderThread(SurfaceView surfaceView) {
        renderThread = new RenderThread("uirender");
        // setView runs here on the constructing thread, before start, so the EGL context and main
        // window surface exist before any message is handled.
        renderThread.setView(surfaceView);
        // start must come before getLooper, which waits until the thread has prepared its looper.
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Codes: 1 doDraw, 2 resize, 3 add player, 4 draw tick, 6 quit, 7 and 20 start and
                // stop push, 8 and 9 add and remove text, 16 background, 17 remove player, 18 and
                // 19 add and remove picture.
                switch (msg.what){
                    case 0x01:
                        renderThread.doDraw();
                        break;
                    case 0x02:
                        // arg1 and arg2 carry the new width and height in pixels.
                        renderThread.onSizeChanged(msg.arg1,msg.arg2);
                        break;
                    case 0x03:
                        // arg1 and arg2 are the preview view's width and height as read by
                        // PlayerManager.addPlayer.
                        renderThread.addPlayer((PlayerData) msg.obj,msg.arg1,msg.arg2);
                        break;
                    case 0x04:
                        // skip this tick if another draw request is already queued
                        if(!renderHandler.hasMessages(0x04)){
                            doRender();
                        }
                        break;
                    case 0x06:
                        // Quitting the looper drops the pending tick and any queued messages, so
                        // drawing stops for good.
                        renderThread.quit();
                        break;
                    case 7:
                        renderThread.startPush();
                        break;
                    case 8:
                        renderThread.addTextLayer((Bitmap) msg.obj);
                        break;
                    case 16:
                        renderThread.setBackground((Bitmap)msg.obj);
                        break;
                    case 17:
                        renderThread.removePlayer((PlayerView) msg.obj);
                        break;
                    case 18:
                        renderThread.addPicture((Bitmap) msg.obj);
                        break;
                    case 19:
                        renderThread.removePicture((ImageRender) msg.obj);
                        break;
                    case 9:
                        renderThread.removeTextLayer((ImageRender) msg.obj);
                        break;
                    case 20:
                        renderThread.stopPush();
                    default:
                        break;
                }
            }
        };
        // Starts the tick; doRender posts each next one itself.
        renderHandler.sendEmptyMessage(0x04);
    }

    /**
     * 用于视频帧绘制的线程
     */
    public static class RenderThread extends HandlerThread implements Choreographer.FrameCallback {

        /**
         * 渲染视图
         */
        public SurfaceView surfaceView;

        /**
         * 背景图像渲染对象
         */
        public ImageRender backgroundRender;

        /**
         *  eglCore for eglsurface
         */
        public EglCore eglCore;

        /**
         * 当前背景eglSurface
         */
        public WindowSurface windowSurface;

        /**
         * 渲染视图宽高
         */
        public int viewWidth,viewHeight;

        /**
         * 缓存RGBA的缓冲区，用于推流
         */
        public ByteBuffer pixelBuffer = null;

        /**
         * EGL window surface over the encoder's input Surface, and the renderer that draws the
         * program picture's pixels into it, while pushing
         */
        public WindowSurface encoderSurface;
        public UrlRender frameRenderer;

        /**
         * constructor
         *
         * @param name name of thread
         */
        public RenderThread(String name) {
            super(name);
        }

        /**
         * init gl,set view;
         *
         * @param surfaceView uiRenderView
         */
        public void setView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            //create egl context
            eglCore = new EglCore(1);
            // Preview and encoder surfaces are also built on this same eglCore, so textures made
            // while one surface is current can be drawn into another.
            windowSurface = new WindowSurface(eglCore,surfaceView.getHolder().getSurface());
            backgroundRender = new ImageRender(surfaceView.getContext(),R.drawable.bg_render);
        }

        public void doDraw(){
        }

        /**
         * 视图尺寸变化：重绘背景并分配推流缓冲区
         */
        private void onSizeChanged(int width,int height){
            // The background is drawn and swapped here, ahead of the first tick, so the main
            // surface must be current.
            windowSurface.makeCurrent();
            GLES20.glViewport(0,0,width,height);
            viewWidth = width;
            viewHeight = height;
            backgroundRender.loadBitmap(null);
            GLES20.glViewport(0,0,width,height);
            // Drawing and swapping once shows the background right after a resize.
            backgroundRender.onDrawFrame(null);
            // Four bytes per RGBA pixel, e.g. 1280 by 720 gives 3,686,400 bytes; a new buffer per
            // resize keeps glReadPixels inside it, and its being non-null is what lets doRender
            // draw at all.
            pixelBuffer = ByteBuffer.allocateDirect(viewWidth*viewHeight*4);
            pixelBuffer.mark();
            windowSurface.swapBuffers();
        }

        private void setBackground(Bitmap bitmap){

            // The new renderer is fully loaded before the old one is released, so the field is
            // swapped straight from one ready renderer to the next.
            ImageRender r = null;
            // A null bitmap restores the built-in background drawable.
            if(bitmap == null){
                r = new ImageRender(surfaceView.getContext(),R.drawable.bg_render);
                r.loadBitmap(null);
                GLES20.glViewport(0,0,viewWidth,viewHeight);
            }else{
                r = new ImageRender(surfaceView.getContext(),null);
                r.loadBitmap(bitmap);
                GLES20.glViewport(0,0,viewWidth,viewHeight);
            }
            synchronized (backgroundRender){
                backgroundRender.release();
                backgroundRender = r;
            }
        }

        private void addTextLayer(Bitmap bitmap){
            // Created and loaded on the render thread, where the rest of the GL work happens.
            ImageRender imageRender = new TextListImageRender(surfaceView.getContext(),null);
            if(SPStaticUtils.a()){
                // When SPStaticUtils.a() is true the layer's quad becomes the full clip-space
                // square, four x,y corners: bottom-left, bottom-right, top-left, top-right.
                imageRender.vertexCoords = new float[]{
                        -1.0f,-1.0f,
                        1.0f,-1.0f,
                        -1.0f,1.0f,
                        1.0f,1.0f,
                };
                // 8 floats times 4 bytes gives 32 bytes, in native byte order as GL reads it,
                // rewound to 0 after the put.
                imageRender.vertexBuffer = ByteBuffer.allocateDirect(imageRender.vertexCoords.length*4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                imageRender.vertexBuffer.put(imageRender.vertexCoords).position(0);
            }
            imageRender.loadBitmap(bitmap);
            GLES20.glViewport(0,0,viewWidth,viewHeight);
            // Keyed by the bitmap itself; doRender walks TextRenderManager.items and looks each
            // one up here, so a layer is drawn only while its bitmap is also in items.
            TextRenderManager.instance.cache.put(bitmap,imageRender);
        }

        private void removeTextLayer(ImageRender render){
            // Frees the renderer on the GL thread; the cache map is not changed here.
            render.release();
        }

        private void addPicture(Bitmap bitmap){
            ImageRender render = new PictureListImageRender(surfaceView.getContext(),null);
            render.loadBitmap(bitmap);
            GLES20.glViewport(0,0,viewWidth,viewHeight);
            // doRender draws these in PicRenderManager.bitmaps order, matching keys by reference,
            // so later list entries are drawn after earlier ones.
            PicRenderManager.instance.bitmapRenders.put(bitmap,render);
        }

        private void removePicture(ImageRender ir){
            // Frees the renderer only; bitmapRenders is not changed here.
            ir.release();
        }

        private void startPush(){
            try {
                // If any step throws, a toast is shown, AVC is posted as the new video format and
                // live state is posted as false.
                PushManager push = PushManager.instance;
                push.startPush(surfaceView.getContext());
                frameRenderer = new UrlRender();
                frameRenderer.context = surfaceView.getContext();
                frameRenderer.imageResId = R.drawable.bg_render;
                // whole clip space; texture rows as glReadPixels gives them, bottom first
                frameRenderer.vertexBuffer = ImageRender.toBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
                frameRenderer.texCoordBuffer = ImageRender.toBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
                // The encoder's input Surface becomes an EGL window surface on the shared context,
                // so frames reach the encoder by drawing and swapping.
                encoderSurface = new WindowSurface(eglCore, push.streamer.getEncoderSurface());
                // onSurfaceCreated builds the renderer's GL objects while the encoder surface is
                // current; the shared context keeps them usable from later ticks.
                encoderSurface.makeCurrent();
                frameRenderer.onSurfaceCreated(null, null);
            }catch (Exception e){
                Toast.makeText(App.instance,"设备不支持H265",Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new FormatChangeMsg(MediaFormat.MIMETYPE_VIDEO_AVC));
                EventBus.getDefault().post(new LiveStateMsg(false));
            }
        }

        private void stopPush(){
            try {
                // The EGL surface is released and the field nulled first, so doRender stops
                // drawing into the encoder before PushManager stops it.
                if(encoderSurface!=null){
                    encoderSurface.releaseEglSurface();
                    encoderSurface = null;
                }
                PushManager.instance.stopPush();
            } catch (Exception e) {
                String error = e.getMessage();
            }
        }

        /**
         * Must run on this thread with an EGL context current, since it generates a texture before
         * any preview surface is made current.
         */
        private void addPlayer(PlayerData renderPlayer,int width,int height) {
            PlayerManager manager = PlayerManager.instance;
            ScalePlayerWraper wrapper = new ScalePlayerWraper();
            wrapper.enabled = true;
            String mediaId = wrapper.playerTag = renderPlayer.mediaId;
            SurfaceView view = renderPlayer.surfaceView;
            wrapper.surfaceView = view;
            wrapper.eglCore = eglCore;
            IRenderPlayer player = renderPlayer.player;
            wrapper.player = player;
            wrapper.width = width;
            wrapper.height = height;
            // An external OES texture receives the decoder's frames through a SurfaceTexture;
            // linear filtering and edge clamping apply when it is scaled.
            int[] textures = new int[1];
            GLES20.glGenTextures(1,textures,0);
            wrapper.textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,wrapper.textureId);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
            wrapper.surfaceTexture = new SurfaceTexture(wrapper.textureId);
            wrapper.surface = new Surface(wrapper.surfaceTexture);
            // The player starts on the new Surface here, so it is already decoding into the
            // texture when the preview view is checked.
            player.setDataSource(mediaId);
            player.setSurface(wrapper.surface);
            player.start();
            // A preview view whose holder has no Surface ends the setup here with a
            // RuntimeException.
            if(view.getHolder().getSurface() == null){
                throw new RuntimeException("surface == null");
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ScalePlayerWraper$4(wrapper,view,parent));
            // Each preview view gets its own window surface on the shared context.
            wrapper.windowSurface = new WindowSurface(eglCore,view.getHolder().getSurface());
            wrapper.windowSurface.makeCurrent();
            wrapper.scaleRenderer = new ScaleFboRenderer(view.getContext(),wrapper.textureId);
            String resourceEntryName = view.getContext().getResources().getResourceEntryName(view.getId());
            // flipped is false for sv_main when isPortrait is false, for sv1 or sv_main when it is
            // true, and otherwise true only for an ExoLocalPlayer; e.g. an SrtPlayer in sv2 is not
            // flipped, an ExoLocalPlayer there is.
            boolean isPortrait = SPStaticUtils.a();
            if(!isPortrait && "sv_main".equals(resourceEntryName)){
                wrapper.scaleRenderer.flipped = false;
            }else if(isPortrait && ("sv1".equals(resourceEntryName) || "sv_main".equals(resourceEntryName))){
                wrapper.scaleRenderer.flipped = false;
            }else{
                wrapper.scaleRenderer.flipped = player instanceof ExoLocalPlayer;
            }
            // The FBO renderer is sized to the width and height the caller read from the preview
            // view.
            wrapper.scaleRenderer.onSurfaceCreated(null,null);
            wrapper.scaleRenderer.onSurfaceChanged(null,wrapper.width,wrapper.height);
            // ExoLocalPlayer gets the surface a second time plus a video size listener; for
            // SrtPlayer the wrapper work is posted to the view's UI thread.
            if(player instanceof ExoLocalPlayer){
                ExoLocalPlayer exoPlayer = (ExoLocalPlayer) player;
                exoPlayer.setSurface(wrapper.surface);
                exoPlayer.videoSizeListener = new ScalePlayerWraper$1(wrapper);
            }else if(player instanceof SrtPlayer){
                view.post(new ScalePlayerWraper$2(wrapper));
            }
            wrapper.surfaceTexture.setOnFrameAvailableListener(new ScalePlayerWraper$3());
            // A view tagged portrait_rotation keeps that tag; any other view is tagged with its
            // wrapper.
            if(!"portrait_rotation".equals(view.getTag())){
                view.setTag(wrapper);
            }
            // Added last, so doRender only iterates fully built wrappers.
            manager.scalePlayers.add(wrapper);
        }

        /**
         * The view must already have PlayerData in dataByView; the wrapper is found by player
         * identity, not by media id.
         */
        private void removePlayer(PlayerView view){
            PlayerManager manager = PlayerManager.instance;
            PlayerData data = manager.getPlayerData(view);
            synchronized (manager.scalePlayers){
                for(ScalePlayerWraper wrapper:manager.scalePlayers){
                    if(wrapper.player == data.player){
                        // Removing from the list being iterated works only because the loop breaks
                        // right after.
                        manager.scalePlayers.remove(wrapper);
                        int[] textures = new int[1];
                        ScaleFboRenderer renderer = wrapper.scaleRenderer;
                        // Deletes the scaler's program and FBO texture, then the OES texture, then
                        // the preview EGL surface, all on the GL thread.
                        GLES20.glDeleteProgram(renderer.program);
                        textures[0] = renderer.fboTextureId;
                        GLES20.glDeleteTextures(1,textures,0);
                        renderer.vertexBuffer = null;
                        renderer.textureBuffer = null;
                        textures[0] = wrapper.textureId;
                        GLES20.glDeleteTextures(1,textures,0);
                        wrapper.windowSurface.releaseEglSurface();
                        // frames already signalled still latch on this thread, so the release
                        // waits behind them
                        wrapper.surfaceTexture.setOnFrameAvailableListener(null);
                        renderHandler.post(() -> {
                            wrapper.surfaceTexture.release();
                            wrapper.surface.release();
                        });
                        break;
                    }
                }
            }
            // the item and the numbered slot that shows the same source
            manager.dataByView.values().removeAll(Collections.singleton(data));
            // The player is released after its preview EGL surface, while the SurfaceTexture and
            // Surface release still waits in the queue.
            data.player.release();
        }

        @Override
        public final void doFrame(long l) {

        }
    }

    /**
     * just draw every 16ms
     */
    public void doRender(){
        // A tick less than 16 ms after the last drawn one draws nothing but still reschedules.
        long now = System.currentTimeMillis();
        if(now-lastRenderTime>=16){
            // pixelBuffer is null until the first size change, so nothing is drawn before the view
            // has a size.
            if(renderThread.pixelBuffer!=null){
                long start = System.nanoTime();
                for(ScalePlayerWraper player:PlayerManager.instance.scalePlayers){
                    // The matrix is reset every tick so the placement added below does not pile up
                    // across frames; a rotated source turns 90 degrees about z.
                    Matrix.setIdentityM(player.scaleRenderer.mvpMatrix,0);
                    if(player.scaleRenderer.rotated){
                        Matrix.rotateM(player.scaleRenderer.mvpMatrix,0,90,0,0,1);
                    }
                    // Disabled players keep their matrix but skip their preview; an
                    // IllegalStateException from a preview surface drops only that preview for
                    // this tick.
                    if(player.enabled){
                        try {
                            player.windowSurface.makeCurrent();
                            player.scaleRenderer.onDrawFrame(null);
                            player.windowSurface.swapBuffers();
                        }
                        catch (IllegalStateException e){

                        }
                    }
                }
                // The players' textures updated above are reachable from the main surface through
                // the shared context.
                renderThread.windowSurface.makeCurrent();
                GLES20.glViewport(0,0,renderThread.viewWidth,renderThread.viewHeight);
                renderThread.backgroundRender.onDrawFrame(null);
                TempleteCtroller templete = TempleteCtroller.instance;
                List<String> mediaIds = new ArrayList<>();
                // Only selected views with PlayerData add a media id, and layoutRects is indexed
                // by position in mediaIds.
                for(int i = 0;i<templete.finalSelection.size();i++){
                    PlayerView view = templete.finalSelection.get(i);
                    PlayerData data = templete.attributes.get(view);
                    if(data!=null){
                        mediaIds.add(data.mediaId);
                    }
                }
                for(int i = 0;i<mediaIds.size();i++){
                    String id = mediaIds.get(i);
                    // A missing rectangle gives an empty array, leaving that source with only the
                    // identity or rotation.
                    float[] matrix = TempleteCtroller.instance.layoutRects.size()<=i?new float[0]
                            :TempleteCtroller.instance.layoutRects.get(i);
                    for(ScalePlayerWraper s:PlayerManager.instance.scalePlayers){
                        // Only the first wrapper with a matching tag is drawn for each id.
                        if(s.playerTag.equals(id)){
                            float[] m = s.scaleRenderer.mvpMatrix;
                            // The rectangle is x, y, scaleX, scaleY in clip space, times the
                            // renderer's own scale; e.g. {-0.5, 0.5, 0.5, 0.5} with scale 1 maps x
                            // from [-1,1] to [-1,0] and y to [0,1], the top-left quarter. A
                            // rotation set above is applied after this placement.
                            if(matrix.length==4){
                                Matrix.translateM(m,0,matrix[0],matrix[1],1.0f);
                                Matrix.scaleM(m,0,matrix[2]*s.scaleRenderer.scaleX,matrix[3]*s.scaleRenderer.scaleY,1.0f);
                            }
                            s.scaleRenderer.drawToScreen();
                            break;
                        }
                    }
                }

                // Pictures are drawn after the players, in PicRenderManager.bitmaps order; bitmaps
                // with no renderer yet are skipped.
                for(Bitmap bitmap:PicRenderManager.instance.bitmaps){
                    for(Bitmap b:PicRenderManager.instance.bitmapRenders.keySet()){
                        if(bitmap==b){
                            PicRenderManager.instance.bitmapRenders.get(b).onDrawFrame(null);
                        }
                    }
                }

                // Text layers are drawn last, after pictures, in items order.
                for(Object item:TextRenderManager.instance.items){
                    Bitmap bitmap = (Bitmap) item;
                    ImageRender imageRender = (ImageRender) TextRenderManager.instance.cache.get(bitmap);
                    if(imageRender!=null){
                        imageRender.onDrawFrame(null);
                    }
                }

                PushManager push = PushManager.instance;
                // Pushing needs a streamer and at least one enabled output.
                boolean pushing = push.streamer!=null&&(push.enabled1||push.enabled2||push.enabled3
                        ||push.enabled4||push.enabled5||push.bigScreenEnabled);
                if(pushing){
                    // Read back before the swap, while the back buffer still holds this frame;
                    // rewind makes the write start at byte 0.
                    renderThread.pixelBuffer.rewind();
                    GLES20.glReadPixels(0,0,renderThread.viewWidth,renderThread.viewHeight
                            ,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,renderThread.pixelBuffer
                    );
                }
                renderThread.windowSurface.swapBuffers();
                if(pushing){
                    ByteBuffer b = renderThread.pixelBuffer;
                    int width = renderThread.viewWidth;
                    int height = renderThread.viewHeight;
                    // stopPush nulls encoderSurface, which ends this path until the next
                    // startPush.
                    if(renderThread.encoderSurface!=null&&push.streamer!=null&&renderThread.frameRenderer!=null){
                        try {
                            renderThread.encoderSurface.makeCurrent();
                            // The encoder viewport is fixed at 1080 by 1920 when SPStaticUtils.a()
                            // is true and 1920 by 1080 otherwise, so view-sized pixels such as
                            // 1280 by 720 are drawn across the full encoder size.
                            if(SPStaticUtils.a()){
                                GLES20.glViewport(0,0,1080,1920);
                            }else{
                                GLES20.glViewport(0,0,1920,1080);
                            }
                            renderThread.frameRenderer.drawBuffer(b,width,height);
                            renderThread.encoderSurface.swapBuffers();
                        }
                        catch (Exception e){
                            String error =  e.getLocalizedMessage();
                        }
                    }
                }
                long end = System.nanoTime();
            }
            // Set whenever the gate passes, even on ticks before the first resize.
            lastRenderTime = now;
        }
        // Reposts on every call, gated or not, which keeps the tick running until quit.
        renderHandler.sendEmptyMessageDelayed(4,16);
    }
}
