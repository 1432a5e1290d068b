/*
 * Keeps one song list, fills it from PlaybackFacade's queue and gives that same list object to
 * PlayingAdapter, so refreshSongs edits the adapter's data in place and then notifies it. Setup is
 * spread across lifecycle callbacks. onCreate stores the context, onCreateView binds the views and
 * registers with EventBus, and onViewCreated joins the host's playback listeners, builds the
 * adapter and watches layout changes. onDestroyView undoes the binding, the listener and the
 * EventBus registration. The host must be a PlayerActivity, because both listener calls cast the
 * context to it.
 */
package com.elvarel.media.music.ui.player.fragments.playing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.ServiceProvider;
import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the queue and keeps the current song in view. It refreshes on playback callbacks
 * and on ServiceProvider events.
 */
public class PlayingListFragment extends BaseFragment implements PlaybackCallbacks.PlaybackListener {

    private Context context;
    private Unbinder unbinder;
    private PlayingAdapter adapter;
    /**
     * Owned here and shared with the adapter; it is cleared and refilled, never reassigned.
     */
    private List<Song> songs = new ArrayList<>();

    @BindView(R.id.rv_playing_songs)
    RecyclerView rvPlayingSongs;

    public static PlayingListFragment newInstance() {
        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the queue into the shared list. The first call, from onViewCreated, sets the layout
     * manager and adapter, and later calls only notify. The LinearLayoutManager cast below works
     * only because this method set that layout manager.
     */
    private void refreshSongs() {
        songs.clear();
        songs.addAll(PlaybackFacade.getQueue());
        if (adapter == null) {
            adapter = new PlayingAdapter(context, songs);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Scroll to the current queue position
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        int queuePosition = PlaybackFacade.getQueuePosition();
        // This only runs with shuffle off, and never for position 0. If either bound check below
        // holds, the current song is moved to the top with offset 0.
        if (PlaybackFacade.getShuffleMode() == 0 && queuePosition > 0) {
            // Both neighbours of the current row must be on screen for the scroll to be skipped.
            // With queuePosition 10 and rows 0 to 7 visible, 7 is below 11, so row 10 jumps to the
            // top. With rows 8 to 15 visible, 15 is not below 11 and 8 is not above 9, so nothing
            // moves.
            if (layoutManager.findLastVisibleItemPosition() < queuePosition + 1
                    || layoutManager.findFirstVisibleItemPosition() > queuePosition - 1) {
                layoutManager.scrollToPositionWithOffset(queuePosition, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_songs, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Registered here and unregistered in onDestroyView; keep that pairing.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here; the adapter and both PlayerActivity casts use it.
        context = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the PlayerActivity listener next mirrors the addListener call in onViewCreated.
        unbinder.unbind();
        ((PlayerActivity) context).removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ServiceProvider event) {
        // Delivered on the main thread. Unlike refreshSongs, it does not reload the queue. It
        // scrolls the current row to the top whenever the position is above 0, without checking
        // what is already visible.
        adapter.notifyDataSetChanged();
        if (rvPlayingSongs != null && PlaybackFacade.getQueuePosition() > 0) {
            final LinearLayoutManager manager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
            manager.scrollToPositionWithOffset(PlaybackFacade.getQueuePosition(), 0);
        }
    }

    @Override
    public void onDisconnected() {
        refreshSongs();
    }

    @Override
    public void onMetaChanged() {
        refreshSongs();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshSongs();
    }

    @Override
    public void onQueueChanged() {
        refreshSongs();
    }

    @Override
    public void onPlayStateChanged() {
        refreshSongs();
    }

    /**
     * Left empty, so a repeat-mode change neither refreshes the list nor moves the scroll.
     */
    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {
        refreshSongs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PlayerActivity) context).addListener(this);
        refreshSongs();

        // Keep the current song in view when the list height changes noticeably
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Positive dy means the bottom edge moved up. Only a change of 51 to 199 pixels
                // either way scrolls. A 120-pixel shrink brings the current row to the top, while
                // a 40- or 300-pixel change is ignored, and position 0 never scrolls.
                int dy = oldBottom - bottom;
                if (Math.abs(dy) > 50) {
                    if (Math.abs(dy) < 200) {
                        if (PlaybackFacade.getQueuePosition() > 0) {
                            final LinearLayoutManager manager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
                            manager.scrollToPositionWithOffset(PlaybackFacade.getQueuePosition(), 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConnected() {
        refreshSongs();
    }
}
