/*
 * One adapter implements many unrelated library callback interfaces, and each method forwards to a
 * single library helper. Only fromBundle reads kind: it maps kind to the Bundleable type whose
 * restorer rebuilds the object from a Bundle. The other methods ignore kind, so an instance of any
 * kind can also serve as an extractor factory, ID3 frame predicate, log sink, text length counter
 * or OkHttp event listener factory.
 */
package unnamed;

import BrileRa.LogService;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;

import com.android.linkboost.multi.LogInfoCallback;
import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PercentageRating;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Rating;
import com.google.android.exoplayer2.StarRating;
import com.google.android.exoplayer2.ThumbRating;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.MediaParserExtractorAdapter;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;

public final class BundleExtractorFactory implements Bundleable.Creator, ChunkExtractor.Factory, ProgressiveMediaExtractor.Factory, HlsExtractorFactory, Id3Decoder.FramePredicate, LogService, LogInfoCallback, TextInputLayout.LengthCounter, EventListener.Factory {
    /**
     * Read only by fromBundle to pick which type to restore; no other method looks at it.
     */
    public final int kind;

    public BundleExtractorFactory(int kind) {
        this.kind = kind;
    }

    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public int countLength(Editable editable) {
        // The whole count is delegated to TextInputLayout.b with the editable passed unchanged.
        return TextInputLayout.b(editable);
    }

    @Override // com.google.android.exoplayer2.source.hls.HlsExtractorFactory
    public HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List list, TimestampAdjuster timestampAdjuster, Map map, ExtractorInput extractorInput, PlayerId playerId) throws IOException {
        // All seven arguments pass straight to MediaParserHlsMediaChunkExtractor.a; any
        // IOException it throws reaches the caller.
        return MediaParserHlsMediaChunkExtractor.a(uri, format, list, timestampAdjuster, map, extractorInput, playerId);
    }

    @Override // com.google.android.exoplayer2.source.ProgressiveMediaExtractor.Factory
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        // Returns a new adapter bound to the given player id on every call, so no two callers
        // receive the same instance.
        return new MediaParserExtractorAdapter(playerId);
    }

    @Override // com.google.android.exoplayer2.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // The ID3 major version and the four frame-id values go unchanged to Mp3Extractor.b, whose
        // result decides whether the decoder keeps the frame.
        return Mp3Extractor.b(majorVersion, id0, id1, id2, id3);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public Bundleable fromBundle(Bundle bundle) {
        // Maps kind to a restorer. For example, kind 10 calls PlaybackParameters.a(bundle) and
        // kind 23 calls TrackSelectionParameters.fromBundle(bundle).
        switch (this.kind) {
            case 0:
                return MediaItem.SubtitleConfiguration.a(bundle);
            case 1:
                return MediaMetadata.a(bundle);
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 15:
            // Kinds 2 through 7, kind 15 and any value outside 0 to 25 all land here and restore a
            // VideoSize instead of throwing.
            default:
                return VideoSize.a(bundle);
            case 8:
                return PercentageRating.b(bundle);
            case 9:
                // This type is rebuilt through its Bundle constructor rather than a static
                // restorer method.
                return new PlaybackException(bundle);
            case 10:
                return PlaybackParameters.a(bundle);
            case 11:
                return Player.Commands.a(bundle);
            case 12:
                return Player.PositionInfo.a(bundle);
            case 13:
                return Rating.a(bundle);
            case 14:
                return StarRating.b(bundle);
            case 16:
                return ThumbRating.b(bundle);
            case 17:
                return Timeline.a(bundle);
            case 18:
                return Timeline.Period.a(bundle);
            case 19:
                return Timeline.Window.a(bundle);
            case 20:
                return TrackGroup.a(bundle);
            case 21:
                return TrackGroupArray.a(bundle);
            case 22:
                return TrackSelectionOverride.a(bundle);
            case 23:
                return TrackSelectionParameters.fromBundle(bundle);
            case 24:
                return Tracks.a(bundle);
            case 25:
                return Tracks.Group.a(bundle);
        }
    }

    @Override
    public void onLogInfoUpdate(String str, String message) {
        // Passes both strings to IAccServiceCbManager.notifyLogInfoUpdate unchanged.
        IAccServiceCbManager.notifyLogInfoUpdate(str, message);
    }

    @Override // BrileRa.LogService
    public void writeLog(String str) {
        // Each log line is handed to MpAccLog.logGo as is.
        MpAccLog.logGo(str);
    }

    @Override // com.google.android.exoplayer2.source.chunk.ChunkExtractor.Factory
    public ChunkExtractor createProgressiveMediaExtractor(int trackType, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        // Despite its name, this is the ChunkExtractor.Factory method; all arguments go unchanged
        // to MediaParserChunkExtractor.a.
        return MediaParserChunkExtractor.a(trackType, format, z, list, trackOutput, playerId);
    }

    @Override // okhttp3.EventListener.Factory
    public EventListener create(Call call) {
        // Returns the shared no-op listener for every call, so OkHttp calls created through this
        // factory report no events.
        return EventListener.NONE;
    }
}
