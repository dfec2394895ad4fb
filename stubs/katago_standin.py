#!/usr/bin/env python3
"""Stand-in for the KataGo analysis engine, which can't be had here.

It reads one JSON query a line on stdin and answers each on stdout, computed from the query
alone: it places initialStones, plays moves with captures, and scores the position by area
(stones, plus empty regions that touch one colour only). It answers with id, turnNumber,
rootInfo.scoreLead (White's lead, komi counted) and, with includeOwnership, ownership
(+1 White, -1 Black, 0 neither, row-major from the top row). It does not search.

Run: python3 stubs/katago_standin.py
"""
import json
import sys

COLUMNS = "ABCDEFGHJKLMNOPQRSTUVWXYZ"


def point(gtp, size):
    """GTP point to (x, y) with y = 0 the top row; None for a pass."""
    if gtp.lower() == "pass":
        return None
    return COLUMNS.index(gtp[0].upper()), size - int(gtp[1:])


def neighbours(x, y, size):
    for nx, ny in ((x + 1, y), (x - 1, y), (x, y + 1), (x, y - 1)):
        if 0 <= nx < size and 0 <= ny < size:
            yield nx, ny


def group(board, start, size):
    """The points connected to start through its own colour, and the colours that border them."""
    colour = board[start]
    seen, todo, border = {start}, [start], set()
    while todo:
        p = todo.pop()
        for n in neighbours(p[0], p[1], size):
            if board[n] == colour and n not in seen:
                seen.add(n)
                todo.append(n)
            elif board[n] != colour:
                border.add(board[n])
    return seen, border


def play(board, colour, p, size):
    board[p] = colour
    other = "W" if colour == "B" else "B"
    for n in neighbours(p[0], p[1], size):
        if board[n] == other:
            stones, border = group(board, n, size)
            if "." not in border:
                for s in stones:
                    board[s] = "."
    stones, border = group(board, p, size)
    if "." not in border:
        for s in stones:
            board[s] = "."


def analyse(query):
    size = query.get("boardXSize", 19)
    board = {(x, y): "." for x in range(size) for y in range(size)}
    for colour, gtp in query.get("initialStones", []):
        board[point(gtp, size)] = colour.upper()
    moves = query.get("moves", [])
    for colour, gtp in moves:
        p = point(gtp, size)
        if p is not None:
            play(board, colour.upper(), p, size)
    owner = {}
    for p, colour in board.items():
        if colour != ".":
            owner[p] = colour
        elif p not in owner:
            region, border = group(board, p, size)
            region_owner = border.pop() if len(border) == 1 else "."
            for q in region:
                owner[q] = region_owner
    black = sum(1 for c in owner.values() if c == "B")
    white = sum(1 for c in owner.values() if c == "W")
    answer = {
        "id": query.get("id"),
        "turnNumber": len(moves),
        "rootInfo": {"scoreLead": white - black + query.get("komi", 7.5), "visits": 0},
    }
    if query.get("includeOwnership"):
        value = {"W": 1.0, "B": -1.0, ".": 0.0}
        answer["ownership"] = [value[owner[(x, y)]] for y in range(size) for x in range(size)]
    return answer


if __name__ == "__main__":
    for line in sys.stdin:
        if line.strip():
            print(json.dumps(analyse(json.loads(line))), flush=True)
