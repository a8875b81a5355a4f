package callback;

/**
 * Receives the answer of a check-in API call: the call's name, its status text and its data.
 */
public interface ApiCallback {
    /**
     * On success result reads "returnCode = 200: ...". The type of obj depends on the call.
     */
    void onResult(String what, String result, Object obj);
}
