#!/usr/bin/env python3
"""Writes a values/public.xml that pins every resource the res dirs define to the value that the
first commit's R tables give it (src/main/java/com/galrovio/*/R$*.java and the whole R.java files),
so that numbers in the code keep their meaning. Names no res dir defines are not pinned (aapt
refuses those). usage: public-ids.py JAVA_DIR OUT_XML RES_DIR...
"""
import glob, os, re, sys

java_dir, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
field = re.compile(r'public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);')
tables = []  # (type, name, value) in priority order: rastar first
for pkg in ['rastar', 'common', 'video', 'bbs', 'game', 'transfer']:
    base = os.path.join(java_dir, 'com/galrovio', pkg)
    for f in sorted(glob.glob(os.path.join(base, 'R$*.java'))):
        t = os.path.basename(f)[2:-5]
        for n, v in field.findall(open(f, encoding='utf-8').read()):
            tables.append((t, n, int(v, 0)))
    whole = os.path.join(base, 'R.java')
    if os.path.exists(whole):
        t = None
        for line in open(whole, encoding='utf-8'):
            m = re.search(r'static final class (\w+)', line)
            if m: t = m.group(1)
            m = field.search(line)
            if m and t: tables.append((t, m.group(1), int(m.group(2), 0)))

# numbers that the code uses raw, with no first-commit table naming them: pinned to the resource that
# their use shows (a placeholder image)
tables += [('drawable', 'ic_img_default', 2131231092), ('drawable', 'default_post_cover', 2131231523),
           ('drawable', 'bg_rights_receive', 2131230871), ('drawable', 'bg_rights_disabled', 2131230873),
           ('drawable', 'bg_rights_received', 2131230876), ('drawable', 'ic_rights_more', 2131231317),
           ('drawable', 'ic_life_tag_hot', 2131231252), ('drawable', 'ic_life_tag_only', 2131231253),
           ('drawable', 'ic_life_tag_limited', 2131231254), ('drawable', 'ic_life_tag_new', 2131231255),
           ('drawable', 'ic_list_placeholder', 2131231475), ('drawable', 'ic_image_placeholder', 2131231476)]

defined = set()  # (type, java name)
def add(t, n): defined.add((t, n.replace('.', '_').replace(':', '_')))
for r in res_dirs:
    for d in glob.glob(os.path.join(r, '*')):
        kind = os.path.basename(d).split('-')[0]
        for f in glob.glob(os.path.join(d, '*')):
            text = open(f, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
            if kind == 'values':
                for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', text):
                    if tag == 'item':
                        m = re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"|<item\s[^>]*name="%s"[^>]*type="(\w+)"' % (re.escape(name), re.escape(name)), text)
                        if m: add(m.group(1) or m.group(2), name)
                    elif tag in ('string-array', 'integer-array', 'array'):
                        add('array', name)
                    elif tag == 'declare-styleable':
                        add('styleable', name)
                    elif tag not in ('public', 'enum', 'flag', 'eat-comment', 'skip'):
                        add(tag, name)
            else:
                add(kind, os.path.basename(f).split('.')[0])
            for i in re.findall(r'@\+id/([\w.]+)', text):
                add('id', i)

seen_names, seen_values, lines = set(), set(), []
type_byte, byte_type = {}, {}  # one type byte a type: the first table that names it wins
for t, n, v in tables:
    b = (v >> 16) & 0xff
    if type_byte.setdefault(t, b) != b or byte_type.setdefault(b, t) != t:
        continue
    if (t, n) not in defined or (t, n) in seen_names or v in seen_values:
        continue
    seen_names.add((t, n)); seen_values.add(v)
    lines.append((t, n, v))

# real style names (with dots) as the res dirs write them
style_names = {}
for r in res_dirs:
    for f in glob.glob(os.path.join(r, 'values*', '*.xml')):
        for name in re.findall(r'<style\s[^>]*?name="([^"]+)"', open(f, encoding='utf-8', errors='ignore').read()):
            style_names.setdefault(name.replace('.', '_'), name)
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n, v in lines:
        if t == 'styleable':
            continue
        real = style_names.get(n, n) if t == 'style' else n
        o.write('  <public type="%s" name="%s" id="0x%08x" />\n' % (t, real, v))
    o.write('</resources>\n')
print('public-ids: pinned %d of %d table entries' % (len(lines), len(tables)))
