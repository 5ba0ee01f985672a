# A stand-in for HorseApp's PHP backend (/horseapp/*.php) and its Firebase custom-token function
# (/auth), for running and testing the app on this machine (127.0.0.1). Standard library only.
# Start: python3 stubs/server/server.py [--port 8089] [--data PATH]
# It keeps its data for real in a JSON file (default: data.json beside this file) and writes the
# file back after each change. Each endpoint reads the fields that the app's call site sends and
# answers in the shape that the app parses: {"response": {"status": "true"}, "data": ...}, every
# value as text; a wrong password, an unknown user or a missing field gets
# {"response": {"status": "false"}, "data": {}}. An inactive user is told its Status by login and
# whenonline, and is refused (status "false") by the other endpoints. GET /auth with HTTP Basic
# credentials answers {"token": ...} (an HMAC of the user's id with the data file's TokenSecret) or 401.
# Times: a location row stores "MinutesAgo" and a battery record "DaysAgo", and a unit stores
# "RenewalInDays": offsets from the time of the request, so the shipped data always reads as recent.
import argparse
import base64
import datetime
import hashlib
import hmac
import json
import math
import os
import struct
import zlib
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

MONTHS = ["January", "February", "March", "April", "May", "June", "July", "August", "September",
          "October", "November", "December"]
BATTERY_COLORS = {"GOOD": "#4CAF50", "LOW": "#FFC107"}
# The app gives a location it adds locally an id from 1000000 up (INITIAL_NORMAL_LOCATION_ID).
LOCAL_ID_START = 1000000

data = {}
data_path = ""


class Refused(Exception):
    """A missing field, an unknown or inactive user: answered with status "false"."""


def save():
    tmp = data_path + ".tmp"
    with open(tmp, "w", encoding="utf-8") as f:
        json.dump(data, f, ensure_ascii=False, indent=1)
        f.write("\n")
    os.replace(tmp, data_path)


def text(value):
    if isinstance(value, bool):
        return "true" if value else "false"
    if isinstance(value, dict):
        return {k: text(v) for k, v in value.items()}
    return str(value)


def answer(payload):
    return {"response": {"status": "true"}, "data": payload}


def need(params, *keys):
    try:
        values = [params[k] for k in keys]
    except (KeyError, TypeError):
        raise Refused()
    return values[0] if len(values) == 1 else values


def find_user(user_id, active=True):
    for user in data["Users"]:
        if user["Users_ID"] == str(user_id) and (not active or user["Status"] == "Active"):
            return user
    raise Refused()


def check_login(username, password):
    for user in data["Users"]:
        if user["Username"] == username and hmac.compare_digest(user["Password"].encode(),
                                                                password.encode()):
            return user
    return None


def rows_of(user, kind="Units"):
    """The user's own rows of data[kind] (Units, NormalLocations or CenterLocations)."""
    return [r for r in data[kind] if r["Users_ID"] == user["Users_ID"]]


def pick(row, keys):
    return {k: text(row[k]) for k in keys}


def center_of(unit):
    return next((c for c in data["CenterLocations"] if c["UnitNo"] == unit["UnitNo"]), None)


