/*
 * Shows the folder list screen and switches between the folder list with its empty state, a
 * details pane for one folder and a tree pane, each pane being a child fragment in its own frame.
 * The fragment is both FolderListView and FolderItemListener: the presenter pushes lists into
 * showFolders, and the adapter reports row taps to onFolderClick and onFolderMore. The call order
 * matters. onCreate stores the context, onCreateView binds the views and builds the presenter with
 * that context, and onViewCreated creates the adapter and starts the first load.
 */
package com.elvarel.media.music.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MorePopupMenu;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.ui.folder.details.FolderDetailsFragment;
import com.elvarel.media.music.ui.folder.tree.AudioFragment;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.FragmentNavigator;
import com.elvarel.media.music.utils.InterstitialAds;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderListView {
    private Context context;
    private FolderAdapter adapter;
    /**
     * Shared with the adapter by reference, and showFolders refills this same instance rather than
     * replacing it, which keeps the adapter in step.
     */
    private List<Folder> folders = new ArrayList<>();

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    //Tree Structure
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frFolderDetail;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;

    /**
     * Set true by showDetails and false when the tree switch is released.
     */
    public boolean detailsShown = true;

    private FolderDetailsFragment detailsFragment;
    private FolderListPresenter presenter;
    private MorePopupMenu popupMenu;
    private AudioFragment treeFragment;
    private Unbinder unbinder;

    public static FolderFragment newInstance() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {
        adapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(adapter);
        // Pull to refresh only reloads, and showFolders stops the spinner when the result arrives.
        swipeRefreshFolders.setOnRefreshListener(() -> presenter.loadFolders());
        //Fire presenter logic here
        presenter.loadFolders();
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            // When the list becomes empty, onFragmentShown runs so the empty-list banner can be
            // added to the container that was just made visible.
            onFragmentShown();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            // Any failure in this block is only logged. The checks go in order: details fragment
            // first and the tree fragment next, each only while its frame is visible, then the empty
            // list.
            if (BuildFlags.ENABLE_ANALYTICS && getUserVisibleHint()) {
                if (detailsFragment != null && !detailsFragment.isDetached() && frFolderDetail.getVisibility() == View.VISIBLE) {
                    detailsFragment.onFragmentShown();
                } else if (treeFragment != null && !treeFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE) {
                    treeFragment.onFragmentShown();
                } else {
                    if (folders.isEmpty()) {
                        AdUtils.addAdView(llAdsContainerEmptyFolder, InterstitialAds.emptyListBanner);
                        // The image is hidden while a visible banner fills the empty area, and
                        // shown again when the banner is missing or not visible.
                        if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                            ivNoFolders.setVisibility(View.GONE);
                        } else {
                            ivNoFolders.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public synchronized boolean handleBackPress() {
        DebugLog.loge("");
        // The details fragment's onDestroy is called directly and the reference is dropped, so the
        // next onFragmentShown moves on to the tree pane or the empty-list check. The base class
        // decides the return value.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPress();
    }

    public void showDetails() {
        frTreeFolder.setVisibility(View.GONE);
        frFolderDetail.setVisibility(View.VISIBLE);
        // onFragmentShown runs after the frames are switched, so it sees the details frame as
        // visible.
        onFragmentShown();
        detailsShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_folders, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter needs the context that onCreate set before this runs. The presenter
        // registers on the EventBus when built and unregisters in onDestroyView.
        presenter = new FolderListPresenter(context);
        presenter.setView(this);
        //Enter no data specific info here
        ivNoFolders.setImageResource(R.drawable.ic_nodata);
        tvNoFolders.setText(R.string.lbl_no_folders);
        return view;
    }

    @Override
    public void onFolderClick(Folder folder) {
        // showDetails runs before detailsFragment is reassigned, so its onFragmentShown call still
        // sees the previous details fragment or null.
        showDetails();
        detailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        FragmentNavigator.addFragment(detailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void showFolders(List<Folder> folders) {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        this.folders.clear();
        // A null list leaves the screen empty, and updateEmptyState then shows the empty state.
        if (folders != null) {
            this.folders.addAll(folders);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and detaching the presenter unregisters it from the
        // EventBus so later events no longer reach this fragment.
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // swShowRoot is null whenever the views are not bound, hence the check. The switch is
        // reset to unchecked each time the page becomes visible.
        if (visible) {
            if (swShowRoot != null) {
                swShowRoot.setChecked(false);
            }
        }
        super.setUserVisibleHint(visible);
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent motionEvent) {
        // Only the finger-up event does anything. Returning true for every event consumes the
        // touch, and the switch is forced back to unchecked, so it acts as a button that opens the
        // tree pane.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            detailsShown = false;
            swShowRoot.setChecked(false);
            frTreeFolder.setVisibility(View.VISIBLE);
            frFolderDetail.setVisibility(View.GONE);
            // The tree fragment is created and added once, and later presses only tell the
            // existing one that it is shown.
            if (treeFragment == null) {
                treeFragment = AudioFragment.newInstance();
                FragmentNavigator.addFragment(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
            } else {
                treeFragment.onFragmentShown();
            }
        }
        return true;
    }

    @OnClick(R.id.box_search)
    public void fakeClick(View view) {
    }

    @BindView(R.id.box_search)
    View boxSearch;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is set up here because it needs both the bound views and the presenter made in
        // onCreateView.
        setupList();
    }

    @Override
    public void onFolderMore(View v, Folder folder, int position) {
        // One popup menu is created lazily and reused for every row's more button.
        if (popupMenu == null) {
            popupMenu = new MorePopupMenu(context);
        }
        popupMenu.show(v, folder);
    }
}
