#!/usr/bin/env python3
"""Makes the social screen's placeholder images (src/main/res/drawable/): one solid rectangle each
with its word in a 5x7 pixel font; a pressed image (_on) is the pale form of its colour with dark
text. Run from the project root: python3 tools/glive_drawables.py"""
import struct
import zlib

FONT = {  # 5 columns x 7 rows, '#' = ink
    'A': ".###. #...# #...# ##### #...# #...# #...#", 'B': "####. #...# #...# ####. #...# #...# ####.",
    'C': ".###. #...# #.... #.... #.... #...# .###.", 'D': "####. #...# #...# #...# #...# #...# ####.",
    'E': "##### #.... #.... ####. #.... #.... #####", 'F': "##### #.... #.... ####. #.... #.... #....",
    'G': ".###. #...# #.... #.### #...# #...# .####", 'H': "#...# #...# #...# ##### #...# #...# #...#",
    'I': ".###. ..#.. ..#.. ..#.. ..#.. ..#.. .###.", 'K': "#...# #..#. #.#.. ##... #.#.. #..#. #...#",
    'M': "#...# ##.## #.#.# #.#.# #...# #...# #...#", 'N': "#...# ##..# #.#.# #..## #...# #...# #...#",
    'O': ".###. #...# #...# #...# #...# #...# .###.", 'R': "####. #...# #...# ####. #.#.. #..#. #...#",
    'S': ".#### #.... #.... .###. ....# ....# ####.", 'T': "##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#..",
    'X': "#...# #...# .#.#. ..#.. .#.#. #...# #...#", 'W': "#...# #...# #...# #.#.# #.#.# ##.## #...#",
    'L': "#.... #.... #.... #.... #.... #.... #####", '<': "...#. ..#.. .#... #.... .#... ..#.. ...#.",
    '>': ".#... ..#.. ...#. ....# ...#. ..#.. .#...",
}


def png(path, w, h, pixels):
    raw = b''.join(b'\0' + bytes(c for p in pixels[y * w:(y + 1) * w] for c in p) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def image(name, w, h, fill, word='', ink=(255, 255, 255, 255)):
    pixels = [fill] * (w * h)
    scale = 2 if (len(word) * 6 - 1) * 2 <= w - 4 and 14 <= h - 4 else 1
    x0 = (w - (len(word) * 6 - 1) * scale) // 2
    y0 = (h - 7 * scale) // 2
    for i, ch in enumerate(word):
        for row, bits in enumerate(FONT[ch].split()):
            for col, bit in enumerate(bits):
                if bit == '#':
                    for dy in range(scale):
                        for dx in range(scale):
                            pixels[(y0 + row * scale + dy) * w + x0 + (i * 6 + col) * scale + dx] = ink
    png('src/main/res/drawable/%s.png' % name, w, h, pixels)


def pale(c):
    return tuple((v + 2 * 255) // 3 for v in c[:3]) + (255,)


BUTTONS = [  # drawable, width, height, word, colour
    ('back', 40, 40, 'BACK', (69, 90, 100, 255)),
    ('back_button', 40, 40, '<', (109, 76, 65, 255)),
    ('inbox_new_msg', 45, 40, 'WRITE', (21, 101, 192, 255)),
    ('info', 62, 40, 'INFO', (0, 131, 143, 255)),
    ('interact', 45, 40, 'EDIT', (239, 108, 0, 255)),
    ('interact_new', 45, 40, 'FRIEND', (46, 125, 50, 255)),
    ('recommend', 45, 40, 'SHARE', (106, 27, 154, 255)),
]
for name, w, h, word, colour in BUTTONS:
    image(name, w, h, colour, word)
    image(name + '_on', w, h, pale(colour), word, (0, 0, 0, 255))
# images the code does not name: the forward arrow, the connect button, the tabs' words
image('forward', 40, 40, (109, 76, 65, 255), '>')
image('connect', 122, 45, (173, 20, 87, 255), 'CONNECT')
image('selected', 95, 40, (30, 136, 229, 255))
image('unselected', 95, 40, (66, 66, 66, 255))
for name, word in (('home', 'HOME'), ('messages', 'MAIL'), ('friends', 'FRIENDS'), ('games', 'GAMES')):
    image('tab_' + name, 100, 40, (0, 0, 0, 0), word)
