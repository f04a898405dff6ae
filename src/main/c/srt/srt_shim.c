/* "srt" for System.loadLibrary: a shim that pulls in the system libsrt (Debian libsrt). */
