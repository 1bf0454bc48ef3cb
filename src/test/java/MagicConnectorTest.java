/*
 * Boots the MagicConnector MIDlet headlessly with in-memory storage and waits until its form shows
 * the connection status. A second instance is then started while the first listener holds the
 * port, and its form must gain nothing. A client connection lets the first listener finish, and a
 * pause and resume must show the same form unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.Socket;
import java.util.Set;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class MagicConnectorTest
{
    /**
     * Casts the item at index to StringItem, so any other item type throws ClassCastException.
     */
    private static String text(Form form, int index) {
        return ((StringItem) form.get(index)).getText();
    }

    @Test
    public void startsListensReportsATakenPortAndResumes() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MagicConnector"});
        MagicConnector midlet = (MagicConnector) MIDletBridge.getCurrentMIDlet();
        Form output = MagicConnector.getOutput(midlet);
        Display display = Display.getDisplay(midlet);
        // setCurrent and the listener both run asynchronously
        for (int i = 0; (display.getCurrent() != output || output.size() < 2) && i < 100; i++) {
            // Polls at most 100 times at 50 ms, about five seconds, before the asserts run.
            Thread.sleep(50);
        }
        assertSame(output, display.getCurrent());
        assertEquals("Connecting...", text(output, 0));
        assertEquals("OK\n", text(output, 1));

        // the first listener holds 9473 until its client comes
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MagicConnector second = new MagicConnector();
        MIDletBridge.getMIDletAccess(second).startApp();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads created after the snapshot are joined, so the first instance's
            // listener, still waiting for its client, isn't waited on.
            if (thread instanceof SocketListenerThread && !before.contains(thread)) {
                thread.join(5000);
            }
        }
        // The second form keeps a single item, so its listener added no line.
        assertEquals(1, MagicConnector.getOutput(second).size());

        // the first listener accepts a client
        new Socket("localhost", 9473).close();

        // a resume shows the form again and starts no second listener
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        assertSame(output, display.getCurrent());
        assertEquals(2, output.size());
    }
}
