#!/usr/bin/env python3
# Stand-in tally server: frames of a 4-byte big-endian length and JSON text; logs each and answers.
# Run: python3 tally_server.py [port] [--drop-after N]  (127.0.0.1:9008; --drop-after N drops each connection after N frames)
import json
import socketserver
import struct
import sys
import threading

PORT = int(sys.argv[1]) if len(sys.argv) > 1 and sys.argv[1].isdigit() else 9008
DROP_AFTER = int(sys.argv[sys.argv.index("--drop-after") + 1]) if "--drop-after" in sys.argv else 0
lock = threading.Lock()
channels = {}  # connection -> channel it joined


def log(*args):
    print(*args, flush=True)


def send(sock, obj):
    body = json.dumps(obj).encode("utf-8")
    sock.sendall(struct.pack(">I", len(body)) + body)


class Handler(socketserver.BaseRequestHandler):
    def read_exact(self, n):
        data = b""
        while len(data) < n:
            chunk = self.request.recv(n - len(data))
            if not chunk:
                raise ConnectionError("closed")
            data += chunk
        return data

    def handle(self):
        peer = "%s:%d" % self.client_address
        log("connected", peer)
        frames = 0
        try:
            while True:
                (length,) = struct.unpack(">I", self.read_exact(4))
                text = self.read_exact(length).decode("utf-8")
                frames += 1
                log("recv", peer, text)
                try:
                    msg = json.loads(text)
                except ValueError:
                    send(self.request, {"cmd": "error", "data": "not JSON"})
                    continue
                cmd = msg.get("cmd")
                if cmd == "join":
                    with lock:
                        channels[self.request] = msg.get("data")
                    send(self.request, {"cmd": "joined", "data": msg.get("data")})
                elif cmd == "switch":
                    # tells every client of the same channel which slots are on program and preview
                    with lock:
                        same = [s for s, c in channels.items() if c == channels.get(self.request)]
                    for s in same:
                        send(s, {"cmd": "tally", "data": msg.get("data")})
                elif cmd == "server ping":
                    send(self.request, {"cmd": "pong", "data": ""})
                else:
                    send(self.request, {"cmd": "unknown", "data": cmd})
                if DROP_AFTER and frames >= DROP_AFTER:
                    log("dropping", peer)
                    break
        except (ConnectionError, OSError):
            pass
        finally:
            with lock:
                channels.pop(self.request, None)
            log("closed", peer)


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == "__main__":
    with Server(("127.0.0.1", PORT), Handler) as server:
        log("tally server listening on 127.0.0.1:%d" % server.server_address[1])
        server.serve_forever()
