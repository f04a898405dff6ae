/*
 * Binds up to six media sources, each a VABean, to tiles holding a player view, a thumbnail with a
 * selection border, a name, a time-left label and play, volume, loop and delete buttons. Each bind
 * gives the source a slot number, hides the player view's own controls, and wires handlers that
 * act on the PlayerData that PlayerManager keeps for that player view. The first bind of a newly
 * created holder schedules, 100 ms later, a player chosen by the item's type. The item list,
 * selectedPosition and dateFormat are shared by all tiles and their handlers.
 */
package com.selledex.director.adapter;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renridex.dplayerlibrary.AudioMixer;
import com.selledex.director.R;
import com.selledex.director.core.GLRenderThread;
import com.selledex.director.core.PlayerData;
import com.selledex.director.core.PlayerManager;
import com.selledex.director.core.SimplePlayersFactory;
import com.selledex.director.core.TempleteCtroller;
import com.selledex.director.core.impl.ExoLocalPlayer;
import com.selledex.director.view.PlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

public class VideoListAdater extends RecyclerView.Adapter<VideoListAdater.ViewHolder> {

    /**
     * Index of the tile whose border shows as selected, or -1 for none; as an int field it starts
     * at 0, so the first tile begins selected.
     */
    public int selectedPosition;

    /**
     * Held by reference, not copied, so the caller and this adapter see the same items and the
     * same removals.
     */
    public ArrayList<VABean> items;

