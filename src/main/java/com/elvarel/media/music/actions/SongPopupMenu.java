/*
 * Builds and shows a themed popup menu of song actions anchored to a view, and wires each row to
 * playback, ringtone, sharing, playlist, favorite, rename, delete, tag editing or properties.
 * showSongMenu dismisses any earlier popup, inflates the layout, lets showPopup place it, then
 * attaches the listeners; each listener closes the shared popupWindow before acting, except smart
 * share when there is no network. The anchor's tag must be a Long: a value above zero turns the
 * playlist row into removal from that playlist, and a value below zero hides delete. The context
 * must be an Activity, because showPopup casts it.
 */
package com.elvarel.media.music.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.ui.editor.RingtoneEditActivity;
import com.elvarel.media.music.ui.editor.SoundFile;
import com.elvarel.media.music.ui.main.MainActivity;
import com.elvarel.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.elvarel.media.music.ui.tageditor.DialogEditTagSong;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;

public class SongPopupMenu {
    private final Context context;
    private final RingtoneHandler ringtoneSetter;
    /**
     * Holds the popup most recently created by showPopup; the click listeners read this field when
     * they close the menu.
     */
    private PopupWindow popupWindow;
    private SendAnywhereNotifier smartShareHelper;
    private FragmentManager fragmentManager;

