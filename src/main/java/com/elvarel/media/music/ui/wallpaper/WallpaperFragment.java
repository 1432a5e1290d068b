/*
 * Builds the background chooser's grid in code, with no layout file: a RecyclerView with the
 * theme's gradient behind a three-column grid of every entry in
 * BackgroundResources.BACKGROUND_IMAGES. The inner adapter binds each cell to one background id
 * and marks the cell whose id matches the stored preference. A tap sends that id to
 * chooseBackground, which writes the preference, posts BACKGROUND_CHANGED with the id and pops the
 * back stack.
 */
package com.elvarel.media.music.ui.wallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvarel.media.music.R;
import com.elvarel.media.music.events.BackgroundEventType;
import com.elvarel.media.music.events.EventPayload;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.BackgroundResources;
import com.elvarel.media.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The player's background chooser, laid over the player: a grid of the backgrounds with the stored
 * one checked. A tap stores the choice, tells the player (BACKGROUND_CHANGED) and closes the
 * chooser; Back closes it unchanged.
 */
public class WallpaperFragment extends Fragment {

    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rvBackgrounds = new RecyclerView(inflater.getContext());
        Theme theme = ThemeManager.getInstance().getSelectedTheme();
        // The theme supplies colour resource ids, which createGradientDrawable resolves into a
        // left-to-right gradient.
        rvBackgrounds.setBackground(ToastUtils.createGradientDrawable(inflater.getContext(), theme.colorLeft, theme.colorRight));
        // Taps between the cells stay here instead of reaching the player below.
        rvBackgrounds.setClickable(true);
        rvBackgrounds.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        rvBackgrounds.setAdapter(new BackgroundAdapter());
        return rvBackgrounds;
    }

    void chooseBackground(int backgroundId) {
        AppPreferences.setDefaultBackgroundPlayingPlayer(requireContext(), backgroundId);
        EventBus.getDefault().post(new EventPayload(BackgroundEventType.BACKGROUND_CHANGED, backgroundId));
        // Closing works by popping the fragment manager's top back-stack entry.
        getParentFragmentManager().popBackStack();
    }

    class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated item view.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions run from 0 to BACKGROUND_IMAGES.length - 1 because getItemCount returns
            // that length, so the index cannot overrun.
            int backgroundId = BackgroundResources.BACKGROUND_IMAGES[position];
            // The background's own drawable id goes in as the placeholder, and that placeholder is
            // the image the cell shows.
            ToastUtils.loadImage(requireContext(), "", backgroundId, holder.itemView.findViewById(R.id.iv_item_theme_art));
            CheckBox rbSelected = holder.itemView.findViewById(R.id.rbSelected);
            // Cells are recycled, so every bind sets the mark both ways. Only the cell whose id
            // equals the stored preference shows it; all others are GONE.
            rbSelected.setVisibility(backgroundId == AppPreferences.getDefaultBackgroundPlayingPlayer(requireContext()) ? View.VISIBLE : View.GONE);
            // Each bind replaces the listener a recycled cell had, so a tap always sends this
            // position's id.
            holder.itemView.setOnClickListener(v -> chooseBackground(backgroundId));
        }

        @Override
        public int getItemCount() {
            return BackgroundResources.BACKGROUND_IMAGES.length;
        }
    }
}
