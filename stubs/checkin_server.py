#!/usr/bin/env python3
"""Stand-in for the check-in server that CheckInApi talks to (the real one can't be had here).

Serves POST /checkIn/NAME/ on 127.0.0.1 for login, tokenValid, getInstancesAndEvents,
getEventStats, searchByText, getGuestDetails, checkinByBarcode and checkoutByBarcode. It reads the
form bodies that CheckInApi sends and answers JSON with a returnCode, working on the data file
beside it (or the one given): a user, instances with events and tags, guests with their tickets.
Check-ins live in memory for as long as the server runs.

    python3 stubs/checkin_server.py PORT [DATA_FILE]
"""
import json
import os
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs


class CheckinState:
    def __init__(self, data):
        self.data = data
        self.token = None
        self.used = set()        # barcodes of tickets that are checked in
        self.visited = set()     # guests that have checked in at least once
        self.tags = {}           # barcode -> tag ids chosen at check-in

    def events(self, instance_id):
        for instance in self.data["instances"]:
            if instance["instanceId"] == instance_id:
                return instance["events"]
        return None

    def ticket_json(self, ticket):
        now = time.time()
        return {"name": ticket["name"], "barcode": ticket["barcode"], "start": ticket["start"],
                "end": ticket["end"], "valid": ticket["valid"],
                "entwertet": ticket["barcode"] in self.used,
                "currentlyValid": int(ticket["start"]) <= now <= int(ticket["end"])}

    def guest_json(self, guest):
        present = any(t["barcode"] in self.used for t in guest["tickets"])
        keys = ("guestId", "displayStringShort", "displayStringLong", "gender", "guestCategory",
                "internalGuestCategory", "foto", "fotoThumb")
        return dict({k: guest[k] for k in keys}, presence="present" if present else "absent")

    def handle(self, name, form):
        if name == "login":
            user = self.data["user"]
            if form.get("user") != user["name"] or form.get("password") != user["password"]:
                return {"returnCode": 402}
            self.token = secrets.token_hex(16)
            return {"returnCode": 200, "token": self.token}
        if self.token is None or form.get("token") != self.token:
            return {"returnCode": 450}
        if name == "tokenValid":
            return {"returnCode": 200}
        if name == "getInstancesAndEvents":
            return {"returnCode": 200, "instances": self.data["instances"]}
        events = self.events(form.get("instanceId"))
        if events is None:
            return {"returnCode": 430}
        event = next((e for e in events if e["eventId"] == form.get("eventId")), None)
        if event is None:
            return {"returnCode": 440}
        guests = [g for g in self.data["guests"] if g["eventId"] == event["eventId"]]
        if name == "getEventStats":
            present = [g for g in guests if any(t["barcode"] in self.used for t in g["tickets"])]
            chosen = [tag for g in present for t in g["tickets"] for tag in self.tags.get(t["barcode"], [])]
            return {"returnCode": 200, "name": event["name"], "date": event["date"],
                    "presentGuests": str(len([g for g in guests if g["guestId"] in self.visited])),
                    "expectedGuests": str(len(guests)), "stillPresentGuests": str(len(present)),
                    "tags": [{"name": tag["displayString"], "count": str(chosen.count(tag["tagId"]))}
                             for tag in event["tags"]]}
        if name == "searchByText":
            text = form.get("searchString", "").lower()
            return {"returnCode": 200, "guests": [self.guest_json(g) for g in guests
                                                  if text in g["displayStringLong"].lower()]}
        if name == "getGuestDetails":
            guest = next((g for g in guests if g["guestId"] == form.get("guestId")), None)
            if guest is None:
                return {"returnCode": 420}
            return {"returnCode": 200, "guest": self.guest_json(guest),
                    "tickets": [self.ticket_json(t) for t in guest["tickets"]]}
        if name in ("checkinByBarcode", "checkoutByBarcode"):
            return self.check(name == "checkinByBarcode", event, form)
        return {"returnCode": 500}

    def check(self, checkin, event, form):
        barcode = form.get("barcode")
        owner = next(((g, t) for g in self.data["guests"] for t in g["tickets"]
                      if t["barcode"] == barcode), None)
        if owner is None:
            return {"returnCode": 401}
        guest, ticket = owner
        if guest["eventId"] != event["eventId"]:
            return {"returnCode": 402}
        if not ticket["valid"]:
            return {"returnCode": 400}
        if not self.ticket_json(ticket)["currentlyValid"]:
            return {"returnCode": 403}
        if checkin == (barcode in self.used):
            return {"returnCode": 404} if checkin else \
                {"returnCode": 404, "returnCodeMessage": "Ticket is not checked in"}
        if checkin:
            self.used.add(barcode)
            self.visited.add(guest["guestId"])
            self.tags[barcode] = json.loads(form.get("tags") or "[]")
        else:
            self.used.discard(barcode)
        return {"returnCode": 200, "guest": self.guest_json(guest), "ticket": self.ticket_json(ticket),
                "ticketValid": True, "checkinType": "checkin" if checkin else "checkout",
                "pushMessage": guest["pushMessage"] if checkin else ""}


def serve(port, data_file):
    with open(data_file, encoding="utf-8") as f:
        state = CheckinState(json.load(f))

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            parts = self.path.strip("/").split("/")
            body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
            form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
            if len(parts) != 2 or parts[0] != "checkIn":
                self.send_error(404)
                return
            answer = json.dumps(state.handle(parts[1], form)).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(answer)))
            self.end_headers()
            self.wfile.write(answer)

    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("check-in stand-in listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    here = os.path.dirname(os.path.abspath(__file__))
    serve(int(sys.argv[1]), sys.argv[2] if len(sys.argv) > 2 else os.path.join(here, "checkin_data.json"))
