#!/usr/bin/env python3
"""Scans src/main/res against the code that reads it and prints each finding, one a line:
  click    a view that the code clicks, with no text, hint or image of its own (or a 1dp one)
  type     a view whose typed text the code watches that is no EditText
  refresh  a SmartRefreshLayout that holds no content view
  format   a string formatted with values that has no placeholders, or one with placeholders
           that the code only reads without values, or fewer values than placeholders
  number   a raw resource number (0x7f..., 2131...) in the code that no resource holds
  attr     a theme attribute that the code reads as a resource id, given a literal value
usage: python3 build-tools/res-scan.py [REPO]   (exit 1 when it finds something)
"""
import glob, os, re, subprocess, sys, tempfile

repo = sys.argv[1] if len(sys.argv) > 1 else '.'
res, java = os.path.join(repo, 'src/main/res'), os.path.join(repo, 'src/main/java')
found = []
code = {}
for f in glob.glob(java + '/**/*.*', recursive=True):
    if f.endswith(('.kt', '.java')) and not re.search(r'/R(\$\w+)?\.java$', f):
        code[f] = open(f, encoding='utf-8', errors='ignore').read()
allcode = '\n'.join(code.values())
layouts = {f: open(f, encoding='utf-8').read() for f in glob.glob(res + '/layout*/*.xml')}
values = '\n'.join(open(f, encoding='utf-8').read() for f in glob.glob(res + '/values*/*.xml'))

def args_of(text, start):
    """Top-level arguments of the call whose '(' is at text[start]."""
    depth, cur, out, i, q = 0, '', [], start, None
    while i < len(text):
        c = text[i]
        if q:
            cur += c
            if c == '\\': cur += text[i + 1]; i += 1
            elif c == q: q = None
        elif c in '"\'': q = c; cur += c
        elif c in '([{': depth += 1; cur += c if depth > 1 else ''
        elif c in ')]}':
            depth -= 1
            if depth == 0: out.append(cur.strip()); return [a for a in out if a]
            cur += c
        elif c == ',' and depth == 1: out.append(cur.strip()); cur = ''
        else: cur += c
        i += 1
    return out

# click: per layout, the ids that the code using it (R.layout.X, synthetic views of X) clicks and does not fill
CLICK = r'(?:setOnClickListener|onClick|setOnClick|setClickListener|setOnSafeClickListener|click|setSafeClickListener|' \
        r'setThrottleClick|setOnSingleClickListener|setOnClickWithInterval|setOnThrottleClickListener|setOnSingleClick|' \
        r'setOnSafeClick|setOnClickThrottleBlock|setThrottledClickListener|clickWithAnalytic|setClickAction)\s*[({]'
FILL = r'(?:text\s*=|setText\w*\s*\(|setImage\w*\s*\(|setBackground\w*\s*\(|load\w*\s*\(|set\w*(?:Url|Avatar|Icon|Image|Drawable|Text)\w*\s*\(|hint\s*=|setHint\s*\(|setAnimation\w*\s*\()'
def ids_of(text):
    """(clicked, filled) ids of one code file."""
    local = dict((v, r) for v, r in re.findall(r'(?:val|var|\w+)\s+(\w+)\s*(?::\s*[\w.<>?]+)?\s*=\s*[\w.()]*?findViewById(?:<[\w.]+>)?\(\s*R\.id\.(\w+)', text))
    def named(pattern):
        out = set()
        for n in re.findall(r'\b(\w+)\s*[?!]*\.' + pattern, text): out.add(local.get(n, n))
        out |= set(re.findall(r'R\.id\.(\w+)\s*\)\s*[?!]*\.' + pattern, text))
        return out
    clicked, filled = named(CLICK), named(FILL)
    filled |= set(re.findall(r'(?:into|load\w*)\s*\([^;\n]*?\b(\w+)\s*\)', text))
    filled |= set(re.findall(r'set(?:Text|Image\w*|Background\w*|Gone|Visible)\s*\(\s*R\.id\.(\w+)', text))
    for body in re.findall(r'(?:void onClick\(View \w+\)|fun onClick\(\w+: View\??\)|onViewClick\w*\()[\s\S]{0,3000}', text):
        clicked |= set(re.findall(r'(?:case\s+|^\s*)R\.id\.(\w+)\s*(?::|->|,)', body, re.M))
    for group in re.findall(r'addChildClickViewIds\(([^)]*)\)', text): clicked |= set(re.findall(r'R\.id\.(\w+)', group))
    return clicked, filled
