/*
 * Lists the excluded folders and lets the user take folders out of the excluded set, one at a time
 * or as a selected batch. The fragment owns the folder list that the adapter reads.
 * ExcludeFoldersPresenter loads the folders, does the inclusion, and calls back showFolders and
 * onFoldersIncluded. The presenter is built in onCreateView from the context captured in onCreate,
 * and it is detached in onDestroyView. An empty list shows a placeholder and may place a banner
 * ad, and the host activity's save menu follows whether the list has entries.
 */
package com.elvarel.media.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.custom.RecyclerScrollListener;
import com.elvarel.media.music.ui.exclude.ExcludeBaseFragment;
import com.elvarel.media.music.ui.exclude.ExcludeSongActivity;
import com.elvarel.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.elvarel.media.music.ui.exclude.item.FolderSelectAdapter;
import com.elvarel.media.music.ui.exclude.item.FolderSelectListener;
import com.elvarel.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.FragmentNavigator;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends ExcludeBaseFragment implements ExcludeFoldersView {
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    private Unbinder unbinder;

    /**
     * This same list object is handed to the adapter, so it must be changed in place, as
     * showFolders does, and never reassigned.
     */
    private List<Folder> folders = new ArrayList<>();
    private FolderSelectAdapter folderAdapter;

    /**
     * Set in onCreate, which runs before onCreateView, where the presenter is built with it.
     */
    private Context context;

    private ExcludeFoldersPresenter presenter;

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();

        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter registers with EventBus when built, so each instance must reach detachView
        // in onDestroyView.
        presenter = new ExcludeFoldersPresenter(context);
        presenter.setView(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        // true selects show mode, so every row gets the show icon and the hidden-folder avatar.
        folderAdapter = new FolderSelectAdapter(context, folders, true, new FolderSelectListener() {
            @Override
            public void onShowFolder(int position, Folder folder) {
                // Wrapped in a one-item list so the batch path is reused. The adapter has already
                // added this folder to its selection, which onFoldersIncluded reads for the toast.
                List<Folder> folderList = new ArrayList<>();
                folderList.add(folder);

                presenter.includeFolders(folderList);
            }

            @Override
            public void onInfoFolder(int position, Folder folder) {
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    getChildFragmentManager().beginTransaction().remove(prev);
                }

                SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(folderAdapter);
        rvExInSongs.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onHide() {
                // Slides the button down by its own height while fading it out over 300 ms, then
                // sets it GONE when the animation ends.
                fab.animate().translationY(fab.getHeight()).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onShow() {
                // The button is made visible before animating, so the slide back up and the fade
                // in can be seen.
                fab.setVisibility(View.VISIBLE);
                fab.animate().translationY(0f).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Must run after the adapter is created, because showFolders calls
        // folderAdapter.notifyDataSetChanged. When hiding short songs is off, showFolders is
        // reached from here synchronously.
        presenter.loadExcludedFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        try {
            // The banner is placed only when the analytics flag is on, the list is empty and the
            // fragment is visible to the user. Otherwise nothing changes.
            if (BuildFlags.ENABLE_ANALYTICS && folders.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptySong, InterstitialAds.emptyListBanner);
                // The placeholder image is shown only when there is no banner or the banner is not
                // visible, so a visible banner takes the image's place.
                if (InterstitialAds.emptyListBanner == null || InterstitialAds.emptyListBanner.getVisibility() != View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                } else {
                    ivSongNoSong.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e) {
            // Any exception from placing the ad is printed, and the rest of the screen carries on.
            e.printStackTrace();
        }
    }

    public void includeSelected() {
        if(folderAdapter != null && folderAdapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_include_folders_selected_empty);
            return;
        }

        // The live selection list is passed. It is cleared in onFoldersIncluded once the work
        // reports back.
        presenter.includeFolders(folderAdapter.getSelectedFolders());
    }

    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void onAddExcludeFolder(View view) {
        // Opens IncludeFoldersFragment in the activity's fr_normal_folder container under the tag
        // FOLDER_INCLUDE. The true argument is passed on to FragmentNavigator.
        FragmentNavigator.showFragment(IncludeFoldersFragment.newInstance(), true,
                "FOLDER_INCLUDE", requireActivity().getSupportFragmentManager(), R.id.fr_normal_folder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        context = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the presenter unregisters it from EventBus, so SONG_LIST_CHANGED no longer
        // triggers reloads for this destroyed view.
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onFoldersIncluded() {
        try {
            // The toast depends on the selection size. Two or more folders give a general message,
            // and exactly one gives its quoted name: a folder named Rock shows 'Rock' followed by
            // the localized text. An empty selection makes get(0) throw, and the catch prints it.
            if(folderAdapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_show_folder_successfully);
            }
            else {
                Folder folder = folderAdapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + AppSettings.wrapContext(context).getString(R.string.txt_show_folder));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The selection is cleared in every case, and only after the toast, because the toast
        // reads it.
        folderAdapter.clearSelection();
    }

    @Override
    public void showFolders(List<Folder> folders) {
        // Cleared and refilled in place because the adapter holds this list. A null argument
        // leaves it empty.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }

        // An empty result shows the no-data text, the image and the ad container, then calls
        // onFragmentShown to try placing the banner.
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);

            onFragmentShown();
        }
        else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        ((ExcludeSongActivity) requireActivity()).setSaveMenuVisible(!isFolderListEmpty());
        // The save menu is visible exactly when the list is not empty.
        folderAdapter.notifyDataSetChanged();
    }
}
