/*
 * Exercises the ring buffer and the channel built on it. Each buffer test writes, reads and checks
 * the counts of data and free space, and each channel test drives one channel through open, mode
 * setting, looped-back traffic, listeners and close. A status of 0 means success and the negative
 * codes are compared as the API returns them.
 */
package app.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RingBuffersTest {

    /**
     * Builds a buffer that already holds the given text, for use as a channel's write source.
     */
    private static RingBuffer bufferWith(String text) {
        RingBuffer buffer = RingBuffers.createBuffer();
        buffer.writeChars(text.toCharArray());
        return buffer;
    }

    /**
     * Reads every available char, so the buffer ends up empty.
     */
    private static String drain(RingBuffer buffer) {
        char[] out = new char[buffer.availableData()];
        buffer.readChars(out, 0, out.length);
        return new String(out);
    }

    @Test
    public void bufferGrowsAndReadsCharsAndBytes() {
        RingBuffer buffer = RingBuffers.createBuffer();
        assertEquals(0L, buffer.setCapacity(6));
        assertEquals(0L, buffer.writeChars("abcd".toCharArray()));
        assertEquals(2, buffer.availableSpace());
        // Five chars arrive with only two free, and the buffer grows to fit them instead of
        // refusing. Capacity becomes 9: afterwards there are 9 chars and no free space.
        buffer.writeChars("efghi".toCharArray());
        assertEquals(0, buffer.availableSpace());
        char[] out = new char[3];
        assertEquals(0L, buffer.readChars(out, 0, 3));
        assertEquals("abc", new String(out));
        assertEquals(6, buffer.availableData());
        // Asking for 3 chars in a 2-long array fails with -6, and no data is consumed.
        assertEquals(-6L, buffer.readChars(new char[2], 0, 3));
        assertEquals(6, buffer.availableData());
        assertEquals("defghi", drain(buffer));
        // Once all 9 chars are read, the full grown capacity of 9 is free again.
        assertEquals(9, buffer.availableSpace());
    }

    @Test
    public void bytesRoundTripThroughTheMask() {
        RingBuffer buffer = RingBuffers.createBuffer();
        // The values at both ends of the signed byte range must come back unchanged.
        byte[] data = {(byte) -1, 0, 127, (byte) -128};
        buffer.writeBytes(data, 0, data.length);
        byte[] out = new byte[10];
        // The target array is longer than the data, and only the 4 stored bytes are read.
        assertEquals(0L, buffer.readBytes(out));
        assertArrayEquals(data, java.util.Arrays.copyOf(out, 4));
        assertEquals(0, buffer.availableData());
    }

    @Test
    public void channelLoopsDataBackInOrder() {
        Channel channel = RingBuffers.createChannel();
        assertTrue(channel.isOpen() && channel.isEmpty());
        assertFalse(channel.isReady());
        // A channel is not ready until a mode is set.
        channel.setMode(true, 16);
        assertTrue(channel.isReady());

        assertEquals(0L, channel.write(bufferWith("hello ")));
        assertEquals(0L, channel.transfer("id", "7"));
        // The write adds 6 chars and transfer adds "id=7" as key, '=' and value, 4 more, so the
        // position is 10.
        assertEquals(10, channel.getPosition());
        RingBuffer in = RingBuffers.createBuffer();
        assertEquals(0L, channel.read(in));
        assertEquals("hello id=7", drain(in));
        assertTrue(channel.isEmpty());
    }

    @Test
    public void listenersAreToldOnceAndAClosedChannelRefuses() {
        Channel channel = RingBuffers.createChannel();
        List<String> events = new ArrayList<>();
        Channel.Listener kept = new Channel.Listener() {
            public void onOpen() { events.add("open"); }
            public void onClose() { events.add("close"); }
        };
        Channel.Listener dropped = new Channel.Listener() {
            public void onOpen() { events.add("open2"); }
            public void onClose() { events.add("close2"); }
        };
        // Attaching calls onOpen right away, which is why both open events come before any close.
        channel.attachBuffer(kept);
        channel.attachBuffer(dropped);
        channel.detachBuffer(dropped);
        assertEquals(0L, channel.close());
        // A second close fails with -7, and the detached listener never hears a close.
        assertEquals(-7L, channel.close());
        assertEquals(List.of("open", "open2", "close"), events);

        assertTrue(channel.isClosed());
        assertFalse(Channel.Status.isSuccess(channel.write(bufferWith("x"))));
        assertFalse(Channel.Status.isSuccess(channel.read(RingBuffers.createBuffer())));
        assertFalse(Channel.Status.isSuccess(channel.transfer("k", "v")));
    }
}