    /**
     * The fragment manager is used only by showEditTagDialog, and the context serves as both the
     * Activity for positioning and the host for dialogs and intents.
     */
    public SongPopupMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
        ringtoneSetter = new RingtoneHandler(context);
        smartShareHelper = new SendAnywhereNotifier(context);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Opens the popup below the anchor when the space above it is too small for the menu, and
     * above the anchor otherwise, showing the matching arrow image and hiding the other.
     */
    private void showPopup(View anchorView, View view) {
        // Creating the PopupWindow
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        ToastUtils.setPopupWindowTouchModal(popupWindow, false);
        popupWindow.setFocusable(true);
        // Sets a transparent background drawable so the window has a background, which some
        // platform versions require before an outside touch dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView arrowUp = view.findViewById(R.id.pw_song_arrow_up);
        ImageView arrowDown = view.findViewById(R.id.pw_song_arrow_down);

        // Builds the anchor's bounds in screen coordinates from its on-screen position plus its
        // width and height.
        int[] locationOnScreen = new int[2];
        anchorView.getLocationOnScreen(locationOnScreen);
        Rect locationOfViewInWindow = new Rect();
        locationOfViewInWindow.left = locationOnScreen[0];
        locationOfViewInWindow.top = locationOnScreen[1];
        locationOfViewInWindow.right = locationOfViewInWindow.left + anchorView.getWidth();
        locationOfViewInWindow.bottom = locationOfViewInWindow.top + anchorView.getHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The space the menu needs is taken as six item heights; for example, with a 48px item the
        // threshold is 288, so a 100px anchor whose top is under 388 gets the popup below it.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 6;//Threshold is the height of 6 items
        int popupArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        if (locationOfViewInWindow.top < threshold + anchorView.getHeight()) {

            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.VISIBLE);

            // With TOP|RIGHT gravity, x is measured from the right edge and y from the top; the
            // popup's top sits at the anchor's bottom minus the arrow height, so the arrow
            // overlaps the anchor.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, anchorView.getWidth() / 2, locationOfViewInWindow.bottom - popupArrow);
        } else {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);
            // With BOTTOM gravity, y is the distance from the screen bottom; for example, height
            // 1920, anchor top 1500 and arrow 20 give y = 400, so the popup ends at 1520, 20px
            // inside the anchor.
            popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.BOTTOM, anchorView.getWidth() / 2, displaymetrics.heightPixels - locationOfViewInWindow.top - popupArrow);
        }
    }

    /**
     * Shows the tag editor as a dialog fragment on the manager passed to the constructor.
     */
    public void showEditTagDialog(Song song) {
        DialogEditTagSong dialogEditTag = DialogEditTagSong.newInstance(song);
        dialogEditTag.show(fragmentManager, "EditSongTag");
    }

    /**
     * Shows popupWindow menu for a song
     *
     * @param btnMore  The view the menu is anchored to; its tag holds the playlist id
     * @param song     The song the menu acts on
     * @param position The position of song selected
     * @param songList The list of songs to play
     */
    public void showSongMenu(final View btnMore, final Song song, final int position, final ArrayList<Song> songList) {

        // Closes a menu that is still open, so that only one popup is shown at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        final LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.popup_more_song, null);
        // showPopup must run before the listeners are attached, since it assigns the popupWindow
        // field that they dismiss.
        showPopup(btnMore, view);
        Theme theme = ThemeManager.getInstance().getSelectedTheme();
        // Every row gets the selected theme's colorLeft background, so the menu follows the
        // current theme.
        view.findViewById(R.id.container).setBackgroundResource(theme.colorLeft);
        // Playsong
        LinearLayout btnPlaySong = view.findViewById(R.id.pw_song_play);
        btnPlaySong.setBackgroundResource(theme.colorLeft);
        btnPlaySong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PlaybackFacade.playQueue(songList, position, true);
            }
        });

        // Play next
        LinearLayout btnPlayNext = view.findViewById(R.id.pw_song_play_next);
        btnPlayNext.setBackgroundResource(theme.colorLeft);
        btnPlayNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Song currentSong = PlaybackFacade.getCurrentSong();
                // Matching is by cursorId, so the song already playing is refused as "play next"
                // and a toast is shown instead.
                final boolean isDuplicated = (currentSong.cursorId == song.cursorId);
                if (!isDuplicated)
                    PlaybackFacade.insertNext(song);
                else
                    ToastUtils.showToast(context, R.string.msg_cannot_playnext_playing_song);
            }
        });

        // Add to queue
        LinearLayout addToQueue = view.findViewById(R.id.pw_add_song_to_queue);
        addToQueue.setBackgroundResource(theme.colorLeft);
        addToQueue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PlaybackFacade.appendToQueue(song);
            }
        });

        // Make song ringtone
        LinearLayout btnMakeRing = view.findViewById(R.id.pw_make_ringtone);
        btnMakeRing.setBackgroundResource(theme.colorLeft);
        btnMakeRing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Only formats that SoundFile accepts open the editor; the song's file path is
                // sent as the intent's data Uri.
                if (SoundFile.isSupportedFormat(song.data)) {

                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));
                    intent.setClassName(context.getPackageName(), RingtoneEditActivity.class.getName());
                    // From MainActivity the editor is started for a result with request code 1234;
                    // any other context starts it without expecting a result.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).startActivityForResult(intent, 1234);
                    } else {
                        context.startActivity(intent);
                    }

                } else {
                    ToastUtils.showToast(context, R.string.msg_not_support_edit_audio_file);
                }
            }
        });

        // Set as ringtone
        LinearLayout btnSetRingtone = view.findViewById(R.id.pw_set_as_ringtone);
        btnSetRingtone.setBackgroundResource(theme.colorLeft);
        btnSetRingtone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ringtoneSetter.setRingtone(song);
            }
        });

        //Share
        LinearLayout btnShareSong = view.findViewById(R.id.pw_share_song);
        btnShareSong.setBackgroundResource(theme.colorLeft);
        btnShareSong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ToastUtils.shareSong(context, song);
            }
        });

        //Smart share
        LinearLayout btnShareSongBySmartShare = view.findViewById(R.id.pw_smart_share_song);
        btnShareSongBySmartShare.setBackgroundResource(theme.colorLeft);
        btnShareSongBySmartShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network check happens before dismissing, so when offline the menu stays open
                // and only a toast appears.
                if (UtilsLib.isNetworkConnect(context)) {
                    popupWindow.dismiss();
                    File file = new File(song.getData());
                    smartShareHelper.sendFile(file);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
                }
            }
        });
        //Add to Playlist
        LinearLayout btnAddToPlaylist = view.findViewById(R.id.pw_song_add_playlist);
        btnAddToPlaylist.setBackgroundResource(theme.colorLeft);
        // The anchor's tag is cast to Long; a positive value is treated as the id of the playlist
        // being shown, and zero or below leaves the row as "add to playlist".
        if ((Long) btnMore.getTag() > 0) {
            TextView tvMenuItem = view.findViewById(R.id.tv_song_add_playlist);
            ImageButton ibMenuItem = view.findViewById(R.id.ib_add_song_to_playlist);
            tvMenuItem.setText(R.string.mi_remove_from_playlist);
            ibMenuItem.setImageResource(R.drawable.ic_remove_from_playlist);
            btnAddToPlaylist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    // The playlist id is read from the tag again at click time, not when the menu
                    // was built.
                    PlaybackFacade.removeFromPlaylist(song, (Long) btnMore.getTag());
                }
            });
        } else {
            btnAddToPlaylist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Opens the playlist picker, passing the song id under the key SONG_ID.
                    Intent intent = new Intent(context, SongToPlaylistActivity.class);
                    intent.putExtra("SONG_ID", song.getId());
                    context.startActivity(intent);
                }
            });
        }
        // Add to favourite
        LinearLayout btnFav = view.findViewById(R.id.pw_song_add_favorite);
        btnFav.setBackgroundResource(theme.colorLeft);
        btnFav.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PlaybackFacade.addToFavorites(song);
            }
        });

        // Rename
        LinearLayout btnRenameSong = view.findViewById(R.id.pw_song_rename);
        btnRenameSong.setBackgroundResource(theme.colorLeft);
        btnRenameSong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // isPrepared is checked first, so the current song is compared only when the
                // player is ready; renaming the song that is playing is refused with a toast.
                if (PlaybackFacade.isPrepared() && PlaybackFacade.getCurrentSong().cursorId == song.cursorId) {
                    ToastUtils.showToast(context, R.string.msg_song_playing_song_rename);
                } else
                    PlaybackFacade.showRenameDialog(context, song);
            }
        });

        // Delete
        LinearLayout deleteSong = view.findViewById(R.id.pw_song_delete);
        View deleteSeparator = view.findViewById(R.id.spDeleteSong);
        deleteSong.setBackgroundResource(theme.colorLeft);
        // A negative tag hides both the delete row and its separator; zero or a positive tag shows
        // them and attaches the confirm step.
        if ((Long) btnMore.getTag() < 0) {
            deleteSong.setVisibility(View.GONE);
            deleteSeparator.setVisibility(View.GONE);
        } else {
            deleteSong.setVisibility(View.VISIBLE);
            deleteSeparator.setVisibility(View.VISIBLE);
            deleteSong.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    confirmDelete(song);
                }
            });
        }
        // EditTag
        LinearLayout pwEditTag = view.findViewById(R.id.pw_edit_tag);
        View editTagSeparator = view.findViewById(R.id.spEditTag);
        // Songs whose path is on the SD card get no tag editing; the row and its separator are
        // hidden, and the background and listener are set only in the visible branch.
        if (StorageUtils.isPathOnSdCard(context, song.getData())) {
            pwEditTag.setVisibility(View.GONE);
            editTagSeparator.setVisibility(View.GONE);
        } else {
            pwEditTag.setVisibility(View.VISIBLE);
            editTagSeparator.setVisibility(View.VISIBLE);
            pwEditTag.setBackgroundResource(theme.colorLeft);
            pwEditTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    showEditTagDialog(song);
                }
            });
        }

        // Properties
        LinearLayout btnProperties = view.findViewById(R.id.pw_song_properties);
        btnProperties.setBackgroundResource(theme.colorLeft);
        btnProperties.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showProperties(context, song);
            }
        });
    }

    /**
     * Static, so other screens can show a song's properties without building a menu; size and
     * modified date are read from the file at song.data on the calling thread.
     */
    public static void showProperties(Context context, Song song) {
        final LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.dialog_properties_song, null);
        TextView tvSongName = view.findViewById(R.id.tv_song_name);
        TextView tvAlbumName = view.findViewById(R.id.tv_album_name);
        TextView tvArtistName = view.findViewById(R.id.tv_artist_name);
        TextView tvLocation = view.findViewById(R.id.tv_location);
        TextView tvFileSize = view.findViewById(R.id.tv_file_size);
        TextView tvFileType = view.findViewById(R.id.tv_file_type);
        TextView tvFileModified = view.findViewById(R.id.tv_file_modified);

        tvSongName.setText(song.title);
        tvAlbumName.setText(song.albumName);
        tvArtistName.setText(song.artistName);
        tvLocation.setText(song.data);
        // File.length() gives 0 when the file does not exist, so a missing file shows as a zero
        // size instead of failing.
        tvFileSize.setText(StorageUtils.formatFileSize(new File(song.data).length()));
        tvFileType.setText(StorageUtils.getMimeType(song.data));
        // The modified date is formatted with the date-time pattern that StorageUtils gets for
        // this context.
        String dateTimePattern = StorageUtils.getDateTimePattern(context);
        tvFileModified.setText(StorageUtils.formatFileDate(song.data, dateTimePattern));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.tt_file_properties);
        builder.customView(view, true);
        builder.positiveText(R.string.ok);
        builder.show();
    }

    /**
     * Asks for confirmation before anything is deleted; nothing happens on cancel.
     */
    public void confirmDelete(final Song song) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.confirm_delete_song);
        builder.negativeText(R.string.msg_cancel);
        builder.positiveText(R.string.mi_delete);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Items on the SD card are not deleted here but handed to the activity as a
                // pending DELETE action with an overlay added; if the context is not a
                // BaseActivity, such an item is left as it is.
                if (StorageUtils.isItemOnSdCard(context, song)) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).setPendingOperation(new MediaAction(MediaAction.ActionType.DELETE, song));
                        StorageUtils.addOverlayToActivity(context);
                    }
                } else {
                    // Items not on the SD card are deleted straight away through PlaybackFacade.
                    PlaybackFacade.deleteSong(context, song);
                }
            }
        });

        builder.build().show();
    }
}
