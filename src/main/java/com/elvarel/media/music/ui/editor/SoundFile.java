/*
 * Loads an audio file as a list of frames, each with a loudness of 0..255, and writes chosen frame
 * ranges back out. create picks the reader by extension. readWav walks the RIFF chunks and
 * measures each 1024-sample block straight from the bytes. readCompressed pulls access units from
 * the extractor, keeps their bytes, and decodes them only to measure loudness. The field units is
 * the switch between the two: it stays null after readWav, and getSeekableFrameOffset and write
 * branch on it.
 */
package com.elvarel.media.music.ui.editor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A sound file cut into frames, each with a gain (0..255) for the waveform. PCM WAV is read in
 * plain Java, a frame being 1024 samples; the other formats go through the platform's
 * MediaExtractor (a frame is one compressed access unit) and MediaCodec (gains). The writers put
 * frame ranges one after the other into a new file of the source's format.
 */
public class SoundFile {
    /**
     * Matched against the lower-cased extension, so "Song.MP3" counts; a name with no dot yields
     * "" and is rejected.
     */
    private static final String[] EXTENSIONS = {"wav", "mp3", "m4a", "aac", "3gp", "3gpp", "amr"};
    private static final int WAV_SAMPLES_PER_FRAME = 1024;

    private File inputFile;
    private String filetype;
    private int sampleRate;
    private int channels;
    private int samplesPerFrame;
    private int avgBitrateKbps;
    /**
     * Frames read: 1024-sample blocks for WAV, access units for the rest; write clamps every range
     * to this count.
     */
    private int numFrames;
    /**
     * One loudness per frame, where 255 is an RMS at full scale; frames after a read stopped by
     * the listener stay 0.
     */
    private int[] frameGains;
    // WAV: where the samples begin, and the bytes of one sample of all channels
    private long dataOffset;
    /**
     * Bytes of sample data, clipped to what the file holds even when the data chunk declares more.
     */
    private long dataSize;
    private int blockAlign;
    private int bitsPerSample;
    // other formats: the compressed access units and the extractor's track format
    private List<byte[]> units;
    private MediaFormat format;

