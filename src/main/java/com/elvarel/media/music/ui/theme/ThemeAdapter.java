/*
 * Feeds the theme grid, where each cell shows a preview drawable and only the picked theme's cell
 * shows a check mark. The pick starts from the stored preference, falls back to the first theme,
 * and changes on tap, which redraws every cell. ChangeThemeActivity reads the pick through
 * getSelectedName when saving.
 */
package com.elvarel.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.utility.SharedPreference;

import java.util.Arrays;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<Theme> themes;
    private Context context;
    /**
     * Deserialized separately, so it is never the same object as a list entry; cells compare it by
     * name only.
     */
    private Theme selectedTheme;
    private List<Integer> icons;
    public ThemeAdapter(Context context, List<Theme> themes) {
        this.context = context;
        this.themes = themes;

        // Reads the same preference key that ThemeManager writes. When nothing is stored, the
        // default is the JSON of themes.get(0), so themes must not be empty. A stored random
        // choice shows the random cell as picked, not a concrete theme.
        selectedTheme = new GsonBuilder().create().fromJson(SharedPreference.getString(context, "com.elvarel.media.musicTHEME_NEWSELECTED", new GsonBuilder().create().toJson(themes.get(0))), Theme.class);

        // One preview per theme in the order of ThemeManager's list, since bind looks the drawable
        // up by position; both lists have fifteen entries.
        icons = Arrays.asList(
                R.drawable.theme_0,
                R.drawable.theme_1,
                R.drawable.theme_2,
                R.drawable.theme_3,
                R.drawable.theme_4,
                R.drawable.theme_5,
                R.drawable.theme_6,
                R.drawable.theme_7,
                R.drawable.theme_8,
                R.drawable.theme_9,
                R.drawable.theme_11,
                R.drawable.theme_12,
                R.drawable.theme_13,
                R.drawable.theme_14,
                R.drawable.theme_random
        );
    }

    public String getSelectedName() {
        return selectedTheme.name;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.rbSelected)
        CheckBox rbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindItem() {
            rbSelected.setChecked(true);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Theme theme = themes.get(position);

            // The same drawable serves as placeholder and error image, so a cell never stays blank
            // while loading.
            DrawableRequestBuilder builder = Glide.with(context).load(icons.get(position));
            builder.placeholder(icons.get(position));
            builder.error(icons.get(position));
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.dontAnimate();
            builder.centerCrop();
            builder.into(ivItemThemeArt);

            // The box is always checked; selection is shown by hiding it on every other cell.
            rbSelected.setChecked(true);

            if (theme.name.equals(selectedTheme.name)) {
                rbSelected.setVisibility(View.VISIBLE);
            } else {
                rbSelected.setVisibility(View.GONE);
            }

            // A tap changes only the in-memory pick, and nothing is stored until the activity's
            // save action. notifyDataSetChanged rebinds all cells so the old check mark
            // disappears.
            itemView.setOnClickListener(v -> {
                selectedTheme = theme;
                notifyDataSetChanged();
            });
        }
    }
}
