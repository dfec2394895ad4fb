#!/usr/bin/env python3
"""Stand-in for the IM server, which can't be had here: a plain relay.

Each client keeps one TCP link and speaks one JSON object a line:
  {"type": "login", "userId": ...}                      -> {"type": "login", "code": 0}
  {"type": "send", "to", "content", "typeu", "fp"}      -> {"type": "ack", "fp", "code"}
The receiver, when logged in, gets {"type": "msg", "from", "content", "typeu", "fp"} and the
sender code 0; otherwise the sender gets RECEIVER_OFFLINE.

Run: python3 stubs/im_relay.py [port]   (default 8901, on 127.0.0.1)
"""
import json
import socketserver
import sys
import threading

RECEIVER_OFFLINE = 4
NOT_LOGGED_IN = 5

users = {}
users_lock = threading.Lock()


class Client(socketserver.StreamRequestHandler):
    def setup(self):
        super().setup()
        self.lock = threading.Lock()
        self.user_id = None

    def write(self, obj):
        with self.lock:
            self.wfile.write((json.dumps(obj, ensure_ascii=False) + "\n").encode("utf-8"))
            self.wfile.flush()

    def handle(self):
        for line in self.rfile:
            message = json.loads(line)
            if message["type"] == "login":
                self.user_id = message["userId"]
                with users_lock:
                    users[self.user_id] = self
                self.write({"type": "login", "code": 0})
            elif message["type"] == "send":
                with users_lock:
                    receiver = users.get(message["to"])
                code = NOT_LOGGED_IN if self.user_id is None else RECEIVER_OFFLINE
                if self.user_id is not None and receiver is not None:
                    try:
                        receiver.write({"type": "msg", "from": self.user_id, "content": message["content"],
                                        "typeu": message["typeu"], "fp": message["fp"]})
                        code = 0
                    except OSError:
                        pass
                self.write({"type": "ack", "fp": message["fp"], "code": code})

    def finish(self):
        with users_lock:
            if users.get(self.user_id) is self:
                del users[self.user_id]
        super().finish()


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8901
    Server(("127.0.0.1", port), Client).serve_forever()
