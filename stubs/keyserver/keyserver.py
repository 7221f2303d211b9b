#!/usr/bin/env python3
# Stand-in for the app's key server (Utils.ApiKeyUrl, .../api/mapapikeys.json), which can't be
# reached here. Serves the keys document from mapapikeys.json beside this script (placeholder
# keys, no real ones) on 127.0.0.1 for GET /api/mapapikeys.json, 404 for anything else, and logs
# each request line.
# It also stands in for the elevation web service (Utils.ElevationUrl), which needs a real key and
# terrain data that can't be had here: GET /maps/api/elevation/json?locations=lat,lng|...&key=K
# answers one result per location, in order, from a synthetic terrain (a smooth formula, not real
# heights), or REQUEST_DENIED when K is not one of the elevation keys in mapapikeys.json.
# Usage: python3 keyserver.py [port]   (default: env KEYSERVER_PORT, else 8089)
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

KEYS_PATH = "/api/mapapikeys.json"
KEYS_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "mapapikeys.json")
ELEVATION_PATH = "/maps/api/elevation/json"


def synthetic_terrain(lat, lng):
    """Height in metres of a made-up rolling land: waves about 5 km long on a 1000 m plateau."""
    return 1000 + 400 * math.sin(lat * 2 * math.pi / 0.05) + 300 * math.cos(lng * 2 * math.pi / 0.07)


def elevations(query):
    with open(KEYS_FILE) as f:
        keys = [entry["key"] for entry in json.load(f)["elevation"]]
    if query.get("key", [""])[0] not in keys:
        return {"status": "REQUEST_DENIED", "results": []}
    results = []
    for location in query.get("locations", [""])[0].split("|"):
        lat, lng = (float(part) for part in location.split(","))
        results.append({"elevation": synthetic_terrain(lat, lng), "location": {"lat": lat, "lng": lng}, "resolution": 30.0})
    return {"status": "OK", "results": results}


class KeyHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == ELEVATION_PATH:
            body = json.dumps(elevations(parse_qs(url.query))).encode()
        elif url.path == KEYS_PATH:
            # Read on each request, so an edited data file is served without a restart.
            with open(KEYS_FILE, "rb") as f:
                body = f.read()
        else:
            self.send_error(404)
            return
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
    print("keyserver on http://127.0.0.1:%d%s and %s" % (port, KEYS_PATH, ELEVATION_PATH), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
