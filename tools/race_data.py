#!/usr/bin/env python3
"""Writes the Java game's plain race data (Asphalt3's cGame reads it) and its short sounds.

    python3 tools/race_data.py        # from the project folder

Every value is little-endian, as the game's parsers read it. A library is
    u32 count, u32 offset[count + 1], then the entries; entry i is data[offset[i]:offset[i + 1]]
(empty entries fill the ids that hold nothing). Arrays inside an entry are a u32 count and then
their elements. Placeholders are solid colours that tell road, car, sky and effects apart.
Outputs: src/main/assets/{math,mesh5,meshprop,tracks,cars,tracktex,commontex,
minicooper_s.tex,minicooper_wheels.tex,bg_hawaii_sky.tex,bg_hawaii.tex} and
src/main/res/raw/race_*.wav.
"""
import math
import os
import random
import struct
import wave

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
RAW = os.path.join(ROOT, "src", "main", "res", "raw")

BODY_MESH, WHEEL_MESH = 164, 178          # car variant 0 (cCar.carDescriptors[0])
MESH5_END, MESH_COUNT = 199, 421           # cMesh.LIB_OFFSETS: /mesh5 holds ids 149..198

# colours (0xRRGGBB)
ROAD, CAR, WHEELS = 0x6E6E6E, 0xD82020, 0x202020
GROUND, KERB = 0x3A8A3A, 0xF0F0F0
SKY, CLOUDS, HILLS = 0x78B4F0, 0xE8F0FF, 0x2E4A6A
GLOW, SMOKE, SPARK = 0xFF6020, 0x40E0FF, 0xFFE040


def u8(v): return struct.pack("<B", v & 0xFF)
def u16(v): return struct.pack("<H", v & 0xFFFF)
def s16(v): return struct.pack("<h", v)
def u32(v): return struct.pack("<I", v & 0xFFFFFFFF)
def f32(v): return struct.pack("<f", v)
def ints(values): return u32(len(values)) + b"".join(u32(v) for v in values)


def library(entries, count):
    """entries: {id: bytes}; ids without an entry stay empty."""
    data = [entries.get(i, b"") for i in range(count)]
    offsets, at = [], 0
    for d in data:
        offsets.append(at)
        at += len(d)
    offsets.append(at)
    return u32(count) + b"".join(u32(o) for o in offsets) + b"".join(data)


def math_lib():
    cos = [round(4096 * math.cos(2 * math.pi * i / 4096)) for i in range(1025)]
    atan = [min(255, round(math.atan(k / 512) * 4096 / (2 * math.pi) / 2)) for k in range(513)]
    return library({0: u32(len(cos)) + b"".join(s16(c) for c in cos),
                    1: u32(len(atan)) + bytes(atan)}, 2)


def box(x0, x1, y0, y1, z0, z1):
    """The 12 outward triangles of a box (file axes: x left, y up, z forward)."""
    c = [(x, y, z) for x in (x0, x1) for y in (y0, y1) for z in (z0, z1)]
    quads = [(0, 1, 3, 2), (4, 6, 7, 5), (0, 4, 5, 1), (2, 3, 7, 6), (0, 2, 6, 4), (1, 5, 7, 3)]
    tris = []
    for a, b, cc, d in quads:
        tris += [(c[a], c[b], c[cc]), (c[a], c[cc], c[d])]
    return tris


def mesh(triangles):
    """cMesh.buildVertexBuffer: format 0x7F (all 16-bit), one 3-vertex strip per triangle."""
    verts = [v for t in triangles for v in t]
    out = u16(len(verts)) + u8(0x7F)
    for x, y, z in verts:
        out += s16(x) + s16(y) + s16(z) + u16(128) + u16(128)   # one colour: the texture centre
    out += u16(len(triangles)) + b"".join(u16(3) for _ in triangles)
    out += u16(len(verts)) + b"".join(u16(i) for i in range(len(verts)))
    return out


def body_props():
    """cMesh.loadSubMeshData: 6 groups of (x, y, z, u, v, r, g); y > 0 is the rear."""
    groups = [
        [(-60, 200, 60), (60, 200, 60)],                                   # 0 brake lights
        [],                                                                # 1 boost
        [],                                                                # 2 siren
        [(-80, -130, 0), (80, -130, 0), (80, 130, 0), (-80, 130, 0)],      # 3 wheels (skid marks)
        [(-40, 210, 20), (40, 210, 20)],                                   # 4 exhaust (nitro smoke)
        [],                                                                # 5 bounds
    ]
    out = b""
    for g in groups:
        out += u16(len(g))
        for x, y, z in g:
            out += s16(x) + s16(y) + s16(z) + s16(0) * 4
    return out


