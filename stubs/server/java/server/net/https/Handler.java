/*
 * Stands in for the JDK's https handler in a JVM started with -Djava.protocol.handler.pkgs=server.net:
 * https://<host>/<path> goes as plain http://<host>/<path> to the local server (server.Server.route() sets
 * http.proxyHost/http.proxyPort), marked X-Forwarded-Proto: https. Without a routed server it refuses, so
 * nothing leaves this machine.
 */
package server.net.https;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return openConnection(u, null);
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host == null || port == null) throw new ConnectException("no local server routed for " + u);
        URLConnection c = new URL("http", u.getHost(), u.getPort(), u.getFile())
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port))));
        c.setRequestProperty("X-Forwarded-Proto", "https");
        return c;
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }
}
