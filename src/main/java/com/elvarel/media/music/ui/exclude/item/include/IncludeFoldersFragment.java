/*
 * Lists folders supplied by IncludeFoldersPresenter and lets the user exclude them, either one
 * folder from a row action or the adapter's current selection through saveSelectedFolders.
 * onCreateView binds the views and attaches a new presenter. onViewCreated then builds the adapter
 * over the shared folders list and asks the presenter to load. The presenter answers through
 * showFolders, which refills that list in place, switches the empty-state views and the host
 * activity's save menu, and notifies the adapter; after an exclude it calls showExcludeSuccess.
 * onDestroyView unbinds the views and detaches the presenter, which also ends its event-bus
 * registration.
 */
package com.elvarel.media.music.ui.exclude.item.include;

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
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.exclude.ExcludeBaseFragment;
import com.elvarel.media.music.ui.exclude.ExcludeSongActivity;
import com.elvarel.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.elvarel.media.music.ui.exclude.item.FolderSelectAdapter;
import com.elvarel.media.music.ui.exclude.item.FolderSelectListener;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends ExcludeBaseFragment implements IncludeFoldersView {
    private Unbinder unbinder;
    private FolderSelectAdapter adapter;
    /**
     * This list is handed to the adapter once and afterwards only cleared and refilled in place by
     * showFolders. isFolderListEmpty and onFragmentShown read it to decide the empty state.
     */
    private List<Folder> folders = new ArrayList<>();
    private IncludeFoldersPresenter presenter;
    /**
     * Taken from getContext() in onCreate, which runs before onCreateView passes it to the
     * presenter.
     */
    private Context context;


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

    /**
     * Runs from onViewCreated, after onCreateView has bound the views and created the presenter,
     * because it uses both. The add button stays hidden on this tab.
     */
    private void setupViews() {
        fab.setVisibility(View.GONE);
        adapter = new FolderSelectAdapter(context, folders, false, new FolderSelectListener() {
            @Override
            public void onShowFolder(int position, Folder folder) {
                // The row's show action excludes just this folder, wrapped in a one-element list,
                // without going through the adapter's selection.
                List<Folder> foldersSelected = new ArrayList<Folder>();
                foldersSelected.add(folder);
                presenter.excludeFolders(foldersSelected);
            }

            @Override
            public void onInfoFolder(int position, Folder folder) {
                // An empty folder gets a toast instead of the song dialog.
                if (folder.getSongList().size() > 0) {
                    // Any fragment already under the "dialog" tag is looked up before a new dialog
                    // is shown under that same tag.
                    Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        getChildFragmentManager().beginTransaction().remove(prev);
                    }
                    SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
                } else {
                    ToastUtils.showToast(getActivity(), R.string.no_song_folder);
                }
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        // Loading must follow setAdapter, because with the hide-song preference off the presenter
        // calls showFolders synchronously, and that notifies the adapter.
        presenter.loadIncludeFolders();

        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    /**
     * The bundle is left empty, and the fragment reads no arguments back.
     */
    public static IncludeFoldersFragment newInstance() {
        Bundle bundle = new Bundle();
        IncludeFoldersFragment instance = new IncludeFoldersFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The banner is added only when the analytics flag is on, the list is empty and the fragment
     * is visible to the user. The placeholder image is then hidden if the banner exists and is
     * visible, and shown otherwise. Any exception is printed and ignored. showFolders also calls
     * this whenever the list comes back empty.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            if (BuildFlags.ENABLE_ANALYTICS && folders.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptySong, InterstitialAds.emptyListBanner);

                if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the back press to the activity and returns true, so the press counts as handled here.
     */
    @Override
    protected boolean handleBackPress() {
        getBaseActivity().onBackPressed();
        return true;
    }

    /**
     * With an empty selection the user gets a toast and nothing is sent. Otherwise the selection
     * goes to the presenter, and showExcludeSuccess later reads the same selection before clearing
     * it.
     */
    public void saveSelectedFolders() {
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }

        presenter.excludeFolders(adapter.getSelectedFolders());
    }

    /**
     * showFolders uses this to decide whether the activity's save menu is visible.
     */
    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        context = getContext();


    }


    /**
     * Unbinding nulls the bound view fields. Detaching the presenter also unregisters it from the
     * event bus, so a song-list change no longer triggers a reload while the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }


    /**
     * The adapter selection must still hold the excluded folders. More than one gives a generic
     * toast; otherwise the first folder's name is quoted, e.g. 'Rock' followed by the
     * hidden-folder text. With an empty selection get(0) throws, the catch prints it and no toast
     * appears. The selection is cleared in every case.
     */
    @Override
    public void showExcludeSuccess() {
        try {
            if (adapter.getSelectedFolders().size() > 1)
                ToastUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            else {
                Folder excludedFolder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + excludedFolder.getName() + "' " +getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // Views are bound before the presenter exists, and each new view gets a fresh presenter.
        unbinder = ButterKnife.bind(this, view);
        // A presenter comes with each view. It only calls back through getView() after checking
        // that the view is still attached.
        presenter = new IncludeFoldersPresenter(context);
        presenter.setView(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * A null list is treated as empty.
     */
    @Override
    public void showFolders(List<Folder> list) {
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        // The empty branch shows the text, image and ad container, then calls onFragmentShown,
        // which may hide the image again if the banner is visible. The save menu is shown only for
        // a non-empty list, and the cast requires the host to be ExcludeSongActivity.
        if (folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onFragmentShown();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) getBaseActivity()).setSaveMenuVisible(!isFolderListEmpty());
        adapter.notifyDataSetChanged();
    }
}
