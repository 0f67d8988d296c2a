// Replacement for the camera's Wi-Fi provisioning port (a TCP port on the camera's own access
// point): a listener on 127.0.0.1 that reads the frames [tag, 0, length, payload] it is sent and
// tells what they carry.
package com.application;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProvisioningPort {
    private final ServerSocket server;
    /** What each frame carried, in the order received, e.g. "F5 SSID^password: home^pw". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public ProvisioningPort() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::accept, "ProvisioningPort");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept(); DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int tag = in.readUnsignedByte();
                    in.readUnsignedByte();
                    byte[] payload = new byte[in.readUnsignedByte()];
                    in.readFully(payload);
                    String frame = String.format("%02X %s: %s", tag, meaning(tag), new String(payload, StandardCharsets.UTF_8));
                    received.add(frame);
                    System.out.println("camera provisioning port: " + frame);
                }
            } catch (EOFException e) {
                // the sender closed: one connection a frame
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String meaning(int tag) {
        switch (tag) {
            case 0xF7: return "type";
            case 0xF8: return "start";
            case 0xF6: return "TMS";
            case 0xF9: return "port";
            case 0xF5: return "SSID (or SSID^password)";
            case 0xF4: return "password";
            default: return "unknown";
        }
    }
}
