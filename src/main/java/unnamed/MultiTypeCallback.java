/*
 * Implements eight unrelated callback interfaces in one class, and a kind code chooses the branch
 * inside the methods that have more than one implementation. The IPAddress branches fetch a part
 * by index, build iterators over addresses, sections or segments, or compare two addresses'
 * segments. fromBundle rebuilds ExoPlayer and MediaItem objects from a Bundle. The other methods
 * forward directly to a single helper or listener call and ignore kind. An instance is useful only
 * through the interface whose branch its kind selects, since each branch casts its arguments to
 * that kind's types.
 */
package unnamed;

import android.os.Bundle;

import com.android.linkboost.multi.LogInfoCallback;
import com.android.linkboost.multi.callback.IMetricServiceCbManager;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.HeartRating;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSeqRange;
import inet.ipaddr.format.AddressDivisionGroupingBase;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv4.IPv4AddressSegment;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressNetwork;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSegment;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;
import inet.ipaddr.mac.MACAddress;
import inet.ipaddr.mac.MACAddressNetwork;
import inet.ipaddr.mac.MACAddressSection;

import java.math.BigInteger;
import java.util.Iterator;

public final class MultiTypeCallback implements ListenerSet.Event, Bundleable.Creator, IPAddressSection.SegFunction, AddressDivisionGroupingBase.IteratorProvider, IPAddressSeqRange.SegValueComparator, Id3Decoder.FramePredicate, ShapeAppearanceModel.CornerSizeUnaryOperator, LogInfoCallback {
   // selects which implementation the shared interface methods run
   public final int kind;

   public MultiTypeCallback(int kind) {
      this.kind = kind;
   }

   /**
    * Fetches the segment at index from each address with f and compares their s fields with ==.
    * Kind 9 treats both arguments as IPv4 addresses and every other kind as IPv6, so a mismatched
    * pair throws ClassCastException.
    */
   @Override
   public final boolean a(IPAddress first, IPAddress second, int index) {
      boolean result;
      switch(this.kind) {
         case 9: {
            IPv4Address left = (IPv4Address)first;
            IPv4Address right = (IPv4Address)second;
            result = left.f(index).s == right.f(index).s;
            return result;
         }
         default: {
            IPv6Address left = (IPv6Address)first;
            IPv6Address right = (IPv6Address)second;
            BigInteger rangeConstant = IPv6AddressSeqRange.e;
            result = left.f(index).s == right.f(index).s;
            return result;
         }
      }
   }

   /**
    * Ignores kind and delegates every corner size to MaskableFrameLayout.a.
    */
   @Override
   public final CornerSize apply(CornerSize size) {
      return MaskableFrameLayout.a(size);
   }

   /**
    * Returns the part at index from IPv4 sections (kinds 3 and 5), an IPv4 address (7), IPv6
    * sections (12 and 13) or an IPv6 address (14). Kind 8 returns an iterator over an IPv4
    * segment, any other kind an iterator over an IPv6 segment, and both of those ignore index.
    */
   @Override
   public final Object b(int index, Object value) {
      switch(this.kind) {
         case 3: {
            IPv4AddressSection section = (IPv4AddressSection)value;
            int sectionConstant = IPv4AddressSection.r;
            return section.f(index);
         }
         case 5:
            return ((IPv4AddressSection)value).f(index);
         case 7:
            return ((IPv4Address)value).f(index);
         case 8:
            return ((IPv4AddressSegment)value).iterator();
         case 12: {
            IPv6AddressSection section = (IPv6AddressSection)value;
            IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
            return section.f(index);
         }
         case 13:
            return ((IPv6AddressSection)value).f(index);
         case 14:
            return ((IPv6Address)value).f(index);
         default: {
            IPv6AddressSegment segment = (IPv6AddressSegment)value;
            BigInteger rangeConstant = IPv6AddressSeqRange.e;
            return segment.iterator();
         }
      }
   }

   /**
    * Forwards the version and the four frame id values to Id3Decoder.a unchanged, for every kind.
    */
   @Override
   public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
      return Id3Decoder.a(majorVersion, id0, id1, id2, id3);
   }

   /**
    * Kinds 1, 2 and 22 to 28 each pick a specific creator, and any other kind, including the
    * address kinds, falls to MediaItem.RequestMetadata.
    */
   @Override
   public final Bundleable fromBundle(Bundle bundle) {
      switch(this.kind) {
         case 1:
            return Format.a(bundle);
         case 2:
            return HeartRating.b(bundle);
         case 22:
            return MediaItem.a(bundle);
         case 23:
            return MediaItem.AdsConfiguration.a(bundle);
         case 24:
            return MediaItem.ClippingConfiguration.a(bundle);
         case 25:
            return MediaItem.DrmConfiguration.a(bundle);
         case 26:
            return MediaItem.LiveConfiguration.a(bundle);
         case 27:
            return MediaItem.LocalConfiguration.a(bundle);
         case 28:
            return StreamKey.fromBundle(bundle);
         default:
            return MediaItem.RequestMetadata.a(bundle);
      }
   }

   /**
    * Every kind tells the listener that the first frame was rendered, and the Object must be a
    * Player.Listener.
    */
   @Override
   public final void invoke(Object listener) {
      ((Player.Listener)listener).onRenderedFirstFrame();
   }

   /**
    * Passes tag and message straight to IMetricServiceCbManager.a, whatever the kind.
    */
   @Override
   public final void onLogInfoUpdate(String tag, String message) {
      IMetricServiceCbManager.a(tag, message);
   }

   /**
    * Kinds 4 and 11 iterate an IPv4 or IPv6 address, and kinds 6 and 10 iterate an IPv4 or IPv6
    * section through S0 or T0 with a null argument. Kind 18 iterates a MAC address, and any other
    * kind iterates a MAC section.
    */
   @Override
   public final Iterator apply(Object value) {
      switch(this.kind) {
         case 4: {
            IPv4Address address = (IPv4Address)value;
            int sectionConstant = IPv4AddressSection.r;
            return address.iterator();
         }
         case 6: {
            IPv4AddressSection section = (IPv4AddressSection)value;
            int sectionConstant = IPv4AddressSection.r;
            return section.S0(null);
         }
         case 10: {
            IPv6AddressSection section = (IPv6AddressSection)value;
            IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
            return section.T0(null);
         }
         case 11: {
            IPv6Address address = (IPv6Address)value;
            IPv6AddressNetwork.IPv6AddressCreator[] creators = IPv6AddressSection.A;
            return address.iterator();
         }
         case 18: {
            MACAddress address = (MACAddress)value;
            MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
            return address.iterator();
         }
         default: {
            MACAddressSection section = (MACAddressSection)value;
            MACAddressNetwork.MACAddressCreator[][] creators = MACAddressSection.n;
            return section.iterator();
         }
      }
   }
}
