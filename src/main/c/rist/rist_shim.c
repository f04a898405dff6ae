/* "rist" for System.loadLibrary: a shim that pulls in the system librist (Debian librist). */
