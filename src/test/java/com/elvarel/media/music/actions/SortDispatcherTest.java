/*
 * The test class registers itself on the default EventBus around each test and records the type of
 * every EventMessage it receives. The single test passes four known tags and one lower-case tag to
 * postSortForTag, and expects exactly the four sort types, in that order.
 */
package com.elvarel.media.music.actions;

import static org.junit.Assert.assertEquals;

import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The sort menu's tag decides which list re-sorts (job B3). */
@RunWith(RobolectricTestRunner.class)
public class SortDispatcherTest {

    private final List<EventType> received = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        received.add(message.getType());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default bus is static, so without this it would keep delivering to this test
        // instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void eachTagPostsItsOwnSortEventAndUnknownTagsNone() {
        SortDispatcher dispatcher = new SortDispatcher(RuntimeEnvironment.getApplication());
        dispatcher.postSortForTag("SONG");
        dispatcher.postSortForTag("ALBUM");
        dispatcher.postSortForTag("ARTIST");
        dispatcher.postSortForTag("PLAYLIST");
        // Lower-case song posts nothing: tags are matched with their exact case.
        dispatcher.postSortForTag("song");
        assertEquals(List.of(EventType.SONG_SORT, EventType.ALBUM_SORT, EventType.ARTIST_SORT,
                EventType.PLAYLIST_SORT), received);
    }
}
