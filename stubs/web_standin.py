#!/usr/bin/env python3
"""Stand-in for the ranking server and the real-name service, which can't be had here.

  GET ...?action=ranking                                   the players of stubs/ranking.json
                                                           (name, win, fail), most wins first
  GET /api/realname/userStatus/checkIdCard?deviceId&idCard&name
                                                           records the device as verified when the
                                                           name is not empty and the id number has
                                                           18 characters; refuses otherwise
  GET /api/realname/userStatus/fcmShow?deviceId            data.status 1 for a verified device, else 0

Run: python3 stubs/web_standin.py [port]   (default 8099, on 127.0.0.1)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

RANKING = os.path.join(os.path.dirname(os.path.abspath(__file__)), "ranking.json")
verified = set()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if query.get("action") == "ranking":
            with open(RANKING, encoding="utf-8") as f:
                answer = sorted(json.load(f), key=lambda player: player["win"], reverse=True)
        elif url.path.endswith("/checkIdCard"):
            if query.get("name") and len(query.get("idCard", "")) == 18:
                verified.add(query.get("deviceId"))
                answer = {"code": 0, "msg": "认证成功"}
            else:
                answer = {"code": 1, "msg": "姓名或身份证号有误"}
        elif url.path.endswith("/fcmShow"):
            status = 1 if query.get("deviceId") in verified else 0
            answer = {"code": 0, "msg": "ok", "data": {"status": status, "level": 0}}
        else:
            self.send_error(404)
            return
        body = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
