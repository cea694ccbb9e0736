#!/usr/bin/env python3
"""Android build step that Maven runs in generate-sources (see pom.xml).

1. Unpacks the AARs that Maven copied to target/aar-files and puts their classes into target/classes, so that javac and the
   tests see them.
2. Copies each AAR's res/ into target/res-libs, changed so that Debian's aapt v1 accepts it,
   and links them with src/main/res into target/app.ap_.
3. Checks that every resource of the committed src/main/java/com/telvebex/connect/R.java that aapt
   made has the same value there, and fails otherwise.
4. Writes each library's R class (the names of its R.txt, with aapt's values) to
   target/generated-sources/r, and Robolectric's test_config.properties to target/test-classes.
"""
import fcntl, os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = next((a for a in sys.argv[1:] if not a.startswith("--")), os.path.join(ROOT, "target"))
AARS = os.path.join(T, "aars")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_R = os.path.join(ROOT, "src/main/java/com/telvebex/connect/R.java")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")


def unpack_aars():
    files = os.path.join(T, "aar-files")
    stamp = os.path.join(T, "aars.done")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= max(
            os.path.getmtime(os.path.join(files, f)) for f in os.listdir(files)):
        return False
    shutil.rmtree(AARS, ignore_errors=True)
    for f in os.listdir(files):
        with zipfile.ZipFile(os.path.join(files, f)) as z:
            z.extractall(os.path.join(AARS, f[:-4]))
    open(stamp, "w").close()
    return True


def unpack_classes():
    out = os.path.join(T, "classes")
    os.makedirs(out, exist_ok=True)
    for aar in sorted(os.listdir(AARS)):
        d = os.path.join(AARS, aar)
        jars = [os.path.join(d, "classes.jar")]
        libs = os.path.join(d, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(out, [n for n in z.namelist() if not n.startswith("META-INF/")])


def version_too_new(folder):
    m = re.search(r"-v(\d+)(-|$)", folder)
    return m and int(m.group(1)) >= 30


def fix_values(text, macros):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"\s*<macro\s+name=\"[^\"]+\"\s*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>\s*([-0-9.]+%)\s*</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name == "android:lStar":
                name = "lStar"
                if name in seen:
                    return ""
                seen.add(name)
                return '<attr name="lStar"/>'
            if name in seen:
                return ""
            seen.add(name)
            if name.startswith("android:"):
                return re.sub(r'\s+format="[^"]*"', "", a.group(0))
            return a.group(0)
        return re.sub(r"<attr\b[^>]*/>|<attr\b[^>]*>.*?</attr>", attr, m.group(0), flags=re.S)
    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)
    return replace_macros(text, macros)


