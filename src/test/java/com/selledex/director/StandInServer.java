package com.selledex.director;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Starts a stand-in server of stubs/ (its start.sh) on a free 127.0.0.1 port and keeps what it prints.
public final class StandInServer implements AutoCloseable {
    public final int port;
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private final Process process;

    public StandInServer(String name, String... args) throws IOException, InterruptedException {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        List<String> cmd = new ArrayList<>(List.of("bash", "stubs/" + name + "/start.sh", String.valueOf(port)));
        cmd.addAll(List.of(args));
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!await("listening", 30000)) throw new IOException(name + " did not start: " + lines);
    }

    // Whether a printed line holding text shows up within ms.
    public boolean await(String text, long ms) throws InterruptedException {
        return awaitCount(text, 1, ms);
    }

    public boolean awaitCount(String text, int count, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (count(text) < count) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
        return true;
    }

    public int count(String text) {
        synchronized (lines) {
            return (int) lines.stream().filter(l -> l.contains(text)).count();
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
