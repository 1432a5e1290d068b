/*
 * Runs a send client and a receive client against each other within one test. The run helper
 * starts a client, records each callback as a category, key and object triple, and pumps the main
 * looper until an end event arrives. The object of the first send event is the key. A receive
 * client or the notifier then uses that key to fetch a copy into receiveFolder. The notifier tests
 * also check that the copy is registered with the media store provider set up for them.
 */
package com.elvarel.media.music.utils.sendanywheresdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.elvarel.media.music.actions.SendAnywhereNotifier;
import com.elvarel.media.music.utils.mediastore.MediaStoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;
import host.media.MediaStoreProvider;

/** Smart share: a song sent through SendClient arrives by its key through ReceiveClient. */
@RunWith(RobolectricTestRunner.class)
public class SmartShareTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The folder that received copies are expected in; the unknown-key test checks that it is
     * never created.
     */
    private final File receiveFolder = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");

    @Before
    public void initStorage() {
        // as BaseApplication.initStorage does
        c.d.b.a.i.a(context, "YOUR_SEND_ANYWHERE_API_KEY");
        c.d.b.a.i.a(context).a(receiveFolder);
    }

    @Test
    public void sentSongIsReceivedByItsKey() throws Exception {
        // Written into the device music folder so the send client has a real file to read.
        File song = Device.writeSong(Device.musicFolder(), "song.wav", "Title", "Artist", "Album", 3);
        List<Object[]> sent = run(new SendClient(context, Arrays.asList(new SendFile(song)), true));
        // The first send event's category and key are fixed values, and its object, used below as
        // the key, is a String.
        assertEquals(10, sent.get(0)[0]);
        assertEquals(2571, sent.get(0)[1]);
        // The second-to-last event carries the progress object, which must show the whole file as
        // transferred.
        BaseSdkClient.FileProgress sendProgress = (BaseSdkClient.FileProgress) sent.get(sent.size() - 2)[2];
        assertEquals(song.length(), sendProgress.getTransferred());

        List<Object[]> received = run(new ReceiveClient(context, (String) sent.get(0)[2]));
        // The second receive event carries a progress object whose URI path is the saved copy.
        Object[] progress = received.get(1);
        assertEquals(25600, progress[1]);
        File copy = new File(((BaseSdkClient.FileProgress) progress[2]).getUri().getPath());
        assertEquals(new File(receiveFolder, "song.wav"), copy);
        // The copy must match the sent song byte for byte.
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(257, received.get(received.size() - 1)[1]);
    }

    @Test
    public void receivedVideoIsFiledWithTheVideos() throws Exception {
        // A media store provider is registered so the notifier's registration has somewhere to
        // land that can be queried.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File clip = new File(Device.musicFolder(), "clip.mp4");
        clip.getParentFile().mkdirs();
        // A 1024-byte file named .mp4 stands for a video in this test.
        Files.write(clip.toPath(), new byte[1024]);
        List<Object[]> sent = run(new SendClient(context, Arrays.asList(new SendFile(clip)), true));

        new SendAnywhereNotifier(context).receiveFile((String) sent.get(0)[2]);
        Device.settle(1000);
        // The copy must be the first row of the video table's _data column.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(new File(receiveFolder, "clip.mp4").getPath(), cursor.getString(0));
        }
    }

    @Test
    public void unknownKeyIsInvalid() throws Exception {
        // An unknown key must produce exactly one event, an end event of category 2, and no
        // receive folder.
        List<Object[]> received = run(new ReceiveClient(context, "123456"));
        assertEquals(1, received.size());
        assertEquals(2, received.get(0)[0]);
        assertEquals(532, received.get(0)[1]);
        assertFalse(receiveFolder.exists());
    }

    @Test
    public void eachReceiveOnOneNotifierRegistersItsOwnSong() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        SendAnywhereNotifier notifier = new SendAnywhereNotifier(context);
        for (String name : new String[]{"one.wav", "two.wav"}) {
            File song = Device.writeSong(Device.musicFolder(), name, name, "Artist", "Album", 1);
            notifier.receiveFile((String) run(new SendClient(context, Arrays.asList(new SendFile(song)), true)).get(0)[2]);
            String copy = new File(receiveFolder, name).getPath();
            for (int waited = 0; waited < 10000 && MediaStoreUtils.loadSong(context, copy) == null; waited += 10) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(MediaStoreUtils.loadSong(context, copy));
        }
    }

    /** Starts the client and collects its events until it reports an end (category 1 or 2). */
    private static List<Object[]> run(BaseSdkClient client) throws InterruptedException {
        // The loop waits at most 1000 rounds, about 10 seconds. On timeout it returns whatever
        // events arrived, so a stalled transfer fails at the caller's assertions.
        List<Object[]> events = new ArrayList<>();
        client.setCallback((category, key, object) -> events.add(new Object[]{category, key, object}));
        client.start();
        for (int waited = 0; waited < 10000; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest event is checked: any category of 2 or below ends the wait.
            if (!events.isEmpty() && (int) events.get(events.size() - 1)[0] <= 2) {
                break;
            }
            Thread.sleep(10);
        }
        return events;
    }
}
