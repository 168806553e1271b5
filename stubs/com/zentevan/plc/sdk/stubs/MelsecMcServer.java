package com.zentevan.plc.sdk.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.BitSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a Mitsubishi PLC's MC protocol port, since these machines have no PLC: a TCP server
 * on loopback answering the QnA-compatible 3E binary frames that MelsecMcNet sends, batch read
 * (0401) and batch write (1401) in word and bit units, of word devices such as D and the bit
 * device M, held in memory.
 */
public class MelsecMcServer {

    private static final int READ = 0x0401, WRITE = 0x1401;
    private static final byte M = (byte) 0x90;

    private final Map<Byte, BitSet> devices = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;

    public MelsecMcServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptClients);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptClients() {
        try {
            while (true) {
                Socket client = serverSocket.accept();
                daemon(() -> serve(client));
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[9];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[(head[7] & 0xFF) | (head[8] & 0xFF) << 8];
                in.readFully(body);
                byte[] data = answer(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
                // Response: subheader D000, the request's route (network, PC, I/O, station), data
                // length, end code (0 for success, C059 for a command this stand-in lacks), data.
                ByteBuffer reply = ByteBuffer.allocate(11 + (data == null ? 0 : data.length)).order(ByteOrder.LITTLE_ENDIAN);
                reply.put((byte) 0xD0).put((byte) 0).put(head, 2, 5).putShort((short) (reply.capacity() - 9));
                reply.putShort(data == null ? (short) 0xC059 : 0).put(data == null ? new byte[0] : data);
                socket.getOutputStream().write(reply.array());
            }
        } catch (IOException e) {
            // client gone
        }
    }

    /** Carries out one request (after the 9-byte head); returns the response data, or null for another command. */
    private byte[] answer(ByteBuffer request) {
        request.getShort(); // monitoring timer
        int command = request.getShort() & 0xFFFF;
        boolean bitUnits = request.getShort() == 1;
        int first = (request.getShort() & 0xFFFF) | (request.get() & 0xFF) << 16;
        byte code = request.get();
        int points = request.getShort() & 0xFFFF;
        if (command != READ && command != WRITE) {
            return null;
        }
        BitSet bits = devices.computeIfAbsent(code, c -> new BitSet());
        ByteBuffer data = ByteBuffer.allocate(bitUnits ? (points + 1) / 2 : points * 2).order(ByteOrder.LITTLE_ENDIAN);
        synchronized (bits) {
            for (int i = 0; i < points; i++) {
                // A bit unit is one point; a word unit is 16 points of a bit device from its head, or
                // one word device of 16 bits.
                int n = bitUnits ? first + i : code == M ? first + 16 * i : 16 * (first + i);
                // Bit units pack two points a byte, the first in the high nibble.
                int shift = i % 2 == 0 ? 4 : 0;
                if (command == WRITE && bitUnits) {
                    bits.set(n, (request.get(request.position() + i / 2) >> shift & 1) == 1);
                } else if (command == WRITE) {
                    short word = request.getShort();
                    for (int b = 0; b < 16; b++) {
                        bits.set(n + b, (word >> b & 1) == 1);
                    }
                } else if (bitUnits) {
                    data.put(i / 2, (byte) (data.get(i / 2) | (bits.get(n) ? 1 : 0) << shift));
                } else {
                    long[] word = bits.get(n, n + 16).toLongArray();
                    data.putShort((short) (word.length == 0 ? 0 : word[0]));
                }
            }
        }
        return command == READ ? data.array() : new byte[0];
    }
}
