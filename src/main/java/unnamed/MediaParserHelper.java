/*
 * Static wrappers over Android MediaParser, memfd, resources loader and SDK extension calls. Most
 * of the methods switch one MediaParser parameter on by its string key and add nothing else.
 */
package unnamed;

import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.media.MediaParser;
import android.os.ParcelFileDescriptor;
import android.os.ext.SdkExtensions;
import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

public abstract class MediaParserHelper {
   public static void advanceParser(MediaParser parser, MediaParser.SeekableInputReader reader) throws IOException {
      // Exceptions such as IOException raised while reading from the reader reach the caller
      // unchanged.
      parser.advance(reader);
   }

   public static FileDescriptor createMemfdDescriptor() throws ErrnoException {
      // Creates an anonymous in-memory file with no flags; the name only labels it, and failures
      // surface as ErrnoException.
      return Os.memfd_create("temp.arsc", 0);
   }

   public static ResourcesLoader createResourcesLoader() {
      return new ResourcesLoader();
   }

   public static void disableMatroskaCuesSeeking(MediaParser parser) {
      // Keys are matched exactly, and their casing differs between keys (mediaparser versus
      // mediaParser), so each must be kept exactly as written.
      parser.setParameter("android.media.mediaparser.matroska.disableCuesSeeking", true);
   }

   public static void enableEagerlyExposeTrackType(MediaParser parser) {
      parser.setParameter("android.media.mediaparser.eagerlyExposeTrackType", true);
   }

   public static void enableExposeChunkIndexAsMediaFormat(MediaParser parser) {
      parser.setParameter("android.media.mediaParser.exposeChunkIndexAsMediaFormat", true);
   }

   public static void enableExposeDummySeekMap(MediaParser parser) {
      parser.setParameter("android.media.mediaparser.exposeDummySeekMap", true);
   }

   public static void enableInBandCryptoInfo(MediaParser parser) {
      parser.setParameter("android.media.mediaparser.inBandCryptoInfo", true);
   }

   public static void enableOverrideInBandCaptionDeclarations(MediaParser parser) {
      parser.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", true);
   }

   public static void enableSupplementalData(MediaParser parser) {
      parser.setParameter("android.media.mediaparser.includeSupplementalData", true);
   }

   public static int getSdkExtensionVersion() {
      // Returns the platform's extension version for the fixed argument 30; nothing is computed
      // here.
      return SdkExtensions.getExtensionVersion(30);
   }

   public static ResourcesProvider loadResourcesProvider(ParcelFileDescriptor descriptor) throws IOException {
      // Loads only the resource table from the descriptor, since no assets provider is given.
      return ResourcesProvider.loadFromTable(descriptor, null);
   }

   public static void noOp() {
   }

   public static void setExposeCaptionFormats(MediaParser parser, ArrayList formats) {
      // Unlike the boolean setters, this passes the list of formats as the parameter value.
      parser.setParameter("android.media.mediaParser.exposeCaptionFormats", formats);
   }
}
