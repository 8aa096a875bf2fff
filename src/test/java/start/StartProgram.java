package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the stub server, then the app under Robolectric from its launcher to the main screen. */
public final class StartProgram {
    public static void main(String[] args) throws Exception {
        // Started here, outside the sandbox; the run finds the servers through the JVM properties.
        AppDriver.startServer();
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
