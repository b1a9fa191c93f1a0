/*
 * The start: launches com.garlatec.cobalt.MainActivity under Robolectric as the host, and prints
 * the log and the engine's calls. Run as the README says (mvn test -Dtest=Start [-DcmdLine=...]).
 */
package host;

import com.garlatec.cobalt.MainActivity;

import engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Host.launch(MainActivity.class, System.getProperty("cmdLine"));
        System.out.println("== MainActivity created, started and resumed; helpers initialised: " + Host.initialisedHelpers());
        System.out.println("== The engine's calls:");
        Engine.calls().forEach(call -> System.out.println("  " + call));
    }
}
