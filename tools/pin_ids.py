#!/usr/bin/env python3
"""Keeps the packaged resource ids equal to the committed R.java.

gen RES OUT:   copies nothing; writes OUT/values/public.xml and OUT/values/ids.xml that pin every
               resource RES defines (and every R.id) to R.java's number; fails on a name R.java lacks.
check APK:     compares `aapt dump resources APK` with R.java; fails on any difference.
"""
import os
import re
import subprocess
import sys
import xml.etree.ElementTree as ET

R_JAVA = os.path.join(os.path.dirname(__file__), "..", "src/main/java/cn/zenlalio/yinhuatang/R.java")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "array": "array", "string-array": "array", "integer-array": "array", "bool": "bool",
              "integer": "integer", "drawable": "drawable"}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 16)
    return ids


def defined(res):
    found = set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for name in sorted(os.listdir(path)):
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                continue
            for el in ET.parse(os.path.join(path, name)).getroot():
                tag = el.get("type") if el.tag == "item" else el.tag
                if el.tag == "declare-styleable":
                    found.update(("attr", a.get("name")) for a in el if a.tag == "attr" and a.get("format"))
                elif tag in VALUE_TAGS and tag != "id":
                    found.add((VALUE_TAGS[tag], el.get("name")))
    return found


def gen(res, out):
    ids = r_ids()
    entries = []
    for kind, name in sorted(defined(res)):
        key = (kind, name.replace(".", "_"))
        if key not in ids:
            sys.exit(f"pin_ids: {kind}/{name} is not in R.java")
        entries.append(f'  <public type="{kind}" name="{name}" id="0x{ids[key]:08x}"/>')
    id_names = sorted(n for k, n in ids if k == "id")
    entries += [f'  <public type="id" name="{n}" id="0x{ids[("id", n)]:08x}"/>' for n in id_names]
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "pinned_public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "\n".join(entries) + "\n</resources>\n")
    with open(os.path.join(out, "values", "pinned_ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "\n".join(f'  <item type="id" name="{n}"/>' for n in id_names) + "\n</resources>\n")


def check(apk):
    ids = r_ids()
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    bad = []
    for m in re.finditer(r"spec resource (0x[0-9a-f]+) [\w.]+:(\w+)/([\w.]+):", dump):
        num, kind, name = int(m.group(1), 16), m.group(2), m.group(3).replace(".", "_")
        if ids.get((kind, name)) != num:
            bad.append(f"{kind}/{name}: packaged 0x{num:08x}, R.java {ids.get((kind, name))}")
    if bad:
        sys.exit("pin_ids: packaged ids differ from R.java:\n" + "\n".join(bad))


if __name__ == "__main__":
    if sys.argv[1] == "gen":
        gen(sys.argv[2], sys.argv[3])
    else:
        check(sys.argv[2])
