#!/usr/bin/env python3
# Writes src/main/assets/native_placeholder.bin: a placeholder asset of the native game (its own
# assets are unknown), the 256 byte values 0..255 in order, so that the byte at offset N is N.
# GLResLoader's asset look-up (whole file, slice, length) finds it. Run from the project root.
import os

os.makedirs("src/main/assets", exist_ok=True)
with open("src/main/assets/native_placeholder.bin", "wb") as out:
    out.write(bytes(range(256)))
