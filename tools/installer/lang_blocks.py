#!/usr/bin/env python3
# Writes src/main/res/values/installer_strings_langs.xml (run from the project root): the other
# languages' blocks of the installer's texts, for GameInstaller.localizedStringId, which reads the
# string of language L (its localeTable row) at the English id + 43 * L + 1. Each block repeats
# the English text of src/main/res/values/installer_strings.xml. Row 5 (Japanese) is read as
# English, so it has no block.
import re

ENGLISH = "src/main/res/values/installer_strings.xml"
OUT = "src/main/res/values/installer_strings_langs.xml"
LANGS = {1: "fr", 2: "de", 3: "es", 4: "it", 6: "pt_br", 7: "pt"}

text = open(ENGLISH, encoding="utf-8").read()
strings = dict(re.findall(r'<string name="(\w+)">([^<]*)</string>', text))
ids = re.findall(r'<public type="string" name="(\w+)" id="(0x[0-9a-f]+)" />', text)
lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Made by tools/installer/lang_blocks.py from installer_strings.xml: do not edit. -->",
         "<resources>"]
for row, suffix in LANGS.items():
    for name, hexid in ids:
        lines.append('    <string name="%s_%s">%s</string>' % (name, suffix, strings[name]))
        lines.append('    <public type="string" name="%s_%s" id="0x%08x" />' % (name, suffix, int(hexid, 16) + 43 * row + 1))
lines.append("</resources>")
open(OUT, "w", encoding="utf-8").write("\n".join(lines) + "\n")
