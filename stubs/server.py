#!/usr/bin/env python3
"""Stand-in for the app's own back end, which can't be had here (standard library only).

    python3 stubs/server.py POSTS.json PORT

GET /posts serves the posts it was started with as the JSON list that model.Post reads.
POST /like, /dis_like or /favourite with the form fields id and count stores that count on the
post, so the next list shows it. Counts live in memory until the server stops."""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(sys.argv[1], encoding='utf-8') as f:
    posts = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path != '/posts':
            return self.send_error(404)
        self.reply(posts)

    def do_POST(self):
        field = self.path.strip('/')
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode())
        post = next((p for p in posts if p['id'] == form.get('id', [''])[0]), None)
        if field not in ('like', 'dis_like', 'favourite') or post is None:
            return self.send_error(404)
        try:
            post[field] = str(int(form['count'][0]))
        except (KeyError, ValueError):
            return self.send_error(400)
        self.reply(post)

    def reply(self, body):
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


ThreadingHTTPServer(('localhost', int(sys.argv[2])), Handler).serve_forever()
