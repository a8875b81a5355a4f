package app.checkin.remote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import app.checkin.model.Instance;
import callback.ApiCallback;

/**
 * Runs stubs/checkin_server.py on a free loopback port for one test, and waits for the answers
 * of CheckInApi's background tasks on Robolectric's main looper.
 */
public final class CheckinStub implements AutoCloseable {
    public final String url;
    private final Process process;

    public CheckinStub() throws IOException {
        int port;
        // Port 0 asks the system for a free loopback port, which is released straight away for the
        // server to bind.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Needs python3 on the PATH and the project root as working directory, since the script
        // path is relative.
        process = new ProcessBuilder("python3", "stubs/checkin_server.py", Integer.toString(port))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // the server prints one line once it listens
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // All api calls are resolved under /checkIn/.
        url = "http://127.0.0.1:" + port + "/checkIn/";
    }

    @Override
    public void close() {
        // Tests that stop the server early get here twice. Destroying a process that has already
        // ended does nothing.
        process.destroy();
    }

    /** Signs in as the data file's user and chooses its first instance and event. */
    public void signIn(CheckInApi api) {
        api.setServerUrl(url);
        api.login(new Answer(), "demo", "demo-pass");
        Answer loaded = new Answer();
        api.loadInstancesAndEvents(loaded);
        loaded.await();
        // The first instance and its first event become current.
        Instance first = api.instances.get(0);
        api.setInstanceId(first.instanceId);
        api.setEventId(first.events.get(0).eventId);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        // After ten seconds the loop just ends, and callers get an answer whose fields may still
        // be null.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Background answers are posted to the main looper, which Robolectric runs only when
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Keeps the last answer of an API call. */
    public static final class Answer implements ApiCallback {
        public String what;
        public String result;
        public Object obj;

        @Override
        public void onResult(String what, String result, Object obj) {
            this.what = what;
            this.result = result;
            this.obj = obj;
        }

        public Answer await() {
            // Every answer sets what, so it marks that the callback ran. Once set, a reused Answer
            // returns at once.
            idleUntil(() -> what != null);
            return this;
        }
    }
}
