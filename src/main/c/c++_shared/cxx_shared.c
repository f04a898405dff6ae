/* Stand-in for the Android NDK C++ runtime that SrtSender loads first: the JVM host needs none. */
