/*
 * Implements many single-method callback interfaces in one class, so that each can be handed a
 * static helper bound to one target object. Most methods cast the stored target to the type their
 * callback needs and forward the call arguments. Only b, construct, the one-argument invoke and
 * run consult kind, each to choose between two target types, so kind and target must be set to
 * match the interface the instance will serve. onTabChanged carries the only real logic: it picks
 * which fragment of the main activity to use within one fragment transaction.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.Display;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.acc.service.MpAccVpnService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.search.SearchBar;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.selledex.director.MainActivity;
import com.selledex.director.R;
import com.selledex.director.view.TabLayout;

import inet.ipaddr.IPAddressSection;
import inet.ipaddr.ipv4.IPv4AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSection;

import java.lang.reflect.Constructor;

import jsj.open.lib.FileViewer;

public final class CallbackDispatcher implements AccessibilityViewCommand, AccessibilityManagerCompat.TouchExplorationStateChangeListener, RequirementsWatcher.Listener, OnItemClickListener, CanvasCompat.CanvasOperation, ListenerSet.Event, ListenerSet.IterationFinishedEvent, CacheWriter.ProgressListener, ProgressiveMediaExtractor.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter, IPAddressSection.SegFunction, ObjectConstructor, TabLayout.OnTabChangeListener, MpNativeInterface.NetworkStateChangeListener, VideoFrameReleaseHelper.DisplayHelper.Listener {

    /**
     * The values checked are 1, 6, 9 and 16, and each method that reads kind sends any other value
     * to its default branch.
     */
    public final int kind;

    /**
     * Shared by every callback and cast on each call, so an instance works only through an
     * interface whose target type it was built with.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    

        @Override
    public void onNetworkStatusChanged(int networkType, boolean isConnect) {
        ((MpAccVpnService) target).onNetworkStateChange(networkType, isConnect);
    
    }

@Override
	public Object b(int i, Object seg) {
            // Kind 6 reads the segment from an IPv4 section and any other kind from an IPv6
            // section; seg must be an Integer despite its Object type.
            switch(kind) {
                case 6:
                    return ((IPv4AddressSection) target).f(i).t1((Integer) seg);
                default:
                    return ((IPv6AddressSection) target).f(i).t1((Integer) seg);
            }

        }

@Override
public Object construct() {
	// Kind 1 treats the target as a Constructor and any other kind as a Class; the wrong type
	// fails with ClassCastException only when an instance is requested.
	switch(kind) {
		case 1:
			return ConstructorConstructor.s((Constructor<?>) target);
		default:
			return ConstructorConstructor.e((Class<?>) target);
			
	}
}


@Override
	public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
		return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) target, definition);
	}
    @Override
	public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
		return ProgressiveMediaSource.Factory.a((ExtractorsFactory) target, playerId);
	}

@Override
public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    FileViewer.openItem((FileViewer) target , adapter, view, position);
}

@Override
public void invoke(Object obj) {
    // Kind 16 reports the target as Tracks to each Player.Listener, and any other kind reports it
    // as MediaMetadata.
    switch(kind) {
        case 16:
            SimpleBasePlayer.b0((Tracks) target, (Player.Listener) obj);
            return;
        default:
            SimpleBasePlayer.W((MediaMetadata) target, (Player.Listener) obj);
            return;
    }
}

@Override
public void onDefaultDisplayChanged(Display display) {
    VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) target, display);
    return;
}


@Override
public void onProgress(long contentLength, long bytesCached, long newBytesCached) {
    ProgressiveDownloader.a((ProgressiveDownloader) target, contentLength, bytesCached, newBytesCached);
}

@Override
public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
    DownloadManager.b((DownloadManager) target, requirementsWatcher, notMetRequirements);
    return;
}

@Override
public void onTouchExplorationStateChanged(boolean enabled) {
    SearchBar.p((SearchBar) target, enabled);
    return;
}

@Override
public boolean perform(View view, CommandArguments arguments) {
    return BottomSheetDragHandleView.c((BottomSheetDragHandleView) target, view, arguments);
}

@Override
public void run(Canvas canvas) {
    switch(kind) {
        case 9:
            MaskableFrameLayout.b((MaskableFrameLayout) target, canvas);
            return;
        default:
            NavigationView.a((NavigationView) target, canvas);
            return;
    }
}

/**
 * Converts a seek time in microseconds into a sample number from the FLAC stream metadata, so the
 * seeker compares sample numbers.
 */
@Override
public long timeUsToTargetTime(long timeUs) {
    return ((FlacStreamMetadata) target).getSampleNumber(timeUs);
}


@Override
	public void onTabChanged(int i) {
        MainActivity thiso = (MainActivity)this.target;
                    		// The five fragments are each passed to h on the same transaction
                    		// before the tab index is read, so every branch below starts from
                    		// those calls.
                    		FragmentTransaction transaction = thiso.getSupportFragmentManager().d();
		transaction.h(thiso.settingFragment);
		transaction.h(thiso.textFragment);
		transaction.h(thiso.pictureFragment);
		transaction.h(thiso.videoFragment);
		transaction.h(thiso.voiceCtrlFragment);
		// Requested orientation 1 is portrait. Here the template layout shows only for tab -1 or
		// 0, and the index is then shifted down by one: portrait tab 0 becomes -1 and shows the
		// player list, and tab 1 maps to the video fragment. In landscape the index is used as
		// given.
		if (thiso.getRequestedOrientation() == 1) {
			//竖屏
			thiso.playerListLayout.setVisibility(View.INVISIBLE);
			View tmpTemplete = thiso.findViewById(R.id.templete_layout);
			if (tmpTemplete != null) {
				if (i == -1 || i == 0)
					tmpTemplete.setVisibility(View.VISIBLE);
				else
					tmpTemplete.setVisibility(View.GONE);
			}
			i--;
		}

		Fragment fragment = null;
		switch (i) {
			case 0:
				fragment = thiso.videoFragment;
				break;
			case 1:
				fragment = thiso.pictureFragment;
				break;
			case 2:
				fragment = thiso.textFragment;
				break;
			case 3:
				fragment = thiso.voiceCtrlFragment;

				break;
			case 4:
				fragment = thiso.settingFragment;
				break;
			// The player list case makes the list visible and calls d without choosing a fragment.
			case -1:
				thiso.playerListLayout.setVisibility(View.VISIBLE);
				transaction.d();
				return;
		}
		// An index outside -1 to 4 leaves fragment null and returns before d is called on the
		// transaction.
		if (fragment == null)
			return;

		transaction.j(fragment);
		transaction.d();
	
    }

/**
 * Unlike the one-argument invoke, this ignores kind; the target must be a SimpleBasePlayer.
 */
@Override
public void invoke(Object obj, FlagSet flagSet) {
        SimpleBasePlayer.j0((SimpleBasePlayer) target, (Player.Listener) obj, flagSet);
    return;
}

}