def replace_macros(text, macros):
    return re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def fix_xml(text, macros):
    text = re.sub(r'(["\s>])@id/', r"\1@+id/", text)
    if "android:lStar" in text:
        text = text.replace("android:lStar", "app:lStar")
        if 'xmlns:app=' not in text:
            text = re.sub(r"(<\w+)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
    return replace_macros(text, macros)


def copy_res():
    """Copies and changes each AAR's res/; returns [(package, res dir, R.txt)]."""
    libs = []
    macros = {}
    for aar in sorted(os.listdir(AARS)):
        vals = os.path.join(AARS, aar, "res", "values")
        if os.path.isdir(vals):
            for f in os.listdir(vals):
                for m in re.finditer(r"<macro\s+name=\"([^\"]+)\"\s*>(.*?)</macro>",
                                     open(os.path.join(vals, f), encoding="utf-8").read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
    out_root = os.path.join(T, "res-libs")
    shutil.rmtree(out_root, ignore_errors=True)
    for aar in sorted(os.listdir(AARS)):
        d = os.path.join(AARS, aar)
        manifest = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = os.path.join(d, "R.txt")
        res = os.path.join(d, "res")
        out = None
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(out_root, aar)
            for folder in os.listdir(res):
                if version_too_new(folder):
                    continue
                os.makedirs(os.path.join(out, folder), exist_ok=True)
                for f in os.listdir(os.path.join(res, folder)):
                    src = os.path.join(res, folder, f)
                    dst = os.path.join(out, folder, f)
                    if f.endswith(".xml"):
                        text = open(src, encoding="utf-8").read()
                        text = fix_values(text, macros) if folder.startswith("values") else fix_xml(text, macros)
                        open(dst, "w", encoding="utf-8").write(text)
                    else:
                        shutil.copy(src, dst)
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            libs.append((package, out, rtxt))
    return libs


def parse_r(path):
    """{(type, name): value} of an R.java; int[] values are tuples."""
    text = open(path, encoding="utf-8").read()
    text = re.sub(r"/\*.*?\*/", "", text, flags=re.S)
    fields = {}
    for cls in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", text, re.S):
        typ, body = cls.group(1), cls.group(2)
        for m in re.finditer(r"int\[\]\s+(\w+)\s*=\s*\{(.*?)\};", body, re.S):
            fields[(typ, m.group(1))] = tuple(int(v, 0) for v in re.findall(r"0x[0-9a-fA-F]+|\d+", m.group(2)))
        for m in re.finditer(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", body):
            fields[(typ, m.group(1))] = int(m.group(2), 0)
    return fields


def write_r(package, names, fields, gen):
    """Writes package.R with the (type, name) pairs of names, valued from fields."""
    by_type = {}
    missing = 0
    for typ, name in names:
        value = fields.get((typ, name))
        if value is None and name.endswith("_android_lStar"):
            value = fields.get((typ, name.replace("_android_lStar", "_lStar")))
        if value is None:
            missing += 1
            value = () if names[(typ, name)] else 0
        by_type.setdefault(typ, []).append((name, value))
    lines = ["package %s;" % package, "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append("  public static final class %s {" % typ)
        for name, value in sorted(by_type[typ]):
            if isinstance(value, tuple):
                lines.append("    public static final int[] %s = {%s};" % (name, ", ".join("0x%08x" % v for v in value)))
            else:
                lines.append("    public static final int %s = 0x%08x;" % (name, value))
        lines.append("  }")
    lines.append("}")
    d = os.path.join(gen, *package.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(lines) + "\n")
    return missing


def read_rtxt(path):
    names = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split()
        if len(parts) >= 3:
            names[(parts[1], parts[2])] = parts[0] == "int[]"
    return names


# aapt v1 must give attributes the first type id (0x7f01), while R.java has them at 0x7f04 (with
# animator at 0x7f02 there too); after linking, the attr and animator types swap their ids.
ATTR, SWAP = 0x01, 0x04


def swap_id(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in (ATTR, SWAP):
        return value ^ ((ATTR ^ SWAP) << 16)
    return value


def swap_value(data, at):
    """Swaps the id in the Res_value at data[at] if it is a reference or an attribute."""
    if data[at + 3] in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into("<I", data, at + 4, swap_id(struct.unpack_from("<I", data, at + 4)[0]))


def swap_arsc(data):
    package = struct.unpack_from("<H", data, 2)[0]  # the table header's size: the first chunk follows
    while package < len(data):
        kind, header, size = struct.unpack_from("<HHI", data, package)
        if kind == 0x0200:
            type_strings = package + struct.unpack_from("<I", data, package + 268)[0]
            offsets = type_strings + struct.unpack_from("<H", data, type_strings + 2)[0]
            a, b = offsets + 4 * (ATTR - 1), offsets + 4 * (SWAP - 1)
            data[a:a + 4], data[b:b + 4] = data[b:b + 4], data[a:a + 4]
            chunk = package + header
            while chunk < package + size:
                kind, header2, size2 = struct.unpack_from("<HHI", data, chunk)
                if kind in (0x0201, 0x0202):
                    if data[chunk + 8] in (ATTR, SWAP):
                        data[chunk + 8] = ATTR + SWAP - data[chunk + 8]
                if kind == 0x0201:
                    count, start = struct.unpack_from("<II", data, chunk + 12)
                    for i in range(count):
                        offset = struct.unpack_from("<I", data, chunk + header2 + 4 * i)[0]
                        if offset == 0xFFFFFFFF:
                            continue
                        entry = chunk + start + offset
                        entry_size, flags = struct.unpack_from("<HH", data, entry)
                        if flags & 1:
                            parent, maps = struct.unpack_from("<II", data, entry + 8)
                            struct.pack_into("<I", data, entry + 8, swap_id(parent))
                            for m in range(maps):
                                at = entry + entry_size + 12 * m
                                struct.pack_into("<I", data, at, swap_id(struct.unpack_from("<I", data, at)[0]))
                                swap_value(data, at + 4)
                        else:
                            swap_value(data, entry + entry_size)
                chunk += size2
        package += size


def swap_xml(data):
    chunk = struct.unpack_from("<H", data, 2)[0]
    while chunk < len(data):
        kind, header, size = struct.unpack_from("<HHI", data, chunk)
        if kind == 0x0180:
            for at in range(chunk + header, chunk + size, 4):
                struct.pack_into("<I", data, at, swap_id(struct.unpack_from("<I", data, at)[0]))
        elif kind == 0x0102:
            start, attr_size, count = struct.unpack_from("<HHH", data, chunk + header + 8)
            for i in range(count):
                swap_value(data, chunk + header + start + attr_size * i + 12)
        chunk += size


def swap_types(apk):
    """Swaps the attr and animator type ids in the linked resources and their compiled XML."""
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as src, zipfile.ZipFile(tmp, "w") as out:
        for info in src.infolist():
            data = bytearray(src.read(info))
            if info.filename == "resources.arsc":
                swap_arsc(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                swap_xml(data)
            out.writestr(info, bytes(data))
    os.replace(tmp, apk)


def link(app_res, libs):
    """Links the app's and the libraries' resources; returns the fields of the app's R."""
    aapt_gen = os.path.join(T, "aapt-gen")
    shutil.rmtree(aapt_gen, ignore_errors=True)
    os.makedirs(aapt_gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", aapt_gen, "-M", MANIFEST,
           "-S", app_res]
    for _, res, _ in libs:
        if res:
            cmd += ["-S", res]
    cmd += ["-I", FRAMEWORK, "-F", os.path.join(T, "app.ap_")]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    swap_types(os.path.join(T, "app.ap_"))
    fields = parse_r(os.path.join(aapt_gen, "com/telvebex/connect/R.java"))
    return {k: tuple(swap_id(x) for x in v) if isinstance(v, tuple) else swap_id(v) for k, v in fields.items()}


def pin(libs):
    """Rewrites res/values/public.xml (and ids.xml) so that each resource of R.java that res/ or a
    library defines keeps its value there."""
    res = os.path.join(ROOT, "src/main/res")
    tmp = os.path.join(T, "res-pin")
    shutil.rmtree(tmp, ignore_errors=True)
    shutil.copytree(res, tmp)
    for f in ("public.xml", "ids.xml"):
        if os.path.exists(os.path.join(tmp, "values", f)):
            os.remove(os.path.join(tmp, "values", f))
    fields = link(tmp, libs)
    committed = parse_r(APP_R)
    pinned = sorted(k for k in committed if k in fields and k[0] != "styleable")
    # R turns the dots of a style's name into "_": public.xml needs the name as res/ writes it.
    names = {}
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                for n in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(root, f), encoding="utf-8").read()):
                    names[n.replace(".", "_")] = n
    with open(os.path.join(res, "values", "ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % n for t, n in pinned if t == "id")
        f.write("</resources>\n")
    with open(os.path.join(res, "values", "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/android.py (pin mode): the ids of R.java. -->\n<resources>\n')
        f.writelines('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, names.get(n, n) if t == "style" else n, swap_id(committed[(t, n)])) for t, n in pinned)
        f.write("</resources>\n")


def main():
    os.makedirs(T, exist_ok=True)
    lock = open(os.path.join(T, "android.lock"), "w")
    fcntl.flock(lock, fcntl.LOCK_EX)  # one build at a time in this target/
    if unpack_aars() or not os.path.isdir(os.path.join(T, "classes", "androidx")):
        unpack_classes()
    libs = copy_res()
    if "--pin" in sys.argv:
        pin(libs)
    fields = link(os.path.join(ROOT, "src/main/res"), libs)
    committed = parse_r(APP_R)
    wrong = ["R.%s.%s: %s in R.java, %s from aapt" % (k[0], k[1], v, fields[k])
             for k, v in sorted(committed.items()) if k in fields and fields[k] != v]
    if wrong:
        sys.exit("R.java and the resources disagree (a new resource of R.java is pinned by "
                 "python3 build/android.py --pin):\n  " + "\n  ".join(wrong))
    gen = os.path.join(T, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    done = set()
    for package, _, rtxt in libs:
        if package in done or package == "com.telvebex.connect":
            continue
        done.add(package)
        missing = write_r(package, read_rtxt(rtxt), fields, gen)
        if missing:
            print("android.py: %s.R: %d names of R.txt not linked (their fields are 0)" % (package, missing))
    cfg = os.path.join(T, "test-classes/com/android/tools")
    os.makedirs(cfg, exist_ok=True)
    os.makedirs(os.path.join(T, "assets"), exist_ok=True)
    assets = os.path.join(ROOT, "src/main/assets")
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(T, "app.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % (assets if os.path.isdir(assets) else os.path.join(T, "assets")))
        f.write("android_custom_package=com.telvebex.connect\n")


if __name__ == "__main__":
    main()