    public VideoListAdater(ArrayList<VABean> items) {
        this.items = items;
        // time left of a file, shown under its slot
        this.dateFormat = new SimpleDateFormat("mm:ss");
        // With UTC, a Date built from a millisecond count formats as that span: 60000 ms prints
        // 01:00, and minutes wrap past an hour, so 3723000 ms prints 02:03.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        // 不Recyle View
        viewHolder.setIsRecyclable(false);

        final ImageView imageView = viewHolder.thumbnail;
        final ImageView file_status = viewHolder.voiceButton;
        final ImageView file_loop_status = viewHolder.loopButton;
        final ImageView file_play_status = viewHolder.playButton;
        final ViewGroup container = viewHolder.container;
        final ImageView imageViewBottom = viewHolder.border;

        final PlayerView playerView = viewHolder.playerView;
        // a listed source keeps its number (its slot under the render view); a new one takes the
        // lowest number that no other listed source holds
        if (items.get(position).number == 0) {
            // Example: with numbers 1, 2 and 4 taken, 1 matches and becomes 2, the scan restarts
            // at index 0 (i = -1, then i++), 2 matches and becomes 3, and a full scan finds no 3,
            // so the item gets 3. The item itself still holds 0, so it never matches.
            int number = 1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).number == number) {
                    number++;
                    i = -1;
                }
            }
            items.get(position).number = number;
        }
        // The number only changes while it is 0, so once assigned the tile passes the same slot to
        // its player view on every bind.
        playerView.setIndex(items.get(position).number);

        View iv_vol = playerView.findViewById(R.id.iv_vol);
        View audio_level = playerView.findViewById(R.id.audio_level);
        View control_panel = playerView.findViewById(R.id.control_panel);
        // The player view's volume icon, audio level and control panel are hidden when present;
        // each lookup is null-checked.
        if(iv_vol!=null){
            iv_vol.setVisibility(View.GONE);
        }
        if(audio_level!=null){
            audio_level.setVisibility(View.GONE);
        }
        if(control_panel!=null){
            control_panel.setVisibility(View.GONE);
        }
        // With no control_panel id, the search hides the first ConstraintLayout that contains
        // iv_vol among the children of the player view's first child, and stops there.
        if(control_panel == null) {
            ViewGroup constraintLayout = (ViewGroup) playerView.getChildAt(0);
            if (constraintLayout != null) {
                for (int j = 0; j < constraintLayout.getChildCount(); j++) {
                    final View child = constraintLayout.getChildAt(j);
                    if (child instanceof ConstraintLayout) {
                        final View iv_vol2 = child.findViewById(R.id.iv_vol);
                        if(iv_vol2!=null){
                            child.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }
        }

        // Padding is in pixels: even positions get 20 left and 10 right, odd ones the mirror
        // image, with 20 on top and none below.
        int left = 20;
        int top = 20;
        int right = 10;
        int bottom = 0;
        if (position % 2 == 0) {
            container.setPadding(left, top, right, bottom);
        } else {
            container.setPadding(right, top, left, bottom);
        }
        // Reset on every bind so a tile that lost the selection drops the red border set further
        // down.
        imageViewBottom.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.fileName.setText(items.get(position).title);


        // Type 1 items are opened with MediaMetadataRetriever and a frame at 1,000,000
        // microseconds (one second) is requested; errors are printed, and the retriever is
        // released in finally even when setDataSource throws.
        if (items.get(position).type == 1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(items.get(position).path);
                retriever.getFrameAtTime(1000000L);
            } catch (Exception err) {
                err.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }


        // Type 2 sources get no play or loop button.
        if (items.get(position).type == 2) {
            file_play_status.setVisibility(View.INVISIBLE);
            file_loop_status.setVisibility(View.INVISIBLE);
        }

        // Type 0 shows the thumbnail and its border and hides the player view; only then does the
        // border react to taps.
        if (items.get(position).type == 0) {
            imageView.setVisibility(View.VISIBLE);
            imageViewBottom.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.INVISIBLE);
            imageViewBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    // Tapping the selected tile clears the selection; tapping another rebinds both
                    // the new and the previous position, so one border turns red and the other
                    // resets to transparent.
                    if (position == selectedPosition) {
                        selectedPosition = -1;
                        notifyItemChanged(position);
                    } else {
                        int previousPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(position);
                        notifyItemChanged(previousPosition);
                    }
                }
            });
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageViewBottom.setVisibility(View.INVISIBLE);
            playerView.setVisibility(View.VISIBLE);
            imageViewBottom.setOnClickListener(null);
        }


        if (position == selectedPosition) {
            imageViewBottom.setBackgroundResource(R.drawable.selector_palyer_border_red);
        }

        // A long press toggles the delete button; returning true consumes the press so the
        // border's click handler does not also fire.
        imageViewBottom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                viewHolder.deleteButton.setVisibility(viewHolder.deleteButton.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                return true;
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The path is the media id given to this source's player, so it matches that
                // player's PlayerData.mediaId.
                String mediaid = items.get(position).path;
                TempleteCtroller templeteCtroller = TempleteCtroller.instance;
                Set<PlayerView> keys = templeteCtroller.attributes.keySet();
                // Deletion is refused with a toast if any player view with this media id is among
                // TempleteCtroller's selected players; entries with no data or another media id
                // are skipped.
                for (PlayerView key2 : keys) {
                    PlayerData playerData2 = templeteCtroller.attributes.get(key2);
                    if (playerData2 == null) {
                        continue;
                    }
                    String mediaid2 = playerData2.mediaId;
                    if (!mediaid2.equals(mediaid)) {
                        continue;
                    }
                    if (templeteCtroller.selectedPlayers.contains(key2)) {
                        Toast toast = Toast.makeText(v.getContext(), "不能删除被选中的视频", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                }

                    //文件列表中删除
                    items.remove(position);
                    // hand the player view over to the render thread
                    Message message = Message.obtain();
                    message.what = 17;
                    message.obj = viewHolder.playerView;
                    GLRenderThread.renderHandler.sendMessage(message);

                    // Handlers capture position when bound, so every row from the removed position
                    // to the end is rebound to pick up its shifted index.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                    // A selection past the end falls back to 0; example: three items with position
                    // 2 selected, any delete leaves two and selection becomes 0.
                    if (selectedPosition >= items.size()) {
                        selectedPosition = 0;
                    }
                    // An emptied list gets a full refresh.
                    if (items.size() == 0) {
                        notifyDataSetChanged();
                    }
            }
        });

        file_play_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the next action, pause while playing and play while paused; this
                // needs the delayed setup below to have registered a player for this view.
                PlayerData playerData = PlayerManager.instance.getPlayerData(playerView);
                if (playerData.player.isPlaying()) {
                    file_play_status.setImageResource(R.drawable.ic_play);
                    playerData.player.pause();
                } else {
                    file_play_status.setImageResource(R.drawable.ic_pause);
                    playerData.player.play();
                }
            }
        });

        // Any selection change hides delete; selecting also shows the pause icon and starts
        // playback if a player is registered, and clearing all selections shows delete again.
        playerView.setOnSelectListener(new PlayerView.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected, PlayerView view) {
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                PlayerData playerData = PlayerManager.instance.getPlayerData(view);
                if (selected) {
                    file_play_status.setImageResource(R.drawable.ic_pause);
                    if (playerData != null) {
                        playerData.player.play();
                    }
                }
            }

            @Override
            public void onSelectCleared() {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);

            }
        });


        // Flips the item's volume flag: on sets volume 0.5 and unmutes this media id in
        // AudioMixer, off sets 0 and mutes it, and the icon follows.
        file_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerData playerData = PlayerManager.instance.getPlayerData(playerView);
                boolean volumeOn = !items.get(position).volumeOn;
                items.get(position).volumeOn = volumeOn;
                playerData.player.setVolume(volumeOn ? 0.5f : 0);
                file_status.setImageResource(volumeOn ? R.drawable.ic_voice_on : R.drawable.ic_voice_off);
                if (!volumeOn) {
                    AudioMixer.getInstance().audioMixerMute(true,playerData.mediaId);
                } else {
                    AudioMixer.getInstance().audioMixerMute(false,playerData.mediaId);
                }
            }
        });


        // The new looping value goes to setAutoPlay, and the icon picked from the old value shows
        // the new state; example: looping false becomes true, autoplay true, icon btn_loop_true.
        file_loop_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerData playerData = PlayerManager.instance.getPlayerData(playerView);
                boolean loop = items.get(position).looping;
                items.get(position).looping = !loop;
                playerData.player.setAutoPlay(!loop);
                file_loop_status.setImageResource(loop ? R.drawable.btn_loop_false : R.drawable.btn_loop_true);
            }
        });

        final ViewHolder viewHolder2 = viewHolder;


        // autoPlay is true only for a holder fresh from onCreateViewHolder and is cleared when the
        // delayed run starts, so binds after that run do not build a second player.
        if (viewHolder.autoPlay) {
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder2.autoPlay = false;

                    PlayerData playerData = new PlayerData();
                    // The player renders into the player view's surface, and its media id is the
                    // item path, the same key that delete and AudioMixer muting use.
                    playerData.surfaceView = viewHolder2.playerView.getSurfaceView();
                    playerData.mediaId = items.get(position).path;
                    if (items.get(position).type == 1) {
                        // Type 1: a local player without repeat whose autoplay follows the looping
                        // flag, registered through addPlayer, with a progress callback that
                        // updates the time-left label.
                        playerData.player = SimplePlayersFactory.create("exo_local");
                        playerData.player.setRepeat(false);

                        if (items.get(position).looping) {
                            playerData.player.setAutoPlay(true);
                            file_loop_status.setImageResource(R.drawable.btn_loop_true);
                        } else {
                            playerData.player.setAutoPlay(false);
                            file_loop_status.setImageResource(R.drawable.btn_loop_false);
                        }
                        PlayerManager.instance.addPlayer(viewHolder2.playerView, playerData);
                        ((ExoLocalPlayer) playerData.player).timeback = new ExoLocalPlayer.Timeback() {

                            @Override
                            public void onProgress(Long mCurrentPosition, final Long duration) {
                                // Remaining time is clamped at zero; duration 90000 and position
                                // 30000 give 60000 ms, shown as 01:00. The text is posted so it is
                                // set on the label's UI thread.
                                final long leftTime = Math.max(0, duration - mCurrentPosition);
                                viewHolder2.duration.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewHolder2.duration.setText(dateFormat.format(new Date(leftTime)) + "");
                                    }
                                });
                            }

                            @Override
                            public void onEnded() {
                                file_play_status.setImageResource(R.drawable.ic_play);
                            }
                        };
                    } else if (items.get(position).type == 2) {
                        // Type 2: an srt scheme gets the srt2 player, any other uri the local
                        // player; it repeats and is marked visible.
                        Uri playUri = Uri.parse(playerData.mediaId);
                        if ("srt".equalsIgnoreCase(playUri.getScheme())) {
                            playerData.player = SimplePlayersFactory.create("srt2");
                        } else {
                            playerData.player = SimplePlayersFactory.create("exo_local");
                        }
                        playerData.visible = true;
                        playerData.player.setRepeat(true);
                        PlayerManager.instance.addPlayer(viewHolder2.playerView, playerData);
                    } else {
                        // Any other type, including 0, keeps the thumbnail shown and the player
                        // view hidden, yet still starts a local player at once on the path and
                        // stores it straight into dataByView instead of going through addPlayer.
                        playerData.player = SimplePlayersFactory.create("exo_local");
                        playerData.player.setRepeat(false);
                        viewHolder2.thumbnail.setVisibility(View.VISIBLE);
                        viewHolder2.playerView.setVisibility(View.INVISIBLE);
                        if (items.get(position).looping) {
                            playerData.player.setAutoPlay(true);
                            file_loop_status.setImageResource(R.drawable.btn_loop_true);
                        } else {
                            playerData.player.setAutoPlay(false);
                            file_loop_status.setImageResource(R.drawable.btn_loop_false);
                        }
                        // start playback right away and register the player
                        playerData.player.setDataSource(playerData.mediaId);
                        playerData.player.start();
                        PlayerManager.instance.dataByView.put(viewHolder2.playerView, playerData);
                        ((ExoLocalPlayer) playerData.player).timeback = new ExoLocalPlayer.Timeback() {

                            @Override
                            public void onProgress(Long mCurrentPosition, final Long duration) {
                                final long leftTime = Math.max(0, duration - mCurrentPosition);
                                viewHolder2.duration.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewHolder2.duration.setText(dateFormat.format(new Date(leftTime)) + "");
                                    }
                                });
                            }

                            @Override
                            public void onEnded() {
                                file_play_status.setImageResource(R.drawable.ic_play);
                            }
                        };
                    }
                }
            }, 100);

        }


    }

    /**
     * Formatting happens only inside runnables posted to a label, so on the UI thread;
     * SimpleDateFormat keeps state between calls.
     */
    public SimpleDateFormat dateFormat;



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video,
                viewGroup,
                false);
        VideoListAdater.ViewHolder holder = new ViewHolder(view);
        holder.autoPlay = false;

        holder.thumbnail = view.findViewById(R.id.image_view);
        holder.border = view.findViewById(R.id.image_view_border);
        holder.deleteButton = view.findViewById(R.id.tv_del);
        holder.container = view.findViewById(R.id.layout);
        holder.playerView = view.findViewById(R.id.player_view);
        holder.fileName = view.findViewById(R.id.tv_item_file_name);
        holder.duration = view.findViewById(R.id.tv_duration);
        holder.playButton = view.findViewById(R.id.iv_play);
        holder.voiceButton = view.findViewById(R.id.iv_voice);
        holder.loopButton = view.findViewById(R.id.iv_refresh);
        holder.autoPlay = true;

        return holder;
    }


    @Override
    public int getItemCount() {
        // At most six tiles are shown; with eight items only the first six appear until earlier
        // ones are deleted.
        return Math.min(6, items.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageView border;
        public ViewGroup container;
        public PlayerView playerView;

        public TextView fileName;
        public TextView duration;
        public ImageView playButton;
        public ImageView voiceButton;
        public ImageView loopButton;

        public TextView deleteButton;
        public boolean autoPlay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface Callback {
    }

    /**
     * One source in the list: path doubles as media id, type picks the tile layout and player as
     * handled in binding, number 0 means no slot yet, and volume starts on and looping off.
     */
    public static class VABean {
        public final String path;
        public final String title;
        public final int type;
        public boolean volumeOn = true;
        public boolean looping = false;
        public int number;

        public VABean(String path, int type, String title) {
            this.path = path;
            this.type = type;
            this.title = title;
        }
    }
}
