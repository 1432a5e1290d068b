/*
 * Builds the artist list from the stored songs on a background thread, sorts it by the saved
 * preference and passes it, or a filtered part of it, to the attached view on the main thread. A
 * load goes from loadArtists through MediaListBuilder.buildArtists to showSortedArtists, which
 * keeps the sorted list in artists. Search text passes through a 300 ms debounced subject into
 * filterArtists, which reads that kept list. searchQuery is shared between the two paths: a reload
 * while a query is set refilters instead of showing everything, and filter results are delivered
 * only if their query still matches. The presenter registers on the EventBus when built,
 * unregisters in detachView and reloads on artist and song change events.
 */
package com.elvarel.media.music.ui.artist.list;

import android.content.Context;

import com.elvarel.media.music.actions.MediaListBuilder;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.data.models.sorts.ArtistSort;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistListPresenter extends BasePresenter<ArtistListView> {

	private Context context;
	private GreenDAOHelper dao;
	private List<Artist> artists;

	private PublishSubject<String> searchSubject;
	private String searchQuery = "";
	/**
	 * Set when a load starts and cleared in both the result and the error callback. Any
	 * loadArtists call made in between is dropped.
	 */
	private volatile boolean loading = false;

	public ArtistListPresenter(Context context) {
		this.context = context;

		dao = DatabaseManager.getInstance().getDaoHelper();

		// The subject exists before the event bus registration, so search is usable as soon as the
		// constructor returns.
		setupSearchSubject();

		EventBus.getDefault().register(this);
	}

	// Debounces search input before filtering the loaded artists
	private void setupSearchSubject() {
		searchSubject = PublishSubject.create();

		// For example, if "a", "ab" and "abc" each arrive within 300 ms of the previous one, only
		// "abc" is filtered, 300 ms after the last edit.
		searchSubject.debounce(300, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(query -> {
					searchQuery = query;
					filterArtists(query);
				});
	}

	@Override
	public void detachView() {
		super.detachView();
		EventBus.getDefault().unregister(this);
	}



	public void search(final String query) {
		// Queries that arrive before the first load finishes, or while there are no artists, are
		// dropped and do not update searchQuery.
		if (artists == null || artists.isEmpty()) {
			return;
		}
		searchSubject.onNext(query);
	}

	public void loadArtists() {
		if (getView() == null || loading) {
			return;
		}

		// The song list is read on the calling thread, and only the building of artists runs on
		// the io scheduler.
		List songs = dao.getSongList();

		loading = true;
		MediaListBuilder.buildArtists(songs)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<List>) artists -> {
							loading = false;
							showSortedArtists(artists);
						},
						(Consumer<Throwable>) error -> {
							loading = false;
							DebugLog.loge(error.getMessage());
						});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage event) {
		if (event.getType() == EventType.ARTIST_LIST_CHANGED
				|| event.getType() == EventType.ARTIST_CHANGED
				|| event.getType() == EventType.ARTIST_SORT
				|| event.getType() == EventType.SONG_LIST_CHANGED
				|| event.getType() == EventType.SONG_DELETED) {


			// Each of these five event types triggers a reload, which is skipped if a load is
			// already running.
			loadArtists();
		}
	}


	public synchronized void showSortedArtists(List<Artist> data) {
		if (data == null) return;
		ArtistSort sortBy = AppPreferences.getArtistSort(context);
		boolean isAscending = AppPreferences.isArtistSortAscending(context);
		// Names are compared with the locale's Collator, and track or album counts are compared
		// numerically. Any other sort value returns 0, and because Collections.sort is stable, the
		// list then keeps its built order.
		Collections.sort(data, (o1, o2) -> {
			if (sortBy == ArtistSort.NAME) {
					return Collator.getInstance().compare(o1.getArtistName(), o2.getArtistName());
			} else if (sortBy == ArtistSort.NO_OF_TRACKS) {
				return o1.getNoOfTracks() < o2.getNoOfTracks() ? -1 : (o1.getNoOfTracks() == o2.getNoOfTracks() ? 0 : 1);
			} else if (sortBy == ArtistSort.NO_OF_ALBUMS) {
				return o1.getNoOfAlbums() < o2.getNoOfAlbums() ? -1 : (o1.getNoOfAlbums() == o2.getNoOfAlbums() ? 0 : 1);
			}
			return 0;
		});

		// Descending order comes from reversing the ascending result, so artists with equal keys
		// also swap their relative order.
		if (!isAscending) {
			Collections.reverse(data);
		}

		this.artists = data;

		if (getView() != null) {
			// With no active query the full list is shown. Otherwise the new data is refiltered
			// with the current query, so a reload keeps the search in effect.
			if (searchQuery.isEmpty()) {
				getView().showArtists(data);
			} else {
				filterArtists(searchQuery);
			}
		}

	}

	private void filterArtists(String query) {
		Observable.create((ObservableOnSubscribe<List<Artist>>) subscriber -> {
			// Nothing is emitted when no artists are loaded, so the view keeps what it already
			// shows.
			if (artists == null || artists.isEmpty()) return;

			List<Artist> artistList = new ArrayList<>();

			for (Artist artist : artists) {
				// A match is found in either the accent-stripped or the raw lowercased name. For
				// example, "beyonce" matches "Beyoncé" through the stripped name, and "beyoncé"
				// matches through the raw one. An empty query matches every artist.
				if (UtilsLib.removeAccents(artist.getArtistName()).toLowerCase().contains(query.toLowerCase())
						|| artist.getArtistName().toLowerCase().contains(query.toLowerCase())) {
					artistList.add(artist);
				}
			}

			if (!subscriber.isDisposed()) {
				subscriber.onNext(artistList);
			}

			subscriber.onComplete();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(artists -> {
			// A result whose query no longer equals searchQuery is stale, because newer text has
			// arrived since, and it is dropped.
			if (getView() != null && query.equals(searchQuery)) {
				getView().showArtists(artists);
			}
		}, error -> {
			DebugLog.loge(error.getMessage());
			// On error the view gets an empty list, which makes the fragment show its empty state.
			if (getView() != null && query.equals(searchQuery)) {
				getView().showArtists(new ArrayList<Artist>());
			}
		});
	}




}
