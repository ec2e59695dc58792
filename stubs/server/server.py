#!/usr/bin/env python3
"""Stand-in for the app's remote servers: the ad config, the funny video list, the video search and
their media, all read from data/ and media/ beside this file.

Usage: python3 stubs/server/server.py PORT   (serves on 127.0.0.1:PORT until killed)
Names written "media/NAME" in the data files are answered as http://127.0.0.1:PORT/media/NAME.
"""
import email
import email.policy
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
MEDIA = os.path.join(HERE, "media")
PAGE_SIZE = 12
TYPES = {".png": "image/png", ".mp4": "video/mp4"}


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def absolute(value, base):
    """Turns every "media/NAME" string inside value into a full URL on this server."""
    if isinstance(value, dict):
        return {k: absolute(v, base) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute(v, base) for v in value]
    if isinstance(value, str) and value.startswith("media/"):
        return base + "/" + value
    return value


def form_fields(content_type, body):
    """Fields of a multipart/form-data body, as {name: text}."""
    message = email.message_from_bytes(
        b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body, policy=email.policy.HTTP)
    fields = {}
    for part in message.iter_parts():
        name = part.get_param("name", header="content-disposition")
        if name:
            fields[name] = part.get_payload(decode=True).decode("utf-8")
    return fields


def search(term, page):
    """One page of the catalogue entries whose title or tags contain term; "Latest" matches all."""
    entries = load("catalogue.json")
    if term.lower() != "latest":
        term = term.lower()
        entries = [e for e in entries
                   if term in e["title"].lower() or any(term in t.lower() for t in e["tags"])]
    entries.sort(key=lambda e: e["date"], reverse=True)
    start = (page - 1) * PAGE_SIZE
    return [{k: e[k] for k in ("title", "thumbnail", "video", "date")}
            for e in entries[start:start + PAGE_SIZE]]


class Handler(BaseHTTPRequestHandler):

    def base(self):
        host, port = self.server.server_address[:2]
        return "http://%s:%d" % (host, port)

    def send(self, status, body=b"", content_type="application/json"):
        self.send_response(status)
        if body:
            self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, value):
        self.send(200, json.dumps(absolute(value, self.base())).encode("utf-8"))

    def do_GET(self):
        name = self.path.split("?")[0][len("/media/"):]
        path = os.path.join(MEDIA, name)
        if (self.path.startswith("/media/") and "/" not in name and ".." not in name
                and os.path.isfile(path)):
            with open(path, "rb") as f:
                data = f.read()
            self.send(200, data, TYPES.get(os.path.splitext(name)[1], "application/octet-stream"))
        else:
            self.send(404)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length)
        path = self.path.split("?")[0]
        if path == "/addmob_admin/ads.php":
            package = form_fields(self.headers.get("Content-Type", ""), body).get("package_name")
            config = load("ads.json").get(package)
            if config is None:
                self.send(204)
            else:
                self.send_json(config)
        elif path == "/addmob_admin/video.php":
            self.send_json(load("funny.json"))
        elif path in ("/api/videos/category", "/api/videos/search"):
            request = json.loads(body or b"{}")
            self.send_json({"msg": search(str(request.get("search", "")), int(request.get("page", 1)))})
        else:
            self.send(404)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
