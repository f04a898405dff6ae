#!/usr/bin/env bash
# Starts the update stand-in server on 127.0.0.1 (python3 stdlib): [port] [versionCode] [versionName].
exec python3 "$(dirname "$0")/update_server.py" "$@"
