/*
 * Runs one action chosen by kind: stopping the metric service, starting native logging, starting a
 * muted stream player, or posting a QrSendMsg on the default EventBus.
 */
package unnamed;

import BrileRa.BrileRa;

import com.android.linkboost.multi.log.MpAccLog;
import com.selledex.director.bean.QrSendMsg;
import com.selledex.director.core.PlayerData;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.core.SimplePlayersFactory;

import org.greenrobot.eventbus.EventBus;

public final class TaskRunnable implements Runnable {
    public final int kind;

    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BrileRa.stopMpMetricService();
                return;
            case 1:
                MpAccLog.initNativeLog();
                return;
            case 2:
                PlayerManager playerManager = PlayerManager.instance;
                playerManager.getClass();
                // The new player is stored in activePlayer first, because the following calls all
                // go through that field. Its data source is set before start, and its volume is
                // set to 0 after start.
                playerManager.activePlayer = SimplePlayersFactory.create("srt2");
                playerManager.activePlayer.setDataSource(PlayerManager.streamUrl);
                playerManager.activePlayer.start();
                playerManager.activePlayer.setVolume(0.0f);
                // currentData is updated only after the player has started, taking the player and
                // using the stream URL as its media id.
                PlayerData playerData = playerManager.currentData;
                playerData.player = playerManager.activePlayer;
                playerData.mediaId = PlayerManager.streamUrl;
                return;
            default:
                // Any kind other than 0, 1 and 2 posts a new QrSendMsg(0) each time run is called.
                EventBus.getDefault().post(new QrSendMsg(0));
                return;
        }
    }
}
