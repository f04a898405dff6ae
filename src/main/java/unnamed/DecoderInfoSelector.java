/*
 * Media codec selector that returns whatever MediaCodecUtil.getDecoderInfos reports for the MIME
 * type and the two flags, with no filtering or reordering.
 */
package unnamed;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.List;

public final class DecoderInfoSelector implements MediaCodecSelector {
    @Override // com.google.android.exoplayer2.mediacodec.MediaCodecSelector
    public final List getDecoderInfos(String str, boolean z, boolean tunneling) throws MediaCodecUtil.DecoderQueryException {
        // Any DecoderQueryException from the query reaches the caller unchanged.
        return MediaCodecUtil.getDecoderInfos(str, z, tunneling);
    }
}
