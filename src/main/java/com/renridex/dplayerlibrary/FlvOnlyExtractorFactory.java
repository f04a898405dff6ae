/*
 * An ExoPlayer ExtractorsFactory that offers only an FlvExtractor, so media loaded through it is
 * parsed as FLV and no other container is tried.
 */
package com.renridex.dplayerlibrary;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

public class FlvOnlyExtractorFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors() {
        return new Extractor[] { new FlvExtractor() };
    }
}
