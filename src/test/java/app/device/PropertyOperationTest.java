/*
 * Tests PropertyOperation's queue of property entries, with every abstract method stubbed out.
 * applyProperty copies a slot into the queue together with a flag, a position and an optional mask
 * function, and can insert relative to an existing entry. getPropertyAt reads the head without
 * removing it, and removeHead reads and removes it. The remaining tests cover error statuses,
 * counter setup and pollUntil, which keeps asking the transport for data until some arrives, it
 * fails, or time runs out.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PropertyOperationTest {

    /** The queue's abstract parts belong to its users; these tests need none of them. */
    private static class Queue extends PropertyOperation {
        Queue(DataTransport transport) {
            super(transport);
        }

        public long insertNode(PropertyEntry node) { return 0; }
        public long getLength() { return 0; }
        public long update(Flag f, SyncEvent[] a, SyncEvent[] b, SyncEvent[] c) { return 0; }
        public long insertAt(ParserState p, Flag f, ParserState[] r) { return 0; }
        public int getTypeCode() { return 0; }
        public long setHead(ParserState[] r) { return 0; }
        public long insertRelative(ParserState p, Flag f, ParserState[] r) { return 0; }
        public long getMode() { return 0; }
    }

    /**
     * Every test slot carries timestamp 5, so a read can show that the timestamp is copied along
     * with the value.
     */
    private static Slot slot(Object value) {
        Slot slot = new Slot();
        slot.setValue(value);
        slot.setTimestamp(5);
        return slot;
    }

    @Test
    public void entriesAreCopiedQueuedAndMasked() {
        Queue queue = new Queue(null);
        Slot first = slot("a");
        assertEquals(0L, queue.applyProperty(true, first, 7, null, null));
        // The queued entry was copied, so changing the original slot later does not change what is
        // read back ("a").
        first.setValue("changed");
        PropertyOperation.MaskFunction upper = (operation, property) -> {
            property.setValue(((String) property.getValue()).toUpperCase());
            return 0L;
        };
        // This entry goes in relative to the current head, comes out first, and its mask
        // uppercases the value when it is read.
        assertEquals(0L, queue.applyProperty(false, slot("b"), 3, queue.getHead(), upper));
        assertEquals(2, queue.getListSize());

        Flag flag = new Flag(true);
        Slot read = new Slot();
        LongRef position = new LongRef();
        // The peek returns the masked "B", its position 3 and the false flag it was queued with,
        // and leaves both entries in place.
        assertEquals(0L, queue.getPropertyAt(flag, read, position));
        assertEquals("B", read.getValue());
        assertEquals(3L, position.get());
        assertEquals(false, flag.get());
        assertEquals(2, queue.getListSize());

        PropertyOperation.MaskFunction[] mask = new PropertyOperation.MaskFunction[1];
        // With no position target, removeHead hands back the entry's mask function.
        assertEquals(0L, queue.removeHead(flag, read, null, mask));
        assertEquals(upper, mask[0]);
        assertEquals(0L, queue.removeHead(flag, read, position, null));
        // The second entry keeps its unmasked value, its timestamp 5, its true flag and its
        // position 7.
        assertEquals("a", read.getValue());
        assertEquals(5L, read.getTimestamp());
        assertTrue(flag.get());
        assertEquals(7L, position.get());
    }

    @Test
    public void queueErrors() {
        Queue queue = new Queue(null);
        // Reading or removing from an empty queue gives -6.
        assertEquals(-6L, queue.getPropertyAt(new Flag(false), new Slot(), new LongRef()));
        assertEquals(-6L, queue.removeHead(new Flag(false), new Slot(), null, null));
        assertEquals(-18L, queue.getPropertyAt(null, new Slot(), new LongRef()));
        assertEquals(-18L, queue.applyProperty(true, null, 0, null, null));
        // Any null counter array gives -18.
        assertEquals(-18L, queue.initCounters(new int[1], null, new int[1]));
        int[] counters = {4, 5};
        // When the same array is passed three times, only index 0 is reset, so {4, 5} becomes {0,
        // 5}.
        assertEquals(0L, queue.initCounters(counters, counters, counters));
        assertEquals(0, counters[0]);
        assertEquals(5, counters[1]);
    }

    @Test
    public void pollReadsUntilDataArrives() {
        int[] polls = {0};
        Queue queue = new Queue((buffer, offset, count) -> {
            // The transport reports 0 bytes on the first two polls and 2 on the third, so
            // pollUntil returns 0 after exactly 3 polls.
            count[0] = (++polls[0] < 3) ? 0 : 2;
            return 0L;
        });
        assertEquals(0L, queue.pollUntil(2000));
        assertEquals(3, polls[0]);

        Queue failing = new Queue((buffer, offset, count) -> -34L);
        // A failing status from the transport is returned as it is.
        assertEquals(-34L, failing.pollUntil(2000));
        Queue waiting = new Queue((buffer, offset, count) -> 1L);
        assertEquals(1L, waiting.pollUntil(400));
        // A null transport with a 199 ms limit returns 0 without polling.
        assertEquals(0L, new Queue(null).pollUntil(199));
    }
}
