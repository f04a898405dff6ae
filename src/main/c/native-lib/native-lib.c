/* "native-lib", loaded by MainActivity: no native method binds to it, so it holds none. */
