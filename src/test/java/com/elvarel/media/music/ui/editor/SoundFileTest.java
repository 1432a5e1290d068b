package com.elvarel.media.music.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import host.Device;

/** The editor's decoder and writers on a tagged 8 kHz mono WAV (1024-sample frames of 2048 bytes). */
@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {

    @Test
    public void taggedWavIsReadAndRangesAreWrittenBackToBack() throws Exception {
        File dir = Files.createTempDirectory("songs").toFile();
        File song = Device.writeSong(dir, "tone.wav", "Tone", "Artist", "Album", 3);
        SoundFile soundFile = SoundFile.create(song.getPath(), d -> true);
        assertEquals(44, soundFile.getSeekableFrameOffset(0));
        // 24000 samples: 23 whole frames and a partial last one, whose end is the end of the data
        assertEquals(44 + 48000, soundFile.getSeekableFrameOffset(24));
        assertEquals(-1, soundFile.getSeekableFrameOffset(25));
        File out = new File(dir, "out.wav");
        soundFile.writeFileDuplicate(out, 0, 10, 5, 100);
        assertEquals(44 + 10 * 2048 + (48000 - 5 * 2048), out.length());
        assertEquals(8000, SoundFile.create(out.getPath(), null).getSampleRate());
    }

    @Test
    public void unsupportedExtensionGivesNothingAndAMissingFileFails() throws Exception {
        File other = File.createTempFile("tone", ".xyz");
        assertNull(SoundFile.create(other.getPath(), d -> true));
        try {
            SoundFile.create(new File(other.getParentFile(), "gone.wav").getPath(), d -> true);
            throw new AssertionError("no failure");
        } catch (FileNotFoundException expected) {
            // the editor shows its read error
        }
    }
}
