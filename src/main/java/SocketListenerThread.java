/*
 * Runs off the MIDlet's thread: opens a server socket on port 9473, appends "OK" to the MIDlet's
 * form once listening, then blocks until a single client connects and sets keep-alive on that
 * connection.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;

final class SocketListenerThread extends Thread
{
    private final MagicConnector connector;

    SocketListenerThread(MagicConnector midlet) {
        this.connector = midlet;
    }

    public void run()
    {
        try {
            ServerSocketConnection connection =
                    (ServerSocketConnection)Connector.open(
                            "socket://:9473");
            MagicConnector.getOutput(connector).append("OK\n");
            SocketConnection socketConnection =
                    (SocketConnection)connection.acceptAndOpen();
            // The listening socket is closed right after the first accept, so no further clients
            // are taken, while the accepted connection stays open.
            connection.close();
            socketConnection.setSocketOption(
                    SocketConnection.KEEPALIVE, Integer.MAX_VALUE);
        } catch(Exception exception) {
            // On any failure only a stack trace is printed and the form is not updated.
            exception.printStackTrace();
        }
    }
}
