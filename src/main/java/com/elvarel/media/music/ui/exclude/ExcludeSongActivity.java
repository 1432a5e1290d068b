/*
 * Hosts the folder exclude and include screen. onCreate binds the views, sets up the toolbar,
 * shows an ExcludeFoldersFragment in fr_exclude_folder and loads a bottom banner. The toolbar
 * title and the save item's icon and visibility follow whichever folder fragment is present, and
 * an IncludeFoldersFragment in fr_normal_folder takes priority over the exclude one. A back stack
 * listener keeps them in step, and the save action is sent to that same fragment. saveMenuItem
 * exists only after the options menu is created, so each use of it checks for null.
 */
package com.elvarel.media.music.ui.exclude;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.PlaybackActivity;
import com.elvarel.media.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.elvarel.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.elvarel.media.music.utils.FragmentNavigator;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends PlaybackActivity {

    /**
     * Assigned by ExcludeSongActivity_ViewBinding when ButterKnife.bind runs in onCreate, which is
     * why these fields are not private.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.container)
    View container;

    /**
     * The save action from menu_include_exclude, captured in onCreateOptionsMenu and null before
     * then.
     */
    private MenuItem saveMenuItem;

    /**
     * The order matters: the views must be bound before setupToolbar and loadBottomBanner read
     * toolbarExcludeSongs, container and llBannerBottom.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        setupToolbar();
        loadBottomBanner();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Make the toolbar title scroll as a marquee
        try {
            // getDeclaredField searches only the toolbar's runtime class and not its superclasses,
            // so a missing field ends in the catch below and leaves the title unstyled.
            Field mTitleField = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            mTitleField.setAccessible(true);
            TextView mTitleTextView = (TextView) mTitleField.get(toolbarExcludeSongs);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            // A MARQUEE ellipsis scrolls only while the TextView is single-line and focused or
            // selected, hence these calls; a repeat limit of -1 repeats it forever.
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Title view not accessible; the default title is kept
        }
        // Set after the reflection block so the title applies whether or not the styling
        // succeeded.
        getSupportActionBar().setTitle(R.string.act_title_exclude_song);
        applyTheme(container);

        // Starts with the exclude list, tagged FOLDER_EXCLUDE, in fr_exclude_folder.
        FragmentNavigator.showFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.fr_exclude_folder);
        // Each push or pop on the back stack re-syncs the title and the save item with the
        // fragment now showing.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> syncMenuWithFragment());
    }

    /**
     * Checks the include slot first and returns early if it is filled, so the include state wins
     * whenever both fragments exist. Example: an IncludeFoldersFragment with folders in its list
     * gives the include title, the fixed_ic_hide icon and a visible save item. If neither fragment
     * is found, nothing changes.
     */
    private void syncMenuWithFragment() {
        Fragment includeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (includeFragment != null && includeFragment instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_include_song);

            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.fixed_ic_hide);
                // The save item is hidden whenever the current fragment's folder list is empty.
                saveMenuItem.setVisible(!((IncludeFoldersFragment) includeFragment).isFolderListEmpty());
            }
            return;
        }

        Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_exclude_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.fixed_ic_show);
                saveMenuItem.setVisible(!((ExcludeFoldersFragment) excludeFragment).isFolderListEmpty());
            }

        }
    }

    /**
     * Syncs right away because back stack changes that came before the menu existed found
     * saveMenuItem null and could not update it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        syncMenuWithFragment();
        return true;
    }

    /**
     * Save goes to the include fragment when present, otherwise to the exclude fragment; any other
     * item, or no matching fragment, falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save: {

                Fragment includeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
                if (includeFragment != null && includeFragment instanceof IncludeFoldersFragment) {
                    ((IncludeFoldersFragment) includeFragment).saveSelectedFolders();
                    return true;
                }

                Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
                if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
                    ((ExcludeFoldersFragment) excludeFragment).includeSelected();
                    return true;
                }

                break;
            }
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Up navigation reuses the back press path, including its handleBackFragment call.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        handleBackFragment();

        return super.onSupportNavigateUp();
    }

    /**
     * Puts a banner into llBannerBottom using the banner_id string resource.
     */
    protected void loadBottomBanner() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Tells the exclude fragment it is visible again, for example after the include fragment has
     * been popped off above it.
     */
    public void handleBackFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) fragment).onFragmentShown();
        }
    }

    /**
     * Lets other code toggle the save item; does nothing before the menu has been created.
     */
    public void setSaveMenuVisible(boolean visible) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(visible);
        }
    }

    /**
     * Runs after the default back handling, so the exclude fragment is refreshed once that
     * handling has been done.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackFragment();
    }
}
