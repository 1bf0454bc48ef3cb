/*
 * A MIDlet that shows an output form and, on its first start, launches a low-priority thread that
 * waits for a socket connection and writes its progress onto that form.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Demonstrates how to listen socket connection.
 */
public class MagicConnector extends MIDlet
{
    private boolean started = false;
    private Form output = new Form("Output");

    /**
     * The Midlet constructor.
     */
    public MagicConnector()
    {
    }

    public void startApp()
    {
        Display.getDisplay(this).setCurrent(output);

        // startApp can be called again after a pause, so this flag keeps a second listener thread
        // from being started.
        if (!started) {
            output.append("Connecting...");
            Thread thread = new SocketListenerThread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            started = true;
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    static Form getOutput(MagicConnector connector) {
        return connector.output;
    }
}