users = {}
for f, text in code.items():
    c = ids_of(text)
    for name in set(re.findall(r'R\.layout\.(\w+)|synthetic\.main\.(\w+)', text)):
        users.setdefault(name[0] or name[1], []).append(c)
TEXTUAL = re.compile(r'android:(?:text|hint|src|contentDescription)="@|app:srcCompat="@|android:background="@(?:drawable|mipmap)')
# widgets that click themselves (UpgradeButton)
self_clicking = {os.path.basename(f).split('.')[0] for f, t in code.items()
                 if re.search(r'^\s*(?:if \(.*\) )?(?:this\.)?(?:setOnClickListener|setThrottledClickListener)\s*[({]', t, re.M)}
# the code's own layouts that add their children themselves (BottomMenuBar)
builds_children = {c for t in code.values() if re.search(r'\baddView\s*\(|inflate\w*\(\s*this\b|,\s*this,\s*true\)', t)
                   for c in re.findall(r'class (\w+)\b[^{]*?[:(]\s*(?:FrameLayout|LinearLayout|RelativeLayout|ViewGroup)\s*\(', t)}
for f, text in sorted(layouts.items()):
    uses = users.get(os.path.basename(f)[:-4], [])
    clicked = set().union(*[c for c, _ in uses]) if uses else set()
    filled = set().union(*[d for _, d in uses]) if uses else set()
    for m in re.finditer(r'<([\w.]+)((?:[^>"]|"[^"]*")*?)(/?)>', text):
        tag, attrs, closed = m.groups()
        ident = re.search(r'android:id="@\+?id/(\w+)"', attrs)
        if not ident or not (ident.group(1) in clicked or tag.split('.')[-1] in self_clicking
                             or 'android:onClick=' in attrs or 'android:clickable="true"' in attrs):
            continue
        tiny = re.search(r'android:layout_(?:width|height)="1(?:dp|px)"', attrs)
        has_children = not closed and not re.match(r'\s*</', text[m.end():])
        # a view whose image the code loads has one; text views carry a word from the start
        loaded = ident.group(1) in filled and re.search(r'Image|Avatar|Lottie|Icon', tag)
        if tiny or not (TEXTUAL.search(attrs) or has_children or loaded or tag.split('.')[-1] in builds_children):
            found.append('click    %s: %s %s has no word' % (os.path.relpath(f, repo), tag.split('.')[-1], ident.group(1)))

# type: views whose typed text the code watches are EditTexts (or the code's own classes built on one)
TYPED = r'(?:addTextChangedListener|doAfterTextChanged|doOnTextChanged|doBeforeTextChanged|setOnEditorActionListener)\s*[({]'
editors = {'EditText', 'AppCompatEditText', 'AutoCompleteTextView', 'TextInputEditText', 'SearchView'} | set(
    re.findall(r'class (\w+)\b[^{]*?(?:extends|:)\s*(?:\w+\.)*(?:AppCompat)?EditText\b', allcode))
for f, text in sorted(layouts.items()):
    typed = set()
    for t in [code[c] for c in code if re.search(r'R\.layout\.%s\b|synthetic\.main\.%s\.' % ((os.path.basename(f)[:-4],) * 2), code[c])]:
        local = dict((v, r) for v, r in re.findall(r'(?:val|var)\s+(\w+)\s*(?::\s*[\w.<>?]+)?\s*=\s*[\w.()]*?findViewById(?:<[\w.]+>)?\(\s*R\.id\.(\w+)', t))
        typed |= {local.get(n, n) for n in re.findall(r'\b(\w+)\s*[?!]*\.' + TYPED, t)}
        typed |= set(re.findall(r'R\.id\.(\w+)\s*\)\s*[?!]*\.' + TYPED, t))
    for tag, ident in re.findall(r'<([\w.]+)\s(?:[^>"]|"[^"]*")*?android:id="@\+id/(\w+)"', text):
        if ident in typed and tag.split('.')[-1] not in editors:
            found.append('type     %s: %s %s takes typed text' % (os.path.relpath(f, repo), tag.split('.')[-1], ident))

