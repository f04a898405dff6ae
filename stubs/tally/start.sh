#!/usr/bin/env bash
# Starts the tally stand-in server on 127.0.0.1:${1:-9008} (python3 stdlib); further arguments go to it.
exec python3 "$(dirname "$0")/tally_server.py" "${@:-9008}"
