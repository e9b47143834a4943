/*
 * Builds an Ogg Opus stream in memory (an ID header page, a comment header page and one last page
 * of audio packets) and runs OggExtractor over it until end of input. The inner Output gathers the
 * announced Format and each sample's timestamp into two fields. One test checks the format built
 * from the ID header; the other checks that sample times advance by each packet's TOC-derived
 * duration.
 */
package com.google.android.exoplayer2.extractor.ogg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ExoPlayer's OggExtractor reading an Ogg Opus stream through OpusReader. */
@RunWith(RobolectricTestRunner.class)
public class OpusReaderTest {
    /** ID header: 2 channels, pre-skip 312 (0x0138), 48 kHz input, no gain, mapping family 0. */
    private static final byte[] ID_HEADER = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd', 1, 2, 0x38, 0x01,
            (byte) 0x80, (byte) 0xBB, 0, 0, 0, 0, 0};
    /**
     * The second header packet of the stream, read before any audio; nothing in it is asserted.
     */
    private static final byte[] COMMENT_HEADER = {'O', 'p', 'u', 's', 'T', 'a', 'g', 's', 4, 0, 0, 0,
            't', 'e', 's', 't', 0, 0, 0, 0};

    /**
     * Timestamps in the order sampleMetadata reported them; JUnit makes a new instance per test,
     * so each test starts with an empty list.
     */
    private final List<Long> sampleTimesUs = new ArrayList<>();
    private Format format;

    /** One Ogg page holding the packets, each under 255 bytes. */
    private static byte[] page(int type, long granule, int sequence, byte[]... packets) {
        // 27 fixed header bytes, one lacing byte per packet and room for each packet; a lacing
        // value of 255 would mean the packet goes on, hence the under-255 rule.
        ByteBuffer page = ByteBuffer.allocate(27 + packets.length + 255 * packets.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        // Ogg page header: capture pattern, version 0, header type (0x02 starts the stream, 0x04
        // ends it), granule position, serial number 1, page sequence, a zero CRC field filled in
        // below, and the segment count.
        page.put(new byte[] {'O', 'g', 'g', 'S', 0, (byte) type}).putLong(granule).putInt(1)
                .putInt(sequence).putInt(0).put((byte) packets.length);
        for (byte[] packet : packets) {
            page.put((byte) packet.length);
        }
        for (byte[] packet : packets) {
            page.put(packet);
        }
        byte[] bytes = Arrays.copyOf(page.array(), page.position());
        // Ogg's CRC-32: polynomial 0x04C11DB7, most significant bit first, starting from zero with
        // no final inversion, taken over the whole page while its CRC field still holds zero.
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        // Offset 22 is 4 capture bytes, version, type, 8 granule bytes, then 4 serial and 4
        // sequence bytes; the CRC is stored there little-endian.
        ByteBuffer.wrap(bytes, 22, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(crc);
        return bytes;
    }

    /**
     * Writes pages with sequence 0, 1 and 2 (the ID header page, the comment header page, and one
     * final page with every audio packet), then reads until the extractor reports end of input.
     */
    private void extract(byte[]... audioPackets) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(page(0x02, 0, 0, ID_HEADER));
        stream.write(page(0, 0, 1, COMMENT_HEADER));
        stream.write(page(0x04, 48000, 2, audioPackets));
        ByteArrayInputStream in = new ByteArrayInputStream(stream.toByteArray());
        // Adapts the byte stream to ExoPlayer's reader, turning the stream's -1 at the end into
        // C.RESULT_END_OF_INPUT.
        DataReader reader = (buffer, offset, length) -> {
            int read = in.read(buffer, offset, length);
            return read < 0 ? C.RESULT_END_OF_INPUT : read;
        };
        ExtractorInput input = new DefaultExtractorInput(reader, 0, C.LENGTH_UNSET);
        Extractor extractor = new OggExtractor();
        extractor.init(new Output());
        PositionHolder position = new PositionHolder();
        while (extractor.read(input, position) != Extractor.RESULT_END_OF_INPUT) {
            // reads on
        }
    }

    @Test
    public void idHeaderGivesTheOpusFormat() throws IOException {
        // A single audio packet, so exactly one sample, at time 0.
        extract(new byte[] {0x78, 1, 2, 3});
        assertEquals("audio/opus", format.sampleMimeType);
        assertEquals(2, format.channelCount);
        assertEquals(48000, format.sampleRate);
        // Init data is the ID header followed by two 8-byte values: 312 samples at 48 kHz is
        // 6,500,000 ns, and 3840 samples is 80,000,000 ns.
        assertEquals(3, format.initializationData.size());
        assertArrayEquals(ID_HEADER, format.initializationData.get(0));
        // Pre-skip 312 samples and the 3840-sample seek pre-roll, each as nanoseconds.
        assertEquals(312L * 1_000_000_000L / 48000, nanos(format.initializationData.get(1)));
        assertEquals(80_000_000L, nanos(format.initializationData.get(2)));
        assertEquals(Arrays.asList(0L), sampleTimesUs);
    }

    @Test
    public void packetDurationsFollowTheirTocBytes() throws IOException {
        // All seven packets share the final page, each a TOC byte and one payload byte (two for
        // the code 3 packet), far under the 255-byte limit.
        extract(
                new byte[] {0x00, 1},                  // SILK 10 ms, code 0: one frame, 10 ms
                new byte[] {0x09, 1},                  // SILK 20 ms, code 1: two frames, 40 ms
                new byte[] {0x1A, 1},                  // SILK 60 ms, code 2: two frames, 120 ms
                new byte[] {0x6B, (byte) 0x83, 1},     // hybrid 20 ms, code 3: count 3 (low six bits), 60 ms
                new byte[] {0x60, 1},                  // hybrid 10 ms: 10 ms
                new byte[] {(byte) 0x80, 1},           // CELT 2.5 ms: 2.5 ms
                new byte[] {(byte) 0xF8, 1});          // CELT 20 ms
        // Each time is the sum of the durations before it: 10, then 10 + 40 = 50, then 50 + 120 =
        // 170 ms, and so on; the last packet's 20 ms appears in no timestamp.
        assertEquals(Arrays.asList(0L, 10_000L, 50_000L, 170_000L, 230_000L, 240_000L, 242_500L),
                sampleTimesUs);
    }

    /**
     * Takes the first 8 bytes as a long in the platform's native byte order, the order these
     * init-data values must be written in.
     */
    private static long nanos(byte[] value) {
        return ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getLong();
    }

    /**
     * One object is both the extractor output and its only track: track returns itself for any id,
     * and the seek map and end of tracks are ignored.
     */
    private final class Output implements ExtractorOutput, TrackOutput {
        @Override
        public TrackOutput track(int id, int type) {
            return this;
        }

        @Override
        public void endTracks() {
        }

        @Override
        public void seekMap(SeekMap seekMap) {
        }

        @Override
        public void format(Format format) {
            OpusReaderTest.this.format = format;
        }

        /**
         * Reads into a throwaway array and returns the reader's count, which may be short of
         * length or C.RESULT_END_OF_INPUT.
         */
        @Override
        public int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart)
                throws IOException {
            return input.read(new byte[length], 0, length);
        }

        @Override
        public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
            data.skipBytes(length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            sampleTimesUs.add(timeUs);
        }
    }
}