# refresh: a SmartRefreshLayout (or a class of the code that extends it) with no content child
refresh_tags = {'SmartRefreshLayout'} | set(re.findall(r'class (\w+)\b[^{]*?(?:extends|:)\s*SmartRefreshLayout', allcode))
HEADER = re.compile(r'Header|Footer')
for f, text in sorted(layouts.items()):
    for m in re.finditer(r'<([\w.]+)(?:[^>"]|"[^"]*")*?(/?)>', text):
        tag, closed = m.group(1), m.group(2)
        if tag.split('.')[-1] not in refresh_tags: continue
        inner = '' if closed else text[m.end():text.find('</' + tag + '>', m.end())]
        kids = [k for k in re.findall(r'^\s*<([\w.]+)', inner, re.M) if not HEADER.search(k)]
        if not kids:
            found.append('refresh  %s: %s holds no content view' % (os.path.relpath(f, repo), tag.split('.')[-1]))

# format: each string's placeholders against the values that the code passes
strings = {n: v for n, v in re.findall(r'<string name="(\w+)"[^>]*>([\s\S]*?)</string>', values)}
def holes(v):
    v = v.replace('%%', '')
    n = [int(i) for i in re.findall(r'%(\d+)\$', v)]
    return max(n + [len(re.findall(r'%(?!\d+\$)[-#+ 0,(]*\d*(?:\.\d+)?[sdfxXcbeg]', v))])
FORMATTERS = r'\b(?:getString|getStringArgs|getStringOf|getStringRes|getTextOf|formatString|getFormattedString)\s*\('
with_args, plain = {}, set()
for text in code.values():
    held = {}  # names that hold a string id in this file: titleId = R.string.x
    for var, name in re.findall(r'\b(\w+)\s*=\s*R\.string\.(\w+)', text): held.setdefault(var, set()).add(name)
    for m in re.finditer(FORMATTERS, text):
        a = args_of(text, m.end() - 1)
        if not a: continue
        names = set(re.findall(r'R\.string\.(\w+)', a[0])) | held.get(a[0], set())
        n = len(a) - 1
        end = m.end() - 1 + len(','.join(a)) + 1
        tail = re.match(r'[^;\n]{0,3}?\)\s*\.format\s*\(', text[end:end + 40])
        if n == 0 and tail: n = len(args_of(text, end + tail.end() - 1))
        if n == 0:
            wrap = list(re.finditer(r'String\.format\s*\(', text[max(0, m.start() - 200):m.start()]))
            if wrap:
                fa = args_of(text, max(0, m.start() - 200) + wrap[-1].end() - 1)
                fa = fa[1:] if fa and fa[0].startswith(('Locale', 'java.util.Locale')) else fa
                if fa and text[m.start():m.start() + 200].startswith(fa[0][fa[0].find('getString'):][:30]): n = len(fa) - 1
        for name in names:
            if n: with_args[name] = max(with_args.get(name, 0), n)
            else: plain.add(name)
    plain |= set(re.findall(r'(?:setText|\.text\s*=)\s*\(?\s*R\.string\.(\w+)', text))
for name in sorted(set(with_args) | plain):
    if name not in strings: continue
    h = holes(strings[name])
    if name in with_args and name in plain:
        print('note     string %s is read with values and without: it holds %d placeholder(s)' % (name, h))
        if h: found.append('format   string %s has placeholders and the code also reads it with no value' % name)
    elif name in with_args and h == 0:
        found.append('format   string %s gets %d value(s) and has no placeholder' % (name, with_args[name]))
    elif name in with_args and with_args[name] < h:
        found.append('format   string %s gets %d value(s) for %d placeholders' % (name, with_args[name], h))
    elif name not in with_args and h:
        found.append('format   string %s has %d placeholder(s) and the code passes no value' % (name, h))

