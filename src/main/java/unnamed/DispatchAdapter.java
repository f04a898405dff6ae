/*
 * Implements four callback interfaces, each routing to a static helper with the stored target and
 * int state. Accessibility commands go to SideSheetBehavior.a, raw stat bytes to
 * NetStatsMonitor.handleRawData, listener events to SimpleBasePlayer, and track selection results
 * to TrackSelectionDialogBuilder.a. The interface method that is called decides how target is
 * cast, so an instance works only through the interface that matches the object it was built with.
 */
package unnamed;

import BrileRa.StatService;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.linkboost.multi.acc.stats.DataProcessor;
import com.android.linkboost.multi.acc.stats.NetStatsMonitor;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.Map;

public final class DispatchAdapter implements StatService, AccessibilityViewCommand, ListenerSet.Event,
		TrackSelectionDialogBuilder.DialogCallback {

	/**
	 * Read only by invoke: 2 routes to SimpleBasePlayer.f with a MediaItem target, and any other
	 * value to SimpleBasePlayer.b with a State target.
	 */
	public final int fieldCount;
	public final Object target;
	/**
	 * Passed unchanged as the int argument of whichever helper runs.
	 */
	public final int state;
	
	public DispatchAdapter(int state, int fieldCount, Object target) {
		this.fieldCount = fieldCount;
		this.target = target;
		this.state = state;
	}

	@Override
	public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
		return SideSheetBehavior.a((SideSheetBehavior)this.target, this.state, view, arguments);
	}

	@Override
	public void report(byte[] data) {
		NetStatsMonitor.handleRawData((DataProcessor)this.target, this.state, data);
	}

	@Override
	public void invoke(Object listener) {
		switch (this.fieldCount) {
		case 2:
			SimpleBasePlayer.f((MediaItem)this.target, this.state, (Player.Listener)listener);
			break;
		default:
			SimpleBasePlayer.b((SimpleBasePlayer.State)this.target, this.state, (Player.Listener)listener);
			break;
		}
	}
	
	@Override
	public void onTracksSelected(boolean disableRenderers, Map overrides) {
			TrackSelectionDialogBuilder.a((Player)this.target, this.state, disableRenderers, overrides);
	}
}