    /**
     * Called during decoding with the fraction done; returning false stops the decoding.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    public static boolean isSupportedFormat(String path) {
        return Arrays.asList(EXTENSIONS).contains(extensionOf(path));
    }

    private static String extensionOf(String path) {
        String name = new File(path).getName();
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
    }

    /**
     * Reads the file, or returns null when its extension is not a supported format.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        // A missing file throws before the extension is checked, so a nonexistent unsupported name
        // fails with FileNotFoundException instead of returning null.
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        if (!isSupportedFormat(path)) {
            return null;
        }
        SoundFile soundFile = new SoundFile();
        soundFile.inputFile = file;
        // The upper-case extension, not the file's contents, later picks the writer: write
        // compares it with "MP3" and "AMR".
        soundFile.filetype = extensionOf(path).toUpperCase(Locale.US);
        if (extensionOf(path).equals("wav")) {
            soundFile.readWav(listener);
        } else {
            soundFile.readCompressed(listener);
        }
        return soundFile;
    }

    public String getFiletype() {
        return filetype;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    int getNumFrames() {
        return numFrames;
    }

    int[] getFrameGains() {
        return frameGains;
    }

    /**
     * The byte offset in the file where a frame begins (the end of the data for numFrames), or -1
     * where there is none: a frame outside the file, or a compressed file, whose access units the
     * extractor hands over without their place in the file.
     */
    public int getSeekableFrameOffset(int frame) {
        // frame == numFrames is allowed, so rangeBytes can look up the end of a range that reaches
        // the last frame.
        if (frame < 0 || frame > numFrames || units != null) {
            return -1;
        }
        // Example: dataOffset 44, blockAlign 4, frame 10 gives 44 + 10*1024*4 = 41004; the last
        // frame can be short, so min with dataSize stops an end offset at the end of the data.
        return (int) (dataOffset + Math.min(dataSize, (long) frame * samplesPerFrame * blockAlign));
    }

    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        write(outputFile, new int[][]{{startFrame, numFrames}});
    }

    // Keeps the frames before and after the cut: the two ranges the caller gives.
    public void writeFileCutMiddle(File outputFile, int startFrame, int numFrames, int startFrame2, int numFrames2) throws IOException {
        write(outputFile, new int[][]{{startFrame, numFrames}, {startFrame2, numFrames2}});
    }

    // The caller's second range starts again at the selection, which so plays twice.
    public void writeFileDuplicate(File outputFile, int startFrame, int numFrames, int startFrame2, int numFrames2) throws IOException {
        write(outputFile, new int[][]{{startFrame, numFrames}, {startFrame2, numFrames2}});
    }

    private void write(File outputFile, int[][] ranges) throws IOException {
        for (int[] range : ranges) {
            // Clamps in place: with 100 frames, {90, 20} becomes {90, 10} and {-5, 3} becomes {0,
            // 3}, so no range runs past the frames read.
            range[0] = Math.max(0, Math.min(range[0], numFrames));
            range[1] = Math.max(0, Math.min(range[1], numFrames - range[0]));
        }
        if (units == null) {
            writeWav(outputFile, ranges);
        } else if (filetype.equals("MP3") || filetype.equals("AMR")) {
            // MP3 frames and AMR frames stand alone: the file is the frames one after the other
            try (OutputStream out = new FileOutputStream(outputFile)) {
                if (filetype.equals("AMR")) {
                    // AMR storage files begin with a magic line; a 16 kHz rate picks the wideband
                    // line and any other rate the narrowband one.
                    out.write((sampleRate == 16000 ? "#!AMR-WB\n" : "#!AMR\n").getBytes("US-ASCII"));
                }
                for (int[] range : ranges) {
                    for (int i = range[0]; i < range[0] + range[1]; i++) {
                        out.write(units.get(i));
                    }
                }
            }
        } else {
            // M4A, AAC, 3GP and 3GPP sources are rebuilt as MPEG-4 from the kept units.
            writeMp4(outputFile, ranges);
        }
    }

    private void readWav(ProgressListener listener) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(inputFile, "r")) {
            byte[] header = new byte[12];
            in.readFully(header);
            if (!new String(header, 0, 4, "US-ASCII").equals("RIFF") || !new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
                throw new IOException("Not a WAV file");
            }
            int format = 0;
            // chunks: an id, a little-endian size, the body padded to an even size
            while (in.getFilePointer() + 8 <= in.length() && dataOffset == 0) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = buffer.getInt(4) & 0xffffffffL;
                // Odd-sized bodies carry one pad byte: a size of 15 moves on by 16.
                long next = in.getFilePointer() + size + (size & 1);
                if (id.equals("fmt ")) {
                    // Only the first 16 bytes of fmt are parsed; the seek to next skips any
                    // extension after them.
                    byte[] body = new byte[16];
                    in.readFully(body);
                    ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                    format = fmt.getShort(0);
                    channels = fmt.getShort(2);
                    sampleRate = fmt.getInt(4);
                    blockAlign = fmt.getShort(12);
                    bitsPerSample = fmt.getShort(14);
                } else if (id.equals("data")) {
                    dataOffset = in.getFilePointer();
                    dataSize = Math.min(size, in.length() - dataOffset);
                }
                in.seek(next);
            }
            // Tags 1 and -2 pass, -2 being 0xFFFE after getShort sign-extends it; blockAlign 0
            // would divide by zero below, and bit depths not a multiple of 8 can't be stepped byte
            // by byte.
            if ((format != 1 && format != -2) || dataOffset == 0 || blockAlign == 0 || bitsPerSample % 8 != 0) {
                throw new IOException("Unsupported WAV data");
            }
            samplesPerFrame = WAV_SAMPLES_PER_FRAME;
            // Example: 44100 Hz stereo 16-bit, blockAlign 4, gives 44100*4*8/1000 = 1411 kbps.
            avgBitrateKbps = sampleRate * blockAlign * 8 / 1000;
            long samples = dataSize / blockAlign;
            // Rounds up: 2500 samples make 3 frames, the last holding 452 samples.
            numFrames = (int) ((samples + samplesPerFrame - 1) / samplesPerFrame);
            frameGains = new int[numFrames];
            in.seek(dataOffset);
            int bytesPerSample = bitsPerSample / 8;
            byte[] frame = new byte[samplesPerFrame * blockAlign];
            for (int i = 0; i < numFrames; i++) {
                int length = (int) Math.min(frame.length, dataSize - (long) i * frame.length);
                in.readFully(frame, 0, length);
                double sum = 0;
                int count = 0;
                // Steps one channel sample at a time, so all channels of a frame pool into one
                // RMS.
                for (int at = 0; at + bytesPerSample <= length; at += bytesPerSample) {
                    // the top byte is signed, except for 8-bit samples, which are unsigned
                    int value = bytesPerSample == 1 ? (frame[at] & 0xff) - 128 : frame[at + bytesPerSample - 1];
                    // Only the most significant byte is used, giving -128..127; dividing by 128
                    // puts it in -1..1, so a full-scale frame measures near 255.
                    double sample = value / 128.0;
                    sum += sample * sample;
                    count++;
                }
                frameGains[i] = count == 0 ? 0 : (int) Math.min(255, 255 * Math.sqrt(sum / count));
                // Reports every 64th frame; a false answer leaves the remaining gains at 0, but
                // the file is still returned.
                if (listener != null && i % 64 == 0 && !listener.reportProgress((double) i / numFrames)) {
                    break;
                }
            }
        }
    }

    private void readCompressed(ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inputFile.getPath());
        int track = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            // The first track whose MIME type starts with audio/ is used.
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                track = i;
                break;
            }
        }
        if (track < 0) {
            // Released here because the try/finally that releases it later has not been entered
            // yet.
            extractor.release();
            throw new IOException("No audio track in " + inputFile);
        }
        extractor.selectTrack(track);
        format = extractor.getTrackFormat(track);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // The decoder only measures loudness; the units the writers copy are the undecoded bytes.
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        units = new ArrayList<>();
        List<Integer> gains = new ArrayList<>();
        long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        long lastTime = 0;
        double sum = 0;
        int count = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    // Input and output are served in one loop with 10 ms timeouts, so the decoder
                    // is drained while it is fed.
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer input = codec.getInputBuffer(index);
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            byte[] unit = new byte[size];
                            // Rewinding to 0 before get copies the unit exactly as readSampleData
                            // placed it.
                            input.position(0);
                            input.get(unit);
                            units.add(unit);
                            lastTime = extractor.getSampleTime();
                            codec.queueInputBuffer(index, 0, size, lastTime, 0);
                            extractor.advance();
                            // A false answer breaks off before end of stream, and numFrames
                            // becomes the number of units read so far.
                            if (listener != null && duration > 0 && !listener.reportProgress((double) lastTime / duration)) {
                                break;
                            }
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, 10000);
                if (index >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    // slice() returns a big-endian buffer whatever the source order, so the order
                    // is set after it; the decoded output is read as 16-bit little-endian PCM.
                    ShortBuffer samples = output.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    while (samples.hasRemaining()) {
                        double sample = samples.get() / 32768.0;
                        sum += sample * sample;
                        // A gain closes every samplesPerFrame * channels samples, with the unit
                        // length estimated from the units read so far, so gain boundaries follow
                        // that estimate and not exact unit edges.
                        if (++count == Math.max(1, samplesPerFrame(lastTime)) * channels) {
                            gains.add((int) Math.min(255, 255 * Math.sqrt(sum / count)));
                            sum = 0;
                            count = 0;
                        }
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            // Runs on every exit, including a stop by the listener or an exception, so codec and
            // extractor are released.
            codec.stop();
            codec.release();
            extractor.release();
        }
        // One frame per kept unit; extra gains are dropped and missing ones are padded with 0.
        numFrames = units.size();
        samplesPerFrame = samplesPerFrame(lastTime);
        frameGains = new int[numFrames];
        for (int i = 0; i < numFrames; i++) {
            frameGains[i] = i < gains.size() ? gains.get(i) : 0;
        }
        // At least 1 second, so a short clip doesn't divide by zero: 4,000,000 bytes over 200 s
        // give 4000000*8/200/1000 = 160 kbps.
        long seconds = Math.max(1, (duration > 0 ? duration : lastTime) / 1000000);
        avgBitrateKbps = (int) (inputFile.length() * 8 / seconds / 1000);
    }

    // The samples of one access unit, from the units read so far and the time they reach.
    private int samplesPerFrame(long lastTimeUs) {
        // With fewer than two units there is no time span, so the earlier estimate is kept, or
        // 1024 before there is any.
        if (units.size() < 2) {
            return samplesPerFrame > 0 ? samplesPerFrame : 1024;
        }
        // The time reached, spread over units.size() - 1 steps: 44.1 kHz with 10 units and the
        // last at 208979 µs gives 208979*44100/1e6/9 ≈ 1024.
        return (int) Math.round(lastTimeUs * (double) sampleRate / 1000000.0 / (units.size() - 1));
    }

    private void writeWav(File outputFile, int[][] ranges) throws IOException {
        long size = 0;
        for (int[] range : ranges) {
            size += rangeBytes(range);
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // 44-byte header: the RIFF size is 36 + data, the format tag is written as 1 whatever the
        // source had, and the byte rate is sampleRate * blockAlign.
        header.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + size)).put("WAVE".getBytes("US-ASCII"))
                .put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign)
                .putShort((short) bitsPerSample).put("data".getBytes("US-ASCII")).putInt((int) size);
        try (RandomAccessFile in = new RandomAccessFile(inputFile, "r");
             OutputStream out = new FileOutputStream(outputFile)) {
            out.write(header.array());
            byte[] buffer = new byte[64 * 1024];
            for (int[] range : ranges) {
                // Each range is located by byte offset in the source, so ranges may repeat or come
                // in any order.
                in.seek(getSeekableFrameOffset(range[0]));
                for (long left = rangeBytes(range); left > 0; ) {
                    // Copied in 64 KiB pieces; a short read just loops again, and an early end of
                    // file throws.
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        throw new IOException("Unexpected end of " + inputFile);
                    }
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
        }
    }

    private long rangeBytes(int[] range) {
        // Both ends stay within 0..numFrames after the clamping in write, so neither offset is -1.
        return getSeekableFrameOffset(range[0] + range[1]) - getSeekableFrameOffset(range[0]);
    }

    private void writeMp4(File outputFile, int[][] ranges) throws IOException {
        MediaMuxer muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int track = muxer.addTrack(format);
            muxer.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long time = 0;
            // Integer microseconds per unit: 1024 samples at 44100 Hz give 1024000000/44100 =
            // 23219.
            long frameUs = 1000000L * samplesPerFrame / sampleRate;
            for (int[] range : ranges) {
                for (int i = range[0]; i < range[0] + range[1]; i++) {
                    byte[] unit = units.get(i);
                    // Timestamps restart at 0 and run on across ranges, so the joined ranges play
                    // without a gap; every unit is flagged as a key frame.
                    info.set(0, unit.length, time, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                    muxer.writeSampleData(track, ByteBuffer.wrap(unit), info);
                    time += frameUs;
                }
            }
            // stop finishes the file; release in finally frees the muxer even when a write throws.
            muxer.stop();
        } finally {
            muxer.release();
        }
    }
}