def km_between(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def at(minutes_ago):
    moment = datetime.datetime.now() - datetime.timedelta(minutes=minutes_ago)
    return moment.strftime("%Y-%m-%d %H:%M:%S")


def normal_rows(user):
    keys = ["Lat", "Lon", "NameLatin", "NameCyrillic", "RelLocationId"]
    return [pick(n, keys) for n in rows_of(user, "NormalLocations")]


def center_rows(user):
    keys = ["Lat", "Lon", "UnitNo", "NameLatin", "NameCyrillic", "Radius", "CircleFill",
            "CircleOpacity", "CircleBorder", "RelLocationId"]
    return [pick(c, keys) for c in rows_of(user, "CenterLocations")]


def info_rows(user):
    keys = ["UnitNo", "UnitName", "Email", "Mobile1", "Mobile2", "Desc"]
    return {"Info": [pick(u, keys) for u in rows_of(user)]}


def login(p, req):
    user = check_login(*need(p, "username", "password"))
    if user is None:
        raise Refused()
    return answer({"Status": user["Status"], "Username": user["Username"],
                   "Users_ID": user["Users_ID"]})


def table(p, req):
    """Each unit's rows of the last Hours hours, newest first; Boundary and SubMessage from the
    unit's center circle (Radius in km)."""
    user_id, hours = need(p, "UserId", "Hours")
    user = find_user(user_id)
    limit = int(hours) * 60
    units = []
    for unit in rows_of(user):
        center = center_of(unit)
        rows = sorted((r for r in unit["Locations"] if r["MinutesAgo"] <= limit),
                      key=lambda r: r["MinutesAgo"])
        out = []
        for i, r in enumerate(rows):
            boundary, sub = -1, ""
            if center:
                km = km_between(r["Lat"], r["Lon"], center["Lat"], center["Lon"])
                boundary = 1 if km <= center["Radius"] else 0
                sub = "%.1f km from %s" % (km, center["NameLatin"])
            out.append(text({
                "Message": r["Message"], "SubMessage": sub, "DateTime": at(r["MinutesAgo"]),
                "Status": r["Status"], "BatteryState": r["BatteryState"], "Lat": r["Lat"],
                "Lon": r["Lon"], "MarkerText": unit["MarkerText"], "MarkerBg": unit["MarkerBg"],
                "CellBg": unit["CellBg"], "CellText": unit["CellText"],
                "CircleBg": unit["CircleBg"], "CircleText": unit["CircleText"],
                "CircleLabel": unit["CircleLabel"], "MarkerLabel": i + 1, "Boundary": boundary}))
        units.append({"UnitNo": unit["UnitNo"], "data": out})
    reply = answer(units)
    reply["Center"] = text(user["Center"])
    return reply


def when_online(p, req):
    """Records the install (UUID and messaging token) and answers the account's status and
    limits; an inactive user gets its status too, so that the app logs out."""
    user_id, uuid, token = need(p, "UserId", "UUID", "Token")
    user = find_user(user_id, active=False)
    user["Installs"][uuid] = {"Token": token, "LastSeen": at(0)}
    save()
    keys = ["Status", "HorseReg", "HorseReg_MB", "HorseReg_HorseNumber", "AllowedTile", "Info",
            "InfoDetail"]
    return answer(pick(user, keys))


def service_status(p, req):
    """TransmissionTime is the unit's latest location row; the colour follows the renewal date."""
    user = find_user(need(p, "UserId"))
    rows = []
    today = datetime.date.today()
    for unit in rows_of(user):
        days = unit["RenewalInDays"]
        latest = min((r["MinutesAgo"] for r in unit["Locations"]), default=None)
        rows.append(text({
            "UnitNo": unit["UnitNo"],
            "RenewalDate": (today + datetime.timedelta(days=days)).isoformat(),
            "TransmissionTime": at(latest) if latest is not None else "",
            "SMSTime": unit["SMSTime"], "SMSCredit": unit["SMSCredit"],
            "Information": unit["Information"],
            "StatusColor": "#FFCDD2" if days < 0 else "#FFF9C4" if days <= 30 else "#C8E6C9"}))
    return answer(rows)


def locations(p, req):
    user = find_user(need(p, "UserId"))
    return answer({"NormalLoc": normal_rows(user), "CenterLoc": center_rows(user)})


def sync_info(p, req):
    """A form with UserId reads the units' info; a JSON body {Users_ID, Data} first stores the
    posted info of the user's own units (matched by UnitNo)."""
    if "Users_ID" not in p:
        return answer(info_rows(find_user(need(p, "UserId"))))
    user_id, rows = need(p, "Users_ID", "Data")
    user = find_user(user_id)
    keys = ["UnitName", "Email", "Mobile1", "Mobile2", "Desc", "UpdatedAt"]
    posted = {need(r, "UnitNo"): dict(zip(keys, need(r, *keys))) for r in rows}
    for unit in rows_of(user):
        unit.update(posted.get(unit["UnitNo"], {}))
    save()
    return answer(info_rows(user))


def sync_normal(p, req):
    """The posted list is the user's list from now on: rows keep their server id, a row added on
    the phone (a local id, or one this server doesn't hold for the user) gets a new server id,
    and rows that are not posted are deleted."""
    user_id, rows = need(p, "Users_ID", "Data")
    user = find_user(user_id)
    mine = {n["RelLocationId"] for n in rows_of(user, "NormalLocations")}
    next_id = max([n["RelLocationId"] for n in data["NormalLocations"]], default=0) + 1
    kept = []
    for r in rows:
        rel_id, lat, lon, latin, cyrillic, updated = need(
            r, "RelLocationId", "Lat", "Lon", "NameLatin", "NameCyrillic", "UpdatedAt")
        rel_id = int(rel_id)
        if rel_id >= LOCAL_ID_START or rel_id not in mine:
            rel_id, next_id = next_id, next_id + 1
        kept.append({"RelLocationId": rel_id, "Users_ID": user["Users_ID"],
                     "NameLatin": latin, "NameCyrillic": cyrillic, "Lat": float(lat),
                     "Lon": float(lon), "UpdatedAt": int(updated)})
    data["NormalLocations"] = [n for n in data["NormalLocations"]
                               if n["Users_ID"] != user["Users_ID"]] + kept
    save()
    return answer({"NormalLoc": normal_rows(user)})


def sync_center(p, req):
    """Centers belong to units and the app can only edit them: each posted center updates the
    user's center with its RelLocationId; none is added or deleted."""
    user_id, rows = need(p, "Users_ID", "Data")
    user = find_user(user_id)
    changes = {}
    for r in rows:
        rel_id, lat, lon, radius, fill, opacity, border, latin, cyrillic, updated = need(
            r, "RelLocationId", "Lat", "Lon", "Radius", "CircleFill", "CircleOpacity",
            "CircleBorder", "NameLatin", "NameCyrillic", "UpdatedAt")
        changes[int(rel_id)] = {
            "Lat": float(lat), "Lon": float(lon), "Radius": int(radius), "CircleFill": fill,
            "CircleOpacity": float(opacity), "CircleBorder": border, "NameLatin": latin,
            "NameCyrillic": cyrillic, "UpdatedAt": int(updated)}
    for center in rows_of(user, "CenterLocations"):
        center.update(changes.get(center["RelLocationId"], {}))
    save()
    return answer({"CenterLoc": center_rows(user)})


def battery_statistic(p, req):
    """One unit's daily battery records grouped by month, newest first. As the app's code notes,
    "response" and "data" come as JSON text inside the outer object here."""
    unit_no = need(p, "UnitNo")
    unit = next((u for u in data["Units"] if u["UnitNo"] == unit_no), None)
    if unit is None:
        raise Refused()
    months = {}
    today = datetime.date.today()
    for r in sorted(unit["Battery"], key=lambda r: r["DaysAgo"]):
        day = today - datetime.timedelta(days=r["DaysAgo"])
        months.setdefault("%s %d" % (MONTHS[day.month - 1], day.year), []).append({
            "date": day.isoformat(), "record": r["Record"],
            "color": BATTERY_COLORS.get(r["BatteryStatus"], "#F44336"),
            "description": r["Description"], "batteryStatus": r["BatteryStatus"]})
    return {"response": json.dumps({"status": "true"}), "data": json.dumps(months)}


def offline_regions(p, req):
    """The offline map regions, Allowed for the user's regions; Image is served by this server."""
    user_id, _uuid = need(p, "Users_ID", "UUID")
    user = find_user(user_id)
    host = req.headers.get("Host", "127.0.0.1")
    sub_keys = ["Id", "Name", "NorthEast_Lat", "NorthEast_Lon", "SouthWest_Lat", "SouthWest_Lon"]
    return answer([{
        "Id": text(r["Id"]), "Name": r["Name"], "Area": r["Area"],
        "Allowed": "1" if r["Id"] in user["AllowedRegions"] else "0",
        "Image": "http://%s/horseapp/offline/%d.png" % (host, r["Id"]),
        "data": [pick(s, sub_keys) for s in r["SubRegions"]]}
        for r in data["Regions"]])


ENDPOINTS = {
    "/horseapp/mobiledata_login_ver2.php": login,
    "/horseapp/mobiledata_table_ver2.php": table,
    "/horseapp/mobiledata_whenonline.php": when_online,
    "/horseapp/mobiledata_servicestatus.php": service_status,
    "/horseapp/mobiledata_location_ver2.php": locations,
    "/horseapp/mobiledata_sync_info.php": sync_info,
    "/horseapp/mobiledata_sync_normal.php": sync_normal,
    "/horseapp/mobiledata_sync_center.php": sync_center,
    "/horseapp/mobiledata_batterystatistic.php": battery_statistic,
    "/horseapp/offline.php": offline_regions,
}


def png(width, height, rgb):
    """A plain one-colour PNG (the region's picture placeholder)."""
    def chunk(kind, body):
        return (struct.pack(">I", len(body)) + kind + body
                + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff))
    raw = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        endpoint = ENDPOINTS.get(urlsplit(self.path).path)
        if endpoint is None:
            return self.send(404, {"error": "not found"})
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        try:
            if "json" in self.headers.get("Content-Type", ""):
                params = json.loads(body or "{}")
            else:  # Volley's getParams: application/x-www-form-urlencoded
                params = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
            self.send(200, endpoint(params, self))
        except (Refused, ValueError, TypeError, AttributeError):
            self.send(200, {"response": {"status": "false"}, "data": {}})

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/auth":
            # HTTP Basic credentials (RFC 7617), which keep the password out of the URL.
            try:
                credentials = base64.b64decode(self.headers.get("Authorization", "")[len("Basic "):])
                username, _, password = credentials.decode("utf-8").partition(":")
            except ValueError:
                username = password = ""
            user = check_login(username, password)
            if user is None or user["Status"] != "Active":
                return self.send(401, {"error": "invalid credentials"})
            token = hmac.new(data["TokenSecret"].encode(), user["Users_ID"].encode(),
                             hashlib.sha256).hexdigest()
            return self.send(200, {"token": token})
        name = url.path.rsplit("/", 1)[-1]
        if url.path.startswith("/horseapp/offline/") and name.endswith(".png"):
            if any("%d.png" % r["Id"] == name for r in data["Regions"]):
                return self.send(200, png(160, 100, (0x9c, 0xb8, 0x8a)), "image/png")
        self.send(404, {"error": "not found"})


def main():
    global data, data_path
    parser = argparse.ArgumentParser(description="HorseApp backend stand-in")
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)),
                                                       "data.json"))
    args = parser.parse_args()
    data_path = args.data
    with open(data_path, encoding="utf-8") as f:
        data = json.load(f)
    server = HTTPServer(("127.0.0.1", args.port), Handler)
    print("HorseApp backend stand-in on http://127.0.0.1:%d (data: %s)" % (args.port, data_path),
          flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
