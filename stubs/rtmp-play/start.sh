#!/usr/bin/env bash
# Stand-in RTMP source for the libsldp player: starts nginx-rtmp on 127.0.0.1:PORT and an ffmpeg
# that publishes a test file (made here, H.264 + AAC) in a loop to rtmp://127.0.0.1:PORT/live/test.
# Usage: start.sh [PORT] [DIR]   (defaults 19350, /tmp/rtmp-play-PORT); stop.sh [DIR] stops both.
# Needs: nginx, libnginx-mod-rtmp, ffmpeg.
set -euo pipefail
PORT="${1:-19350}"
DIR="${2:-/tmp/rtmp-play-$PORT}"
HERE="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$DIR"
if [ ! -s "$DIR/test.flv" ]; then
  ffmpeg -loglevel error -y -f lavfi -i testsrc=size=320x240:rate=25 \
    -f lavfi -i sine=frequency=440:sample_rate=44100 -t 10 \
    -c:v libx264 -preset ultrafast -tune zerolatency -g 25 -pix_fmt yuv420p \
    -c:a aac -b:a 64k -ac 2 -f flv "$DIR/test.flv"
fi
sed -e "s|@PORT@|$PORT|g" -e "s|@DIR@|$DIR|g" "$HERE/nginx.conf.in" > "$DIR/nginx.conf"
nginx -p "$DIR" -c "$DIR/nginx.conf" >"$DIR/nginx.out" 2>&1 &
echo $! > "$DIR/nginx.run.pid"
for _ in $(seq 1 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break
  sleep 0.1
done
ffmpeg -loglevel error -nostdin -re -stream_loop -1 -i "$DIR/test.flv" -c copy -f flv \
  "rtmp://127.0.0.1:$PORT/live/test" >"$DIR/ffmpeg.out" 2>&1 &
echo $! > "$DIR/ffmpeg.pid"
echo "rtmp://127.0.0.1:$PORT/live/test"
