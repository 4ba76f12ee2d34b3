package example;

/**
 * One part's script lines in the example start: the app's, the chat's and the SDK's.
 * Host finds each part by name and asks them in turn; a part whose classes are missing is skipped.
 */
public interface Lines {

    /** Called once before the script runs, inside the booted app (servers, settings). */
    default void start(Host host) throws Exception {
    }

    /** Runs one line; returns false when the verb is not this part's. */
    boolean run(String verb, String rest, Host host) throws Exception;

    /** Called after each line: prints what this part saw happen (events, requests the server got, ads shown). */
    default void after(Host host) throws Exception {
    }

    /** Called once when the script has run. */
    default void stop() throws Exception {
    }
}
