/*
 * Tracks which player views are selected, up to maxSelection at a time, and tells others when the
 * selection changes. toggleSelection updates each view's state, its listener, selectedCount and
 * selectedPlayers together. It then calls publishSelection, which copies the picks into
 * finalSelection and posts TmpFinalMsg once the quota is full. Last it calls sendSwitchState,
 * which sends the selected indexes as a "switch" command through Tally. One shared instance holds
 * all of this state.
 */
package com.selledex.director.core;

import com.selledex.director.R;
import com.selledex.director.bean.TmpFinalMsg;
import com.selledex.director.util.Tally;
import com.selledex.director.view.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempleteCtroller {
    public static final TempleteCtroller instance = new TempleteCtroller();
    /**
     * Kept equal to the size of selectedPlayers by toggleSelection; publishSelection compares it
     * with maxSelection.
     */
    public int selectedCount = 0;
    public int maxSelection = 1;
    public ArrayList<PlayerView> players = new ArrayList<>();
    public ArrayList<PlayerView> selectedPlayers = new ArrayList<>();
    /**
     * Snapshot of selectedPlayers, refreshed only when selectedCount equals maxSelection.
     */
    public ArrayList<PlayerView> finalSelection = new ArrayList<>();
    public HashMap<PlayerView, PlayerData> attributes = new HashMap<>();
    public ArrayList<float[]> layoutRects = new ArrayList<>();

    public final void toggleSelection(PlayerView view) {
        ArrayList selected = this.selectedPlayers;
        // Deselecting changes only the count and the list; it posts no event and sends no switch
        // command.
        if (view.selected) {
            view.deselect();
            this.selectedCount--;
            selected.remove(view);
            return;
        }
        int i = this.selectedCount;
        // There is room left, so add the view. With maxSelection 2 and one view already picked,
        // the count becomes 2 and publishSelection posts TmpFinalMsg.
        if (i < maxSelection) {
            view.selectIcon.setImageResource(R.drawable.selector_palyer_border_red);
            view.selected = true;
            PlayerView.OnSelectListener onSelectListener = view.selectListener;
            if (onSelectListener != null) {
                onSelectListener.onSelectChanged(true, view);
            }
            this.selectedCount++;
            selected.add(view);
            publishSelection();
            sendSwitchState();
            return;
        }
        // The quota is full and exactly one view is selected, so the new view replaces the old
        // pick and the count stays 1. With a larger full quota, such as 3 of 3 selected, the tap
        // does nothing.
        if (i == 1) {
            Iterator it = players.iterator();
            while (it.hasNext()) {
                ((PlayerView) it.next()).deselect();
            }
            // Every player gets deselect and the list is emptied before adding the view, so the
            // single pick is the only entry left.
            selected.clear();
            view.selectIcon.setImageResource(R.drawable.selector_palyer_border_red);
            view.selected = true;
            PlayerView.OnSelectListener onSelectListener2 = view.selectListener;
            if (onSelectListener2 != null) {
                onSelectListener2.onSelectChanged(true, view);
            }
            selected.add(view);
            publishSelection();
            sendSwitchState();
        }
    }

    public final void publishSelection() {
        ArrayList finalList = this.finalSelection;
        // Only a full quota publishes: with maxSelection 3, the first and second picks post
        // nothing and the third posts.
        if (this.selectedCount == this.maxSelection) {
            finalList.clear();
            finalList.addAll(this.selectedPlayers);
            EventBus.getDefault().post(new TmpFinalMsg());
        }
    }

    /**
     * Reads the selected flag from every player rather than from selectedPlayers, so the order
     * follows the players list.
     */
    public final void sendSwitchState() {
        ArrayList list = this.players;
        try {
            JSONObject json = new JSONObject();
            JSONArray selectedArray = new JSONArray();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // "prgs" holds the index of each selected view, for example [2, 5]. The key is
                // added only when at least one view is selected.
                if (((PlayerView)list.get(i)).selected) {
                    selectedArray.put(((PlayerView)list.get(i)).index);
                    json.put("prgs", selectedArray);
                }
            }
            JSONArray previewArray = new JSONArray();
            // "prvs" is always the single value 0.
            previewArray.put(0);
            json.put("prvs", previewArray);
            Tally tally = Tally.instance;
            // If building the JSON throws JSONException, the exception is swallowed and no command
            // is sent.
            tally.sendCommand(json, "switch");
        } catch (JSONException ignored) {
        }
    }
}
