#!/usr/bin/env python3
# Stand-in update server: GET / answers the offered version as JSON, GET /app.apk a file to download.
# Run: python3 update_server.py [port] [versionCode] [versionName]  (127.0.0.1, default 8809, 2, 4.0.5)
import http.server
import json
import sys

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8809
CODE = int(sys.argv[2]) if len(sys.argv) > 2 else 2
NAME = sys.argv[3] if len(sys.argv) > 3 else "4.0.5"
APK = bytes(range(256)) * 256  # 64 KiB stand-in package


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.startswith("/app.apk"):
            body, kind = APK, "application/vnd.android.package-archive"
        else:
            host = self.headers.get("Host", "127.0.0.1:%d" % PORT)
            body = json.dumps({"versionCode": CODE, "versionName": NAME,
                               "updateContent": "Version %s" % NAME,
                               "downloadUrl": "http://%s/app.apk" % host, "size": len(APK)}).encode()
            kind = "application/json"
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = http.server.ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("update server listening on 127.0.0.1:%d offering %d (%s)" % (server.server_address[1], CODE, NAME), flush=True)
    server.serve_forever()
