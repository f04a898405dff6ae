package com.dorsara.libstream;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

// Starts and stops the loopback stand-in servers under stubs/ for the libstream tests.
public final class StubServers {
    private StubServers() {}

    private static Thread clock;

    /**
     * Robolectric's SystemClock stands still unless a looper is idled forward, and
     * ConnectionManager's selector thread paces itself by it: keep it moving with real time.
     */
    public static synchronized void runClock() {
        if (clock != null) return;
        clock = new Thread(() -> {
            while (true) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        clock.setDaemon(true);
        clock.start();
    }

    /** Waits up to 10 s for a process to listen on the loopback port (ss -lnt, or -lnu for UDP). */
    public static void awaitListening(int port, boolean udp) throws Exception {
        for (int i = 0; i < 100; i++) {
            Process ss = new ProcessBuilder("ss", udp ? "-lnu" : "-lnt").start();
            String out = new String(ss.getInputStream().readAllBytes());
            ss.waitFor();
            if (out.contains("127.0.0.1:" + port + " ")) return;
            Thread.sleep(100);
        }
        throw new AssertionError("nothing listens on " + port);
    }

    /** The codec names ffprobe finds in a media file, a line each. */
    public static String codecs(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", file.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String codecs = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        return codecs;
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static File tempDir(String prefix) throws IOException {
        return Files.createTempDirectory(prefix).toFile();
    }

    /** Runs a stubs/ script with a time bound; fails the test when it does not succeed. */
    public static void run(String script, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(script).getAbsolutePath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        if (!p.waitFor(20, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(script + " timed out");
        }
        String out = new String(p.getInputStream().readAllBytes());
        if (p.exitValue() != 0) throw new AssertionError(script + " failed: " + out);
    }
}
