/*
 * Holds an action type and positional arguments, and execute branches on the type and on whether
 * the first argument is a Song. Songs go to PlaybackFacade or SaveTagTask, and any other item goes
 * to a new MediaActions. Arguments are cast without checks, so callers must pass them in the order
 * each branch reads.
 */
package com.elvarel.media.music.actions;

import android.content.Context;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.tageditor.SaveTagTask;

import java.util.Collections;
import java.util.Map;

/**
 * A deferred delete, rename or tag edit, stored with untyped arguments and run by execute.
 */
public class MediaAction {

    public ActionType type;
    public Object[] arguments;

    public MediaAction(ActionType t, Object... args) {
        this.type = t;
        this.arguments = args;
    }

    public enum ActionType {
        DELETE,
        RENAME,
        EDITAG
    }

    public void execute(final Context context) {
        MediaActions actions;
        switch (type) {
            case DELETE:
                // DELETE reads only arguments[0].
                if (arguments[0] instanceof Song) {
                    PlaybackFacade.deleteSong(context, (Song) arguments[0]);
                } else {
                    actions = new MediaActions(context);
                    actions.deleteItem(arguments[0]);
                }
                break;

            case RENAME:
                // A Song rename reads two strings at arguments[1] and arguments[2]; any other item
                // reads only the new name at arguments[1], as showRenameDialog stores it.
                if (arguments[0] instanceof Song) {
                    PlaybackFacade.renameSong(context, (Song) arguments[0],
                            (String) arguments[1], (String) arguments[2]);
                } else {
                    actions = new MediaActions(context);
                    actions.renameItem(arguments[0], (String) arguments[1]);
                }
                break;

            case EDITAG:
                // Only a Song is tag-edited; for any other first argument EDITAG does nothing.
                // arguments[1] is the change map, and the request lists only that song's data
                // path.
                if (arguments[0] instanceof Song) {
                    Song song = (Song) arguments[0];
                    Map changes = (Map) arguments[1];
                    new SaveTagTask(context, new TagEditResultHandler(this, context))
                            .execute(new SaveTagTask.SaveRequest(song, Collections.singletonList(song.getData()), changes, null));
                }
                break;
        }
    }
}
