/*
 * Shows the available color themes in a three-column grid and applies the picked one when the save
 * action is chosen. ThemeAdapter tracks the pick. changeTheme hands it to ThemeManager, notifies
 * the playback service and posts CHANGE_THEME on the EventBus. This activity's own subscriber then
 * reapplies the theme to its container. EventBus registration happens in initViews, which onCreate
 * calls, and is undone in onDestroy.
 */
package com.elvarel.media.music.ui.theme;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvarel.media.music.R;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseActivity;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeThemeActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.rv_themes)
    RecyclerView rvThemes;

    private ThemeAdapter adapter;
    private Context context;

    /**
     * Views must already be bound by ButterKnife, since every view field used here comes from that
     * binding.
     */
    private void initViews() {

        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.act_change_app_theme);

        try {
            // Reaches the toolbar's private title view by reflection so the title can scroll as a
            // marquee. If the field is absent or inaccessible, the exceptions are swallowed and
            // the title keeps its default look.
            Field mTitleTextField = toolbarChangeTheme.getClass().getDeclaredField("mTitleTextView");
            mTitleTextField.setAccessible(true);
            TextView titleTextView = (TextView) mTitleTextField.get(toolbarChangeTheme);

            titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleTextView.setFocusable(true);
            titleTextView.setFocusableInTouchMode(true);
            // A marquee only moves while the view is single-line and selected, hence the focus,
            // single-line and selected calls; a repeat limit of -1 scrolls without end.
            titleTextView.requestFocus();
            titleTextView.setSingleLine(true);
            titleTextView.setSelected(true);
            titleTextView.setMarqueeRepeatLimit(-1);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }


        applyTheme(container);

        // The adapter receives ThemeManager's own list, so grid positions follow that list's
        // order.
        adapter = new ThemeAdapter(context, ThemeManager.getInstance().getThemes());
        rvThemes.setLayoutManager(new GridLayoutManager(context, 3));
        rvThemes.setAdapter(adapter);

        EventBus.getDefault().register(this);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    protected void loadBottomBanner() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Matches by name and stops at the first match. CHANGE_THEME is posted even when no name
     * matches, so subscribers reapply whatever theme is current.
     */
    public void changeTheme(String name) {
        for (Theme theme : ThemeManager.getInstance().getThemes()) {
            if (theme.name.equals(name)) {
                ThemeManager.getInstance().setSelectedTheme(theme);
                MusicService musicService = PlaybackFacade.service;
                if (musicService != null) {
                    // Lets the playback service react to the new theme through its change
                    // notification.
                    musicService.notifyChange("com.elvarel.media.music.themechanged");
                }
                break;
            }
        }
        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        ButterKnife.bind(this);

        context = ChangeThemeActivity.this;
        initViews();
        loadBottomBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save entry handled in onOptionsItemSelected comes from this menu resource.
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType event) {
        if (event == EventType.CHANGE_THEME) {
            // Delivered on the main thread, so applyTheme can work on views directly.
            applyTheme(findViewById(R.id.container));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // The theme is stored before leaving, so subscribers receive CHANGE_THEME while
                // this screen closes.
                changeTheme(adapter.getSelectedName());
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