# number: raw resource numbers against the pins of build-tools/public-ids.py
with tempfile.TemporaryDirectory() as tmp:
    subprocess.run([sys.executable, os.path.join(repo, 'build-tools/public-ids.py'), java, tmp + '/public.xml', res],
                   check=True, stdout=subprocess.DEVNULL)
    pinned = {int(v, 16): (t, n) for t, n, v in re.findall(r'type="(\w+)" name="([^"]+)" id="(0x[0-9a-f]+)"', open(tmp + '/public.xml').read())}
tables = {}
for f in glob.glob(java + '/com/galrovio/*/R*.java'):
    for n, v in re.findall(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(f, encoding='utf-8').read()):
        tables.setdefault(int(v, 0), n)
# files out of the build (app/pom.xml's exclusion list) are not read; a class that no other code names is
# noted, not counted: such classes keep another build's numbers as they were written (README, "Out of the build")
import fnmatch
excluded = re.findall(r'<exclude>([^<]+)</exclude>', open(os.path.join(repo, 'app/pom.xml')).read())
words = {f: set(re.findall(r'\w+', t)) for f, t in code.items()}
namers = {f: {g for g in code if g != f and os.path.basename(f).split('.')[0] in words[g]} for f in code}
manifest = set(re.findall(r'\w+', open(os.path.join(repo, 'src/main/AndroidManifest.xml')).read()))
dead, grew = set(), True
while grew:  # named by no code, by dead code only, or by a class that only it names
    new_dead = {f for f in code if f not in dead and os.path.basename(f).split('.')[0] not in manifest and all(g in dead or namers[g] <= dead | {f} for g in namers[f])}
    dead |= new_dead; grew = bool(new_dead)
unreached = {}
for f, text in sorted(code.items()):
    rel = os.path.relpath(f, java)
    if any(fnmatch.fnmatch(rel, e) for e in excluded): continue
    cls = os.path.basename(f).split('.')[0]
    named = f not in dead
    for v in sorted(set(re.findall(r'\b(0x7[fF][0-9a-fA-F]{6}|21[34]\d{7})\b', text))):
        if int(v, 0) in pinned: continue
        if not named: unreached.setdefault(cls, []).append(v); continue
        if int(v, 0) >> 16 == 0x7f04:  # aapt1 numbers attrs first (0x7f01): res cannot hold this one
            print('note     %s: %s is an attr number of another build; it resolves to nothing here' % (os.path.relpath(f, repo), v)); continue
        found.append('number   %s: %s (%s) is no resource' % (os.path.relpath(f, repo), v, tables.get(int(v, 0), 'in no R table')))
if unreached:
    print('note     %d raw numbers of another build in classes that no running code names: %s' % (
        sum(map(len, unreached.values())), ', '.join(sorted(unreached))))

# attr: attributes read as resource ids whose theme value is a literal
READ_AS_ID = r'(?:getColorIdByAttrId|getResourceIdByAttr|getResIdByAttr)\s*\(\s*(?:\w+\s*,\s*)?(?:[\w.]*\.)?R\.attr\.(\w+)'
for attr in sorted(set(re.findall(READ_AS_ID, allcode))):
    given = re.findall(r'<item name="(?:\w+:)?%s">([^<]*)</item>' % attr, values)
    if not given and re.search(r'<attr name="%s"' % attr, values):
        found.append('attr     %s is read as a resource id but no theme gives it' % attr)
    for v in given:
        if not v.strip().startswith(('@', '?')):
            found.append('attr     %s is read as a resource id but a theme gives it %s' % (attr, v.strip()))

print('\n'.join(found) if found else 'res-scan: nothing found')
sys.exit(1 if found else 0)
