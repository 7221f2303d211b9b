#!/usr/bin/env python3
# Stand-in for the app's key server (Utils.ApiKeyUrl, .../api/mapapikeys.json), which can't be
# reached here. Serves the keys document from mapapikeys.json beside this script (placeholder
# keys, no real ones) on 127.0.0.1 for GET /api/mapapikeys.json, 404 for anything else, and logs
# each request line.
# Usage: python3 keyserver.py [port]   (default: env KEYSERVER_PORT, else 8089)
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

KEYS_PATH = "/api/mapapikeys.json"
KEYS_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "mapapikeys.json")


class KeyHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?", 1)[0] != KEYS_PATH:
            self.send_error(404)
            return
        # Read on each request, so an edited data file is served without a restart.
        with open(KEYS_FILE, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        sys.stdout.write("%s - %s\n" % (self.log_date_time_string(), format % args))
        sys.stdout.flush()


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("KEYSERVER_PORT", "8089"))
    server = HTTPServer(("127.0.0.1", port), KeyHandler)
    print("keyserver on http://127.0.0.1:%d%s" % (port, KEYS_PATH), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
