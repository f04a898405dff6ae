/*
 * One class implements ten ExoPlayer and Gson callback interfaces, and the integer kind fixed at
 * construction picks the branch inside the methods that have several. accept, construct,
 * fromBundle and getConstructor switch on kind. buildCacheKey, createProgressiveMediaExtractor,
 * getDebugPreviewSurfaceView, invoke, onTrackSelectionsInvalidated and release ignore kind and
 * each call one static method. A kind that a switching method does not list runs that method's
 * default branch; for example, kind 3 passed to construct returns ConstructorConstructor.t().
 */
package unnamed;

import android.os.Bundle;
import android.view.SurfaceView;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.DebugViewProvider;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class MultiDispatcher implements Bundleable.Creator, ChunkExtractor.Factory, CacheKeyFactory, ObjectConstructor, DebugViewProvider, ListenerSet.IterationFinishedEvent, Consumer, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, TrackSelector.InvalidationListener, DrmSessionManager.DrmSessionReference {
   /**
    * Values with their own branches are 19 and 20 in accept, 6 to 13 in construct, 0 to 2, 5, 15,
    * 16 and 24 to 26 in fromBundle, and 22 in getConstructor.
    */
   public final int kind;

   public MultiDispatcher(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final void accept(Object input) {
      int kind = this.kind;
      // Every branch needs an EventDispatcher, so the input is cast once before the switch, and an
      // input of another type fails there with ClassCastException.
      DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher)input;
      switch(kind) {
      case 19:
         dispatcher.drmKeysRestored();
         return;
      case 20:
         dispatcher.drmKeysRemoved();
         return;
      // Every kind except 19 and 20 reports keys loaded.
      default:
         dispatcher.drmKeysLoaded();
         return;
      }
   }

   @Override
   public final String buildCacheKey(DataSpec spec) {
      // Ignores kind, so every instance builds the key the same way through CacheKeyFactory.b.
      return CacheKeyFactory.b(spec);
   }

   @Override
   public final Object construct() {
      // Kinds 6 to 13 each select a distinct ConstructorConstructor factory; any other kind,
      // including those used by the other interfaces, returns t().
      switch(this.kind) {
      case 6:
         return ConstructorConstructor.p();
      case 7:
         return ConstructorConstructor.c();
      case 8:
         return ConstructorConstructor.j();
      case 9:
         return ConstructorConstructor.a();
      case 10:
         return ConstructorConstructor.h();
      case 11:
         return ConstructorConstructor.b();
      case 12:
         return ConstructorConstructor.l();
      case 13:
         return ConstructorConstructor.r();
      default:
         return ConstructorConstructor.t();
      }
   }

   @Override
   public final ChunkExtractor createProgressiveMediaExtractor(int trackType, Format format, boolean enableEventMessageTrack, List closedCaptionFormats, TrackOutput trackOutput, PlayerId playerId) {
      // All arguments pass through unchanged and kind is not consulted.
      return BundledChunkExtractor.a(trackType, format, enableEventMessageTrack, closedCaptionFormats, trackOutput, playerId);
   }

   @Override
   public final Bundleable fromBundle(Bundle bundle) {
      // Unlisted kinds such as 3, 4 or 14 fall through to ExoPlaybackException.b, so the bundle is
      // read as that type.
      switch(this.kind) {
      case 0:
         return AdPlaybackState.a(bundle);
      case 1:
         return AdPlaybackState.AdGroup.a(bundle);
      case 2:
         return AudioAttributes.a(bundle);
      case 5:
         return ColorInfo.a(bundle);
      case 15:
         return Cue.a(bundle);
      case 16:
         return CueGroup.a(bundle);
      case 24:
         return DefaultTrackSelector.Parameters.a(bundle);
      case 25:
         return DefaultTrackSelector.SelectionOverride.a(bundle);
      case 26:
         return DeviceInfo.a(bundle);
      default:
         return ExoPlaybackException.b(bundle);
      }
   }

   @Override
   public final Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Only kind 22 selects DefaultExtractorsFactory.b; every other kind gets c.
      switch(this.kind) {
      case 22:
         return DefaultExtractorsFactory.b();
      default:
         return DefaultExtractorsFactory.c();
      }
   }

   @Override
   public final SurfaceView getDebugPreviewSurfaceView(int width, int height) {
      // Width and height are forwarded as given, whatever the kind.
      return DebugViewProvider.c(width, height);
   }

   @Override
   public final void invoke(Object listener, FlagSet flags) {
      // The listener is cast to AnalyticsListener, so a listener of any other type throws
      // ClassCastException here.
      DefaultAnalyticsCollector.i((AnalyticsListener)listener, flags);
   }

   @Override
   public final void onTrackSelectionsInvalidated() {
      // Ignores kind, as release does, and calls the static method unconditionally.
      DownloadHelper.d();
   }

   @Override
   public final void release() {
      DrmSessionManager.DrmSessionReference.a();
   }
}
