package com.amazon.csapp.core.connectivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A Wi-Fi sign-in portal in front of the default website host (http://127.0.0.1), as a portal
 * intercepts plain HTTP: the JVM's proxy route sends that address to a one-shot loopback socket on
 * a free port, which answers the next request with the given status line. Port 80 and other tests'
 * ports stay untouched; close() puts the host's proxy route back.
 */
public final class LoopbackPortal implements AutoCloseable {
    private final ProxySelector hostProxies = ProxySelector.getDefault();
    private final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private final FutureTask<String> request = new FutureTask<>(this::answer);
    private final String status;

    public LoopbackPortal(String status) throws IOException {
        this.status = status;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) && uri.getPort() == -1
                        ? new Proxy(Proxy.Type.HTTP, socket.getLocalSocketAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        new Thread(request).start();
    }

    private String answer() throws IOException {
        try (Socket exchange = socket.accept()) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(exchange.getInputStream(),
                    StandardCharsets.US_ASCII));
            final String line = in.readLine();
            while (!in.readLine().isEmpty()) {
                // the request's headers
            }
            exchange.getOutputStream().write(("HTTP/1.1 " + status + "\r\nLocation: http://127.0.0.1:1/login\r\n"
                    + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            return line;
        }
    }

    /** The request line the portal got. */
    public String request() throws Exception {
        return request.get();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        ProxySelector.setDefault(hostProxies);
    }
}
