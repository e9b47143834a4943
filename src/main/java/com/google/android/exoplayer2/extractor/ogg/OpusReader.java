/*
 * Parses Opus audio carried in Ogg for the stream reader base class. The headerRead flag picks the
 * path in readHeaders: the first packet becomes a 48 kHz audio Format, and later packets are
 * checked against OPUS_CODE. preparePayload times each audio packet from its TOC byte in granule
 * units, and reset(true) clears headerRead so the next packet is parsed as a format header again.
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OpusReader extends StreamReader {
    /**
     * Compared byte for byte with the start of a header in verifyBitstreamType.
     */
    private static final byte[] OPUS_SIGNATURE = {79, 112, 117, 115, 72, 101, 97, 100};
    /**
     * Four characters packed into one int, compared with packet.readInt() over the first four
     * bytes of a packet.
     */
    private static final int OPUS_CODE = Util.getIntegerCodeForString("Opus");
    /**
     * Becomes true once the first packet has been taken as the header, and reset(true) resets it.
     */
    private boolean headerRead;

    // Packet duration from the TOC byte: frame count times frame duration of the config.
    private long getPacketDurationUs(byte[] data) {
        int frameCount;
        int tocByte = data[0] & 255;
        // The low two bits of the TOC byte pick the frame count; for value 3 the count is the low
        // six bits of the second byte, so the packet then needs at least two bytes.
        switch (tocByte & 3) {
            case 0:
                frameCount = 1;
                break;
            case 1:
            case 2:
                frameCount = 2;
                break;
            default:
                frameCount = data[1] & 63;
                break;
        }
        int tocConfig = tocByte >> 3;
        int tocFs = tocConfig & 3;
        // Config 16 and up gives 2.5 ms shifted by the rate bits, 12 to 15 gives 10 or 20 ms, and
        // lower configs give 10, 20 or 40 ms, or 60 ms when the rate bits are 3. Example: TOC 252
        // has count bits 0, so one frame, and config 31 with rate bits 3, so 2500 << 3 = 20000 us.
        int frameDurationUs = tocConfig >= 16 ? 2500 << tocFs : tocConfig >= 12 ? 10000 << (tocFs & 1) : tocFs == 3 ? 60000 : 10000 << tocFs;
        return frameDurationUs * frameCount;
    }

    private void addSamplesAsNanos(List<byte[]> list, int sampleCount) {
        // Converts 48 kHz samples to nanoseconds, e.g. 3840 samples give 80,000,000 ns; the long
        // literal keeps the product out of int overflow, and the value is stored as eight bytes in
        // native byte order.
        long delay = (sampleCount * 1000000000L) / 48000L;
        ByteBuffer config = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        config.putLong(delay);
        list.add(config.array());
    }

    public static boolean verifyBitstreamType(ParsableByteArray header) {
        if (header.bytesLeft() < OPUS_SIGNATURE.length) {
            return false;
        }
        byte[] data = new byte[OPUS_SIGNATURE.length];
        header.readBytes(data, 0, OPUS_SIGNATURE.length);
        return Arrays.equals(data, OPUS_SIGNATURE);
    }

    @Override
    protected void reset(boolean headerData) {
        super.reset(headerData);
        if (headerData) {
            this.headerRead = false;
        }
    }

    @Override
    protected long preparePayload(ParsableByteArray packet) {
        return convertTimeToGranule(getPacketDurationUs(packet.getData()));
    }

    @Override
    protected boolean readHeaders(ParsableByteArray packet, long position, StreamReader.SetupData setupData) {
        if (!this.headerRead) {
            byte[] headerBytes = Arrays.copyOf(packet.getData(), packet.limit());
            int channelCount = headerBytes[9] & 255;
            // Channel count is byte 9 and the skip value is a little-endian 16-bit number at bytes
            // 10 and 11, e.g. bytes 0x38, 0x01 give 312, so the header must hold at least 12
            // bytes.
            int skip = ((headerBytes[11] & 255) << 8) | (headerBytes[10] & 255);
            List<byte[]> initializationData = new ArrayList<>(3);
            initializationData.add(headerBytes);
            addSamplesAsNanos(initializationData, skip);
            addSamplesAsNanos(initializationData, 3840);
            setupData.format = new Format.Builder()
                    .setSampleMimeType("audio/opus")
                    .setChannelCount(channelCount)
                    .setSampleRate(48000)
                    .setInitializationData(initializationData)
                    .setSelectionFlags(0)
                    .setLanguage("und")
                    .build();
            this.headerRead = true;
            return true;
        }
        // After the header, each packet is checked against OPUS_CODE.
        boolean isOpusPacket = packet.readInt() == OPUS_CODE;
        packet.setPosition(0);
        return isOpusPacket;
    }
}
