/*
 * Extractor factory that offers only a transport-stream extractor, so sources using it parse input
 * solely as MPEG-TS.
 */
package com.renridex.dplayerlibrary;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

public class TsOnlyExtractorFactory implements ExtractorsFactory{

  @Override
  public Extractor[] createExtractors() {
    return new Extractor[]{new TsExtractor(1)};
  }
}