def car():
    """cCar.loadFromData, in its read order (speeds scaled by the game: 100 -> 15023)."""
    gears = 4
    return b"".join([
        u32(180), u32(400),                                   # body width, length
        u32(0), u32(100), u32(0), u32(100), u32(100), u32(100), u32(100),   # screen ranges
        u32(0), u32(0), u32(100), u32(1000), u32(0),          # speed tables, grip, mass, drag
        u32(200), u32(100), u32(30), u32(50),                 # max, accel, reverse, brake
        f32(3.0), f32(3.0), f32(20.0),                        # pitch, brake pitch, wheel turn (deg)
        u32(gears),
        ints([1000, 1500, 2000, 3000]),                       # ms of accelerate per gear
        ints([0, 60, 110, 160]),                              # gear start speeds (rising)
        ints([60, 50, 40, 35]),                               # steer rate per gear
        u32(2) + ints([60, 70, 80, 90]) + ints([100, 110, 120, 130]),   # slide thresholds
        ints([0, 0, 0, 0]),
        u32(2) + ints([40, 35, 30, 25]) + ints([50, 45, 40, 35]),       # slide steer rates
        ints([256, 256, 256, 256]),                           # grip
        ints([20, 20, 20, 20]),                               # max slide angle (deg)
        u32(80), u32(10), u32(10), u32(200), u32(200),        # drift speed, turn times, grip rates
        ints([30, 50]), ints([2, 2]), ints([1, 1]), ints([200000, 300000]),   # nitro
        u32(0),
    ])


# The loop: two straights and two half circles, counter-clockwise, flat. Segment SEGMENTS - 1
# repeats segment 0, which closes the loop (cRoad takes segment count - 2 as 0's predecessor).
STRAIGHT, ARC, WIDTH, RADIUS = 12, 12, 1000, 2000
SEGMENTS = 2 * (STRAIGHT + ARC) + 1
PIECES = [(0, 0, 0), (STRAIGHT, 1, 1), (STRAIGHT + ARC, 0, 0), (2 * STRAIGHT + ARC, 1, 1)]   # start, kind, direction


def centre_line():
    """Centre point and heading (radians) of each segment."""
    step = RADIUS * math.pi / ARC                               # straights use the arc's step
    points = []
    x, y = -STRAIGHT * step / 2, -RADIUS
    for i in range(STRAIGHT):                                   # bottom straight, heading +x
        points.append((x + i * step, y, 0.0))
    cx = STRAIGHT * step / 2
    for i in range(ARC):                                        # right half circle
        a = -math.pi / 2 + i * math.pi / ARC
        points.append((cx + RADIUS * math.cos(a), RADIUS * math.sin(a), a + math.pi / 2))
    for i in range(STRAIGHT):                                   # top straight, heading -x
        points.append((cx - i * step, RADIUS, math.pi))
    for i in range(ARC):                                        # left half circle
        a = math.pi / 2 + i * math.pi / ARC
        points.append((-cx + RADIUS * math.cos(a), RADIUS * math.sin(a), a + math.pi / 2))
    points.append(points[0])
    return points


def track():
    out = s16(len(PIECES))
    for start, kind, direction in PIECES:
        out += (s16(start) + s16(WIDTH) + s16(60) + s16(0)     # start, road width, edge margin, texture column
                + s16(0) * 2 + s16(0) * 2 + s16(0) * 2         # no fences
                + u8(0) + u8(0) + s16(200 * kind) + s16(direction) + u8(kind)   # grip loss in curves, turn (1 left), curve
                + u32(GROUND) + u32(KERB) + u32(KERB) + u8(0) + u8(0))
    out += u16(SEGMENTS)
    previous = None
    for x, y, h in centre_line():
        lx, ly = x - WIDTH / 2 * math.sin(h), y + WIDTH / 2 * math.cos(h)   # left is heading + 90 deg
        rx, ry = x + WIDTH / 2 * math.sin(h), y - WIDTH / 2 * math.cos(h)
        edges = [(round(lx), round(ly)), (round(rx), round(ry))]
        for side, (ex, ey) in enumerate(edges):
            delta = 0 if previous is None else round(math.hypot(ex - previous[side][0], ey - previous[side][1]))
            out += s16(delta) + s16(ex) + s16(ey) + s16(0)
        previous = edges
    out += u16(0)                                               # no road-side objects
    # sky: horizon y, far layer rise, stripe width, sky colour, ground colour, near layer rise
    out += u32(100) + u16(0) + u16(60) + u32(SKY) + u32(GROUND) + u32(0)
    return library({0: out}, 1)


