#!/usr/bin/env python3
"""Copies each unpacked library's res/ so that Debian's aapt (version 1) reads it.

Libraries are built with aapt2, whose resources use forms aapt 1 lacks: the <id> tag, a fraction in <dimen>, <macro>
(resolved here to its value), a styleable that names an attribute twice, references to ids defined
later, and attributes and qualifiers newer than the framework aapt links against. Usage: libres.py AARDIR OUTDIR FRAMEWORK_PUBLIC_XML
"""
import os, re, shutil, sys

aars, out = sys.argv[1], sys.argv[2]
known = set(open(sys.argv[3]).read().split()) if len(sys.argv) > 3 else None

macros = {}
for lib in sorted(os.listdir(aars)):
    for values in ('res/values/values.xml',):
        path = os.path.join(aars, lib, values)
        if os.path.exists(path):
            for name, body in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(path, encoding='utf-8').read(), re.S):
                macros[name] = body.strip()

def resolve(text):
    for _ in range(5):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text

def dedupe_styleables(text):
    def one(m):
        seen = set()
        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ''
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr\b[^>]*?/>|<attr\b[^>]*?[^/]>.*?</attr>', attr, m.group(0), flags=re.S)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', one, text, flags=re.S)

def newer_framework_attrs(text):
    # Drops items, attributes and styleable entries that name android: attributes that the
    # framework aapt links against does not have.
    if known is None:
        return text
    def unknown(name):
        return name not in known
    text = re.sub(r'\s*<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>',
                  lambda m: '' if unknown(m.group(1)) else m.group(0), text, flags=re.S)
    text = re.sub(r'\s*<attr\b[^>]*?name="android:([A-Za-z0-9_]+)"[^>]*/>',
                  lambda m: '' if unknown(m.group(1)) else '<attr name="android:%s"/>' % m.group(1), text)
    text = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"',
                  lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    return text

for lib in sorted(os.listdir(aars)):
    src = os.path.join(aars, lib, 'res')
    if not os.path.isdir(src):
        continue
    dst = os.path.join(out, lib, 'res')
    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        version = re.search(r'-v(\d+)$', rel)
        if version and int(version.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            s, d = os.path.join(root, f), os.path.join(dst, rel, f)
            if not f.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding='utf-8').read()
            if rel.startswith('values'):
                text = re.sub(r'<macro name="[^"]+">.*?</macro>\s*', '', text, flags=re.S)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = dedupe_styleables(text)
                text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            text = newer_framework_attrs(resolve(text))
            open(d, 'w', encoding='utf-8').write(text)
    shutil.copyfile(os.path.join(aars, lib, 'AndroidManifest.xml'), os.path.join(out, lib, 'AndroidManifest.xml'))
