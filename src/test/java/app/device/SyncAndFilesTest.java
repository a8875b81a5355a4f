/*
 * Exercises the synchronization and file helpers through their status codes. It covers the
 * built-in self tests and EventPair's alternating handover between a waiter and a releaser. It
 * also covers SyncEvents sharing one lock object, MutexWrapper ownership across threads, GUID text
 * layout, FileHandle read/write/delete, and the FileUtils and CharArrays helpers. A call returns 0
 * on success and 1 when a wait times out, and these tests pin the negative codes given for
 * rejected calls.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncAndFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void selfTestsPass() {
        assertTrue(SyncEvent.runEventTest());
        assertTrue(MutexWrapper.selfTest());
        assertTrue(GuidGenerator.runGuidTest());
        assertTrue(FileHandle.runSelfTest());
    }

    @Test
    public void eventPairWakesTheWaiterAndAlternates() {
        EventPair pair = new EventPair();
        EventPair.EventRef waiter = new EventPair.EventRef();
        EventPair.EventRef releaser = new EventPair.EventRef();
        // Waiting before initialize gives -19; an empty name is rejected with -18, while "pair" is
        // accepted.
        assertEquals(-19L, pair.waitEvent(waiter, 10));
        assertEquals(-18L, pair.initialize(""));
        assertEquals(0L, pair.initialize("pair"));
        assertEquals(-18L, pair.releaseEvent(null));

        // Nothing has been released yet, so a 10 ms wait times out with 1.
        assertEquals(1L, pair.waitEvent(waiter, 10));
        // a new holder finds the current event by a probe that times out, which counts as success
        assertEquals(1L, pair.releaseEvent(releaser));
        // The releaser's first call signalled the waiter's event, so this wait returns 0 at once.
        // The signal is used up by that wait, so the next 10 ms wait times out again.
        assertEquals(0L, pair.waitEvent(waiter, 100));
        assertEquals(1L, pair.waitEvent(waiter, 10));
        // The releaser now already holds the event, so the release itself returns 0 instead of the
        // probe's 1.
        assertEquals(0L, pair.releaseEvent(releaser));
        assertEquals(0L, pair.waitEvent(waiter, 100));
    }

    @Test(timeout = 10000)
    public void eventsOnASharedLockWakeTheirOwnWaiter() throws Exception {
        SyncEvent polled = new SyncEvent();
        polled.create(false, false);
        // An event that nobody has set returns 1 from a zero-timeout wait, so waitFor(0) works as
        // a poll.
        assertEquals(1L, polled.waitFor(0));

        Object lock = new Object();
        SyncEvent[] events = {new SyncEvent(), new SyncEvent()};
        // Statuses start at -1, so a thread that never wrote its result cannot pass as 0 or 1.
        long[] status = {-1, -1};
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < 2; i++) {
            int which = i;
            events[i].create(false, false);
            events[i].setLockObj(lock);
            waiters[i] = new Thread(() -> status[which] = events[which].waitFor(3000));
            waiters[i].start();
            // Spinning until the thread is in TIMED_WAITING makes sure it is inside waitFor before
            // the next thread starts and before any setEvent. Without this, a signal could be sent
            // before anyone waits.
            while (waiters[i].getState() != Thread.State.TIMED_WAITING) {
                Thread.sleep(1);
            }
        }
        // the second event's waiter wakes at once, though the first one waits longer on the lock
        assertEquals(0L, events[1].setEvent());
        // The join is capped at 1 s, well below the 3000 ms wait, so a status of 0 shows the
        // waiter was woken by the event and not by a timeout.
        waiters[1].join(1000);
        assertEquals(0L, status[1]);
        events[0].setEvent();
        waiters[0].join();
        assertEquals(0L, status[0]);
    }

    @Test
    public void lockIsHeldByItsOwnerThread() throws Exception {
        MutexWrapper mutex = new MutexWrapper();
        assertEquals(0L, mutex.create());
        assertEquals(0L, mutex.tryLock());
        long[] other = new long[1];
        // another thread waits for the held lock until tryLock's timeout gives status 1
        Thread thread = new Thread(() -> other[0] = mutex.tryLock());
        thread.start();
        thread.join();
        assertEquals(1L, other[0]);
    }

    @Test
    public void guidHasTheGuidLayout() {
        String[] guid = new String[1];
        assertEquals(0L, GuidGenerator.newGuid(guid));
        // The pattern requires lowercase hex digits in 8-4-4-4-12 groups; the GUID itself is
        // passed as the failure message.
        assertTrue(guid[0], guid[0].matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(-18L, GuidGenerator.newGuid(null));
        // storeString with a null source is rejected with -18 as well.
        assertEquals(-18L, GuidGenerator.storeString(guid, null));
    }

    @Test
    public void fileIsWrittenReadAndDeleted() {
        String base = folder.getRoot().getPath() + File.separator;
        FileHandle handle = new FileHandle();
        // Mode 1 on a missing file gives -53, while mode 2 creates the file; deleteFile gives the
        // same -53 for a missing file below.
        assertEquals(-53L, handle.open(base + "data.bin", 1));
        assertEquals(0L, handle.open(base + "data.bin", 2));
        byte[] data = "hello".getBytes(StandardCharsets.UTF_8);
        assertEquals(0L, handle.write(data, 0, data.length));
        assertEquals(5L, handle.getLength());
        byte[] buffer = new byte[16];
        long[] size = new long[1];
        // Reading from offset 0 on the same handle returns the 5 bytes just written. size[0]
        // receives that count, which is less than the 16-byte buffer.
        assertEquals(0L, handle.read(buffer, 0, size));
        assertEquals(5L, size[0]);
        assertArrayEquals(data, java.util.Arrays.copyOf(buffer, 5));
        assertEquals(0L, handle.close());
        // After close, getLength reports 0.
        assertEquals(0L, handle.getLength());

        assertEquals(0L, FileHandle.deleteFile(base, "data.bin"));
        // A second delete of the same file gives -53, and an empty name gives -18.
        assertEquals(-53L, FileHandle.deleteFile(base, "data.bin"));
        assertEquals(-18L, FileHandle.deleteFile(base, ""));
    }

    @Test
    public void directoriesAndCharArrays() {
        String nested = new File(folder.getRoot(), "a/b").getPath();
        assertFalse(FileUtils.fileExists(nested));
        assertEquals(0L, FileUtils.createDirectory(nested));
        assertTrue(FileUtils.fileExists(nested));
        // createDirectory creates "a/b" together with its missing parent, and still returns 0 when
        // the directory already exists.
        assertEquals(0L, FileUtils.createDirectory(nested));

        char[] text = "abcdef".toCharArray();
        assertArrayEquals(text, CharArrays.copyOf(text));
        assertNull(CharArrays.copyOf(null));
        // copyOfRange takes a start and a count, not an end: start 2 with count 3 gives "cde".
        assertArrayEquals("cde".toCharArray(), CharArrays.copyOfRange(text, 2, 3));
        // Compares 2 chars taken from each offset: "bc" at 1 in "abcdef" against "bc" at 1 in
        // "xbcx".
        assertTrue(CharArrays.regionMatches(text, 1, "xbcx".toCharArray(), 1, 2));
        // A region from offset 5 with length 2 runs past the end of the 6-char array; the call
        // returns false rather than throwing.
        assertFalse(CharArrays.regionMatches(text, 5, text, 0, 2));
        assertTrue(CharArrays.contentEquals(text, "abcdef".toCharArray()));
        // Like copyOfRange, fill takes a start and a count, so start 1 with count 2 replaces the
        // chars at 1 and 2.
        CharArrays.fill(text, '-', 1, 2);
        assertArrayEquals("a--def".toCharArray(), text);
    }
}
