/*
 * Shows the artist list with pull-to-refresh, a search box that can be opened and closed, a sort
 * menu and a popup menu for each row, and opens an artist's details as a child fragment.
 * onCreateView binds the views and creates a presenter for that view, and onViewCreated then wires
 * the adapter and asks the presenter to load. The presenter answers through showArtists, which
 * refills the artists list the adapter shares and switches between the list and the empty state.
 * Each edit to the search text is passed to the presenter, which filters and calls showArtists
 * again. When the list is empty, the sort button is hidden and an empty image, a message and an ad
 * container are shown.
 */
package com.elvarel.media.music.ui.artist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MorePopupMenu;
import com.elvarel.media.music.actions.SortMenu;
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.ui.artist.details.ArtistDetailsFragment;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.FragmentNavigator;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistListView {

	@BindView(R.id.rv_artists)
	RecyclerView rvArtists;

	@BindView(R.id.swipe_refresh_artists)
	SwipeRefreshLayout swipeRefreshArtists;
	@BindView(R.id.iv_no_data)
	ImageView ivArtistNoArtist;
	@BindView(R.id.tv_no_data)
	TextView tvArtistNoArtist;

	@BindView(R.id.ll_ads_container_empty)
	LinearLayout llAdsContainerEmptyArtist;

	@BindView(R.id.ib_song_search)
	ImageView ibArtistSearch;
	
	@BindView(R.id.txt_search_title)
	TextView tvArtistSearchTitle;

	@BindView(R.id.actv_song_search_track)
	AutoCompleteTextView actvArtistSearch;

	@BindView(R.id.rl_song_search)
	RelativeLayout rlArtistSearch;

	@BindView(R.id.box_search)
	View boxArtistSearch;

	@BindView(R.id.btn_sort_list)
	View btnSortList;
	/**
	 * The adapter is built on this very list object, so showArtists clears and refills it in
	 * place. Assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Artist> artists = new ArrayList<>();
	private Context context;
	private ArtistListPresenter presenter;
	private ArtistAdapter adapter;
	private SortMenu sortMenu;
	private MorePopupMenu artistMenu;
	private ArtistDetailsFragment detailsFragment;
	private Unbinder unbinder;
	/**
	 * Holds the latest search text. While it is non-empty, showArtists leaves the title and hint
	 * alone, so the count only ever describes the unfiltered list.
	 */
	private String searchText = "";

	private void updateEmptyState() {
		if (artists.isEmpty()) {
			setEmptyVisible(true);
		} else {
			setEmptyVisible(false);
		}
	}

	private void setupViews() {
		tvArtistSearchTitle.setText(R.string.title_search_artists);
		actvArtistSearch.setHint(R.string.title_search_artists);
		adapter = new ArtistAdapter(context, artists, this);
		rvArtists.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		rvArtists.setAdapter(adapter);

		// Loading starts only after the adapter is attached, because showArtists calls
		// adapter.notifyDataSetChanged on the result.
		presenter.loadArtists();

		// The presenter ignores a refresh while a load is still running, and showArtists is what
		// stops the spinner once results arrive.
		swipeRefreshArtists.setOnRefreshListener(() -> presenter.loadArtists());

		setupSearch();
	}

	private void setupSearch() {
		UtilsLib.showOrHideKeyboard(getActivity(), false);
		actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
		// Returning false for every action lets the keyboard's default handling of the action
		// still run after the search.
		actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE 
					|| actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_GO
					|| actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_NEXT) {
				
				search(actvArtistSearch.getText().toString());
				UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
				// Focus is requested again 200 ms after hiding the keyboard, so the field keeps
				// focus once the keyboard is gone, unless the view is gone by then.
				new Handler().postDelayed(() -> { if (actvArtistSearch != null) actvArtistSearch.requestFocus(); }, 200);
			}

			return false;
		});
	}

	public static ArtistFragment newInstance() {
		Bundle args = new Bundle();
		ArtistFragment fragment = new ArtistFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void search(String searchText) {
		presenter.search(searchText);
	}

	/**
	 * Showing the empty state also calls onFragmentShown, so the ad container is filled at the
	 * moment it becomes visible.
	 */
	private void setEmptyVisible(boolean isEmpty) {
		if (isEmpty) {
			btnSortList.setVisibility(View.GONE);
			tvArtistNoArtist.setVisibility(View.VISIBLE);
			ivArtistNoArtist.setVisibility(View.VISIBLE);
			llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
			onFragmentShown();
		} else {
			btnSortList.setVisibility(View.VISIBLE);
			tvArtistNoArtist.setVisibility(View.GONE);
			ivArtistNoArtist.setVisibility(View.GONE);
			llAdsContainerEmptyArtist.setVisibility(View.GONE);
		}
	}


	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		
		try {
			// When a details fragment is attached, the shown event goes to it instead, and the
			// empty-list banner is only placed when the list is empty.
			if (BuildFlags.ENABLE_ANALYTICS && getUserVisibleHint()) {
				if (detailsFragment != null && detailsFragment.isAdded()) {
					detailsFragment.onFragmentShown();
				} else if (artists.isEmpty()) {
					AdUtils.addAdView(llAdsContainerEmptyArtist, InterstitialAds.emptyListBanner);
					// The empty image is hidden while the banner is visible, so the banner takes
					// its place rather than both showing.
					if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
						ivArtistNoArtist.setVisibility(View.GONE);
					} else {
						ivArtistNoArtist.setVisibility(View.VISIBLE);
					}

				}
			}
		} catch (Exception ex) {
			// Errors from ad placement are printed and swallowed, so showing the fragment never
			// fails because of them.
			ex.printStackTrace();
		}
    }
	
    @Override
    public synchronized boolean handleBackPress() {
    	// Dropping the reference means onFragmentShown stops forwarding to the details screen
    	// before the base class handles the back press.
    	if (detailsFragment != null) {
    		detailsFragment.onDestroy();
    		detailsFragment = null;
    	}
    	return super.handleBackPress();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_artists, container, false);
		unbinder = ButterKnife.bind(this, view);
		// A new presenter is made for each view, using the context saved in onCreate. The
		// presenter registers for events when it is built, and onDestroyView detaches it.
		presenter = new ArtistListPresenter(context);
		presenter.setView(this);
		ivArtistNoArtist.setImageResource(R.drawable.fixed_empty_artists);
		tvArtistNoArtist.setText(R.string.tab_artist_no_artist);
		
		return view;
	}

	@Override
	public void showArtists(List<Artist> artists) {
		if (swipeRefreshArtists.isRefreshing()) {
			swipeRefreshArtists.setRefreshing(false);
		}
		this.artists.clear();
		// A null result is treated like an empty one, which shows the empty state.
		if (artists != null) {
			this.artists.addAll(artists);
		}
		adapter.notifyDataSetChanged();
		if (this.artists.isEmpty()) {
			if (TextUtils.isEmpty(searchText)) {
				tvArtistSearchTitle.setText(R.string.title_search_artists);
				actvArtistSearch.setHint(R.string.title_search_artists);
			}
			setEmptyVisible(true);
		} else {
			if (TextUtils.isEmpty(searchText)) {
				// For example, with 12 artists and no search text, the title and hint read the
				// search-artists string followed by " (12)".
				tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
				actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
			}
			updateEmptyState();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sort menu is created once, before the view exists. The presenter comes with each view
		// in onCreateView, and views are set up later in onViewCreated.
		context = getContext();
		
		sortMenu = new SortMenu(context);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views are unbound before the presenter is detached. After this point, the bound view
		// fields are null.
		unbinder.unbind();
		presenter.detachView();
	}

	@OnClick({ R.id.txt_search_title, R.id.ib_song_search })
	void onArtistsSearch() {
		// Opening hides the title and makes the icon unclickable. The clear button, pressed on an
		// empty field, is what closes the box and makes the icon clickable again.
		if (rlArtistSearch.getVisibility() == View.GONE) {
			rlArtistSearch.setVisibility(View.VISIBLE);
			actvArtistSearch.requestFocus();
			UtilsLib.showOrHideKeyboard(getActivity(), true);
			tvArtistSearchTitle.setVisibility(View.GONE);
			ibArtistSearch.setClickable(false);
		} else {
			rlArtistSearch.setVisibility(View.GONE);
			tvArtistSearchTitle.setVisibility(View.VISIBLE); 
			UtilsLib.showOrHideKeyboard(getActivity(), false);
		}
		
	}
	
	@OnTextChanged(value = R.id.actv_song_search_track, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onArtistsTextChanged(CharSequence text, int start, int before, int count) {
		// This runs on every edit. The presenter debounces the calls, so rapid typing leads to
		// only one filter.
		searchText = text.toString();
		search(text.toString());
	}
	
	@OnClick(R.id.btn_clear_search_text)
	void onClearArtistSearch() {
		// Clearing takes two taps. The first empties the text, which fires a text change and a
		// search for "". The second, on an empty field, closes the search box.
		if ((actvArtistSearch.getText() == null) || 
				(actvArtistSearch.getText() != null && actvArtistSearch.getText().toString().isEmpty())) {
			tvArtistSearchTitle.setVisibility(View.VISIBLE); 
			rlArtistSearch.setVisibility(View.GONE);
			ibArtistSearch.setClickable(true);
			UtilsLib.showOrHideKeyboard(getActivity(), false);
		} else {
			actvArtistSearch.setText(null);
		}
	}
	
	@OnClick(R.id.btn_sort_list)
	void sortListArtist() {
		sortMenu.show(btnSortList, "ARTIST");
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setupViews needs both the bound views and the presenter, and onCreateView has created
		// them by this point.
		setupViews();
	}
	
	@Override
	public void onArtistClick(Artist artist) {
		// The reference is kept so that onFragmentShown and handleBackPress can reach the details
		// screen. It is added to the child fragment manager inside the fr_artist_details
		// container.
		detailsFragment = ArtistDetailsFragment.newInstance(artist);
    	FragmentNavigator.addFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
	}

	@Override
	public void showArtistMenu(View view, Artist artist, int position) {
		// The popup menu is created on the first request and reused for every later row.
		if (artistMenu == null) {
			artistMenu = new MorePopupMenu(context);
		}
		artistMenu.show(view, artist);
	}

}
