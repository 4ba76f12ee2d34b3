package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start: boots the app under Robolectric (the Android host here) and runs a script of lines in it.
 * Usage: java -classpath <test class path> example.Start script.txt
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("script", args.length > 0 ? args[0] : "example/demo.txt");
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getMessage());
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
