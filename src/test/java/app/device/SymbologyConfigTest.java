/*
 * Drives SymbologyConfig against a settings file in a temporary folder. Each test loads a config
 * through initializeDevice and then increment. It then reads a symbology's state with process or
 * writes it with execute, using ParserState requests. It also checks the status codes returned for
 * bad input. A write is checked by loading a second config from the same path, so the file is the
 * only state the two instances share.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.buffer.Channel.Status;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymbologyConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String file;

    @Before
    public void setUp() {
        // The path names a file that does not exist yet; the seeding test shows that the first
        // load creates it.
        file = new File(folder.getRoot(), "symbologies.xml").getPath();
    }

    private SymbologyConfig loaded() {
        SymbologyConfig config = new SymbologyConfig();
        // initializeDevice has to run before anything else: baseStateInitLockAndReset shows that
        // acquireLock returns -19 until it has.
        assertEquals(0L, config.initializeDevice(file, 3, "guid-1"));
        assertTrue(Status.isSuccess(config.increment()));
        return config;
    }

    /**
     * The target, transaction id and request id are fixed, so responses can be matched against
     * them; only the symbology id and the state vary per test. The target must stay as set here,
     * because requestErrors shows that target 1 gives -15.
     */
    private static ParserState request(int symbologyId, int state) {
        ParserState request = new ParserState();
        request.message.target = 7798788;
        request.message.transactionId = 42;
        request.message.settings.symbologyId = symbologyId;
        request.message.settings.state = state;
        request.header.history.requestId = 9;
        return request;
    }

    /**
     * The done flag is expected to be set only when the status is 0. An error therefore leaves the
     * flag false, and response[0] is returned as found.
     */
    private static ParserState read(SymbologyConfig config, int symbologyId, long expected) {
        ParserState[] response = new ParserState[1];
        Flag done = new Flag(false);
        assertEquals(expected, config.process(request(symbologyId, 0), 0, done, response));
        assertEquals(expected == 0L, done.get());
        return response[0];
    }

    @Test
    public void newConfigIsSeededWithAllSymbologiesEnabled() {
        SymbologyConfig config = loaded();
        assertEquals("guid-1", config.guid);
        assertTrue(new File(file).exists());
        AttributeList list = new AttributeList();
        assertEquals(0L, config.sendSymbologies(list));
        // Ids run from 1 to 47 in list order; requestErrors shows that id 48, one past the end, is
        // rejected.
        assertEquals(47, list.getListSize());
        AttributeList.Result each = list.getHead();
        for (int id = 1; each.isValid(); id++) {
            StateMessage message = (StateMessage) each.getValue();
            assertEquals(id, message.settings.symbologyId);
            assertEquals(1, message.settings.state);
        }
    }

    @Test
    public void readsOneSymbologysState() {
        ParserState response = read(loaded(), 5, 0L);
        // Read responses carry token 5, while the write in writtenStateIsSavedAndReadBack carries
        // token 4.
        assertEquals(5, response.header.token);
        assertEquals(0L, response.header.status);
        assertEquals(7, response.message.source);
        assertEquals(5, response.message.settings.symbologyId);
        assertEquals(1, response.message.settings.state);
        assertEquals(42L, response.message.transactionId);
    }

    @Test
    public void writtenStateIsSavedAndReadBack() {
        SymbologyConfig config = loaded();
        ParserState[] response = new ParserState[1];
        Flag done = new Flag(false);
        // request(5, 0) writes state 0 for symbology 5, turning off an entry that was seeded with
        // 1.
        assertEquals(0L, config.execute(request(5, 0), 0, done, response));
        assertTrue(done.get());
        assertEquals(4, response[0].header.token);
        assertEquals(9L, response[0].header.history.requestId);
        assertEquals(42L, response[0].message.transactionId);

        // The second load must see the write, so execute has already stored it in the file.
        // Symbology 6 still reads 1, which shows that only the addressed entry changed.
        SymbologyConfig reloaded = loaded();
        assertEquals(0, read(reloaded, 5, 0L).message.settings.state);
        assertEquals(1, read(reloaded, 6, 0L).message.settings.state);
    }

    @Test
    public void requestErrors() {
        SymbologyConfig config = loaded();
        // Id 48 gives -17 on a read, and execute with id 99 gives the same code below.
        read(config, 48, -17L);
        ParserState other = request(5, 1);
        other.message.target = 1;
        assertEquals(-15L, config.process(other, 0, new Flag(false), new ParserState[1]));
        assertEquals(-15L, config.execute(other, 0, new Flag(false), new ParserState[1]));
        assertEquals(-17L, config.execute(request(99, 1), 0, new Flag(false), new ParserState[1]));
        // A null done flag on process and a null list on sendSymbologies both give -18, as do the
        // null arguments in baseStateInitLockAndReset.
        assertEquals(-18L, config.process(request(5, 1), 0, null, new ParserState[1]));
        assertEquals(-18L, config.sendSymbologies(null));
    }

    @Test
    public void baseStateInitLockAndReset() {
        // The config is deliberately left unloaded so the lock can be checked before
        // initializeDevice. It returns -19 before, 0 after, and -19 again once reset has cleared
        // the key.
        SymbologyConfig config = new SymbologyConfig();
        assertEquals(-18L, config.init(null, 10));
        assertEquals(-19L, config.acquireLock());
        assertEquals(0L, config.initializeDevice(file, 3, "g"));
        assertEquals(file, config.getKey());
        assertEquals(0L, config.acquireLock());
        assertEquals(0L, config.releaseLock());
        assertEquals(-18L, config.copyNameTo(null));
        assertEquals(0L, config.reset());
        assertEquals(null, config.getKey());
        assertEquals(-19L, config.acquireLock());
        assertFalse(config.isReady());
    }
}
