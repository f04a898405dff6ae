#!/usr/bin/env python3
"""Compiles the app's resources with those of its AARs through Debian's aapt (v1, framework API 29).

The AAR resources are rewritten where aapt v1 can't read them; the app's checked-in R.java stays,
aapt's R is kept only for the libraries' packages."""
import os, re, shutil, subprocess, sys

base = sys.argv[1]
t = os.path.join(base, 'target')
main = os.path.join(base, 'src', 'main')
out_res = os.path.join(t, 'aar-res')
r_out = os.path.join(t, 'generated-sources', 'r')
apk = os.path.join(t, 'resources.ap_')


def newest(path):
    m = 0
    for root, _, files in os.walk(path):
        for f in files:
            m = max(m, os.path.getmtime(os.path.join(root, f)))
    return m


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    return text


def main_():
    aars = sorted(d for d in os.listdir(os.path.join(t, 'aar')) if os.path.isdir(os.path.join(t, 'aar', d)))
    inputs = [os.path.join(main, 'res'), os.path.join(main, 'AndroidManifest.xml'), os.path.join(main, 'assets'),
              os.path.join(t, 'aar'), __file__]
    if os.path.exists(apk) and os.path.getmtime(apk) >= max(newest(p) if os.path.isdir(p) else os.path.getmtime(p)
                                                        for p in inputs if os.path.exists(p)):
        return
    shutil.rmtree(out_res, ignore_errors=True)
    macros = {}
    # the project's library packages whose R isn't checked in
    packages, dirs = ['jsj.open.lib', 'com.renlevo.pathselector', 'com.gardario.android.anywhere.routerlite'], []
    for n in aars:
        src = os.path.join(t, 'aar', n)
        man = os.path.join(src, 'AndroidManifest.xml')
        if os.path.exists(man):
            m = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
        res = os.path.join(src, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dst = os.path.join(out_res, n)
        for folder in os.listdir(res):
            if re.search(r'-v3\d(\b|$)', folder):
                continue
            for f in os.listdir(os.path.join(res, folder)):
                p = os.path.join(res, folder, f)
                os.makedirs(os.path.join(dst, folder), exist_ok=True)
                q = os.path.join(dst, folder, f)
                if not f.endswith('.xml'):
                    shutil.copy(p, q)
                    continue
                text = open(p, encoding='utf-8').read()
                if folder.startswith('values'):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2).strip()
                    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                    text = rewrite_values(text)
                else:
                    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                    text = text.replace('"@id/', '"@+id/')
                open(q, 'w', encoding='utf-8').write(text)
        dirs.append(dst)
    # material's <macro> references inlined, percent dimens referred to as fractions
    fractions = set()
    for d in dirs:
        for root, _, files in os.walk(d):
            for f in files:
                if f.endswith('.xml'):
                    fractions.update(re.findall(r'<item name="([^"]+)" type="fraction">', open(os.path.join(root, f), encoding='utf-8').read()))
    for d in dirs:
        for root, _, files in os.walk(d):
            for f in files:
                if f.endswith('.xml'):
                    p = os.path.join(root, f)
                    text = open(p, encoding='utf-8').read()
                    for n in fractions:
                        if '@dimen/' + n + '<' in text or '@dimen/' + n + '"' in text:
                            text = re.sub('@dimen/' + n + r'\b', '@fraction/' + n, text)
                            open(p, 'w', encoding='utf-8').write(text)
                    if '@macro/' in text:
                        for _ in range(3):
                            text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                        open(p, 'w', encoding='utf-8').write(text)
    # aapt v1 wants attr as the first type; public.xml pins attr at 0x03, so every other type is
    # pinned too (all above it: the slots below stay empty), each by one of its resources
    pinned, names = set(), {}
    for m in re.finditer(r'<public type="(\w+)" name="[^"]+" id="0x7f(..)', open(os.path.join(main, 'res', 'values', 'public.xml')).read()):
        pinned.add(m.group(1)); used = names.setdefault('#slots', set()); used.add(int(m.group(2), 16))
    for d in [os.path.join(main, 'res')] + dirs:
        for folder in os.listdir(d):
            kind = folder.split('-')[0]
            for f in os.listdir(os.path.join(d, folder)):
                if kind != 'values':
                    names.setdefault(kind, f.split('.')[0])
                    continue
                text = open(os.path.join(d, folder, f), encoding='utf-8').read()
                for m in re.finditer(r'<(item|bool|color|dimen|integer|plurals|string-array|integer-array|string|style|array|fraction|drawable)\b([^>]*)name="([^"]+)"([^>]*)>', text):
                    tag, attrs = m.group(1), m.group(2) + m.group(4)
                    kind = re.search(r'type="(\w+)"', attrs).group(1) if tag == 'item' and 'type="' in attrs else tag
                    if kind.endswith('-array'):
                        kind = 'array'
                    if tag == 'item' and 'type="' not in attrs:
                        continue
                    names.setdefault(kind, m.group(3))
    used = names.pop('#slots')
    slots = [s for s in range(5, 0x40) if s not in used]
    extra = os.path.join(out_res, '_types', 'values')
    os.makedirs(extra)
    with open(os.path.join(extra, 'public_types.xml'), 'w') as f:
        f.write('<resources>\n')
        for kind in sorted(k for k in names if k not in pinned):
            f.write('  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' % (kind, names[kind], slots.pop(0)))
        f.write('</resources>\n')
    dirs.append(os.path.dirname(extra))
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    assets = os.path.join(main, 'assets')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-S', os.path.join(main, 'res')]
    for d in dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk',
            '--extra-packages', ':'.join(packages), '-J', r_out, '-F', apk]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(r_out, 'com', 'selledex', 'director', 'R.java'))


main_()
