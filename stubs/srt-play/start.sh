#!/usr/bin/env bash
# Stand-in SRT source for the libsldp player: srt-live-transmit listens on srt://127.0.0.1:PORT and
# serves the MPEG-TS that ffmpeg sends it over UDP from a test file made here (H.264 + AAC, looped).
# Usage: start.sh [PORT] [DIR]   (defaults 19402, /tmp/srt-play-PORT); stop.sh [DIR] stops both.
# Needs: srt-tools, ffmpeg.
set -euo pipefail
PORT="${1:-19402}"
DIR="${2:-/tmp/srt-play-$PORT}"
UDP=$((PORT + 1))
mkdir -p "$DIR"
if [ ! -s "$DIR/test.ts" ]; then
  ffmpeg -loglevel error -y -f lavfi -i testsrc=size=320x240:rate=25 \
    -f lavfi -i sine=frequency=440:sample_rate=44100 -t 10 \
    -c:v libx264 -preset ultrafast -tune zerolatency -g 25 -pix_fmt yuv420p \
    -c:a aac -b:a 64k -ac 2 -f mpegts "$DIR/test.ts"
fi
srt-live-transmit -q "udp://127.0.0.1:$UDP" "srt://127.0.0.1:$PORT?mode=listener" >"$DIR/slt.out" 2>&1 &
echo $! > "$DIR/slt.pid"
ffmpeg -loglevel error -nostdin -re -stream_loop -1 -i "$DIR/test.ts" -c copy -f mpegts \
  "udp://127.0.0.1:$UDP?pkt_size=1316" >"$DIR/ffmpeg.out" 2>&1 &
echo $! > "$DIR/ffmpeg.pid"
echo "srt://127.0.0.1:$PORT"