def image(w, h, rgb):
    """Image.createImage(byte[]): u16 w, u16 h, u8 format, then R, G, B, A per pixel."""
    px = bytes([(rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 0xFF])
    return u16(w) + u16(h) + u8(0) + px * (w * h)


def sprite(modules, rgb):
    """ASprite.loadFromBytes, 8 bpp with one 1-colour palette; frame 0 lays the modules left to right."""
    out = u16(991) + u32(0x01000400) + u16(len(modules))       # indexed pixels, 16-bit frame module x, y
    out += b"".join(u8(w) + u8(h) for w, h in modules)
    out += u16(len(modules))                                    # frame modules: module, x, y, flags
    x = 0
    for i, (w, h) in enumerate(modules):
        out += u8(i) + s16(x) + s16(0) + u8(0)
        x += w
    out += u16(1) + u8(len(modules)) + u8(0) + u16(0) + bytes(4)   # one frame, its skipped rectangle
    out += u16(0) + u16(0)                                      # no animations
    out += u16(0x8888) + u8(1) + u8(1) + u32(0xFF000000 | rgb)  # 8888 pixels, 1 palette of 1 colour
    out += u16(0x5602)                                          # 8 bpp
    out += b"".join(u16(w * h) + bytes(w * h) for w, h in modules)
    out += u8(1) + u16(len(modules)) + u16(max(w for w, _ in modules)) + u16(sum(h for _, h in modules))
    y = 0
    for w, h in modules:                                        # atlas: modules stacked
        out += u16(0) + u16(y)
        y += h
    return out


def tone(name, seconds, f0, f1, noise):
    rate = 8000
    n = int(rate * seconds)
    rnd = random.Random(name)
    frames = bytearray()
    phase = 0.0
    for i in range(n):
        t = i / n
        phase += 2 * math.pi * (f0 + (f1 - f0) * t) / rate
        v = (1 - noise) * math.sin(phase) + noise * rnd.uniform(-1, 1)
        frames += struct.pack("<h", int(v * (1 - t) * 12000))
    with wave.open(os.path.join(RAW, "race_" + name + ".wav"), "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(bytes(frames))


def main():
    os.makedirs(ASSETS, exist_ok=True)
    files = {
        "math": math_lib(),
        "mesh5": library({BODY_MESH: mesh(box(-90, 90, 25, 120, -200, 200)),
                          WHEEL_MESH: mesh(sum((box(sx - 15, sx + 15, 0, 60, sz - 30, sz + 30)
                                                for sx in (-95, 95) for sz in (-130, 130)), []))}, MESH5_END),
        "meshprop": library({BODY_MESH: body_props()}, MESH_COUNT),
        "cars": library({0: car()}, 1),
        "tracks": track(),
        "tracktex": library({0: image(32, 32, ROAD)}, 7),
        "commontex": library({6: image(32, 32, GLOW), 8: image(32, 32, SMOKE), 10: image(32, 32, SPARK)}, 27),
        "minicooper_s.tex": sprite([(64, 64)], CAR),
        "minicooper_wheels.tex": sprite([(32, 32)], WHEELS),
        "bg_hawaii_sky.tex": sprite([(240, 70), (240, 70)], CLOUDS),
        "bg_hawaii.tex": sprite([(240, 30), (240, 30)], HILLS),
    }
    for name, data in files.items():
        with open(os.path.join(ASSETS, name), "wb") as f:
            f.write(data)
    os.makedirs(RAW, exist_ok=True)
    tone("nitro", 0.5, 200, 900, 0.5)
    tone("brake", 0.4, 900, 300, 0.3)
    tone("hit", 0.2, 150, 100, 0.8)
    tone("crash", 0.6, 120, 60, 0.9)
    tone("landing", 0.25, 90, 60, 0.4)


if __name__ == "__main__":
    main()
