#!/usr/bin/env python3
"""Unpacks the AARs and merges them for the build: each classes.jar (and libs/*.jar) into the class folder,
and each res/ folder, changed so that aapt v1 accepts it, with its manifest into the resource folder.

usage: aar_res.py AAR_DIR CLASS_DIR RES_OUT
The changes are the ones aapt v1 needs for resources written for aapt2 (../shared/android-build.md)."""
import os, re, shutil, sys, zipfile

aar_dir, class_dir, res_out = sys.argv[1:4]
VERSION = re.compile(r"-v(\d+)(-|$)")


def values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text, macros


def main():
    os.makedirs(class_dir, exist_ok=True)
    if os.path.isdir(res_out):
        shutil.rmtree(res_out)
    all_macros = {}
    for aar in sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar")):
        name = aar[:-4]
        src = os.path.join(aar_dir, name)
        if os.path.isdir(src):
            shutil.rmtree(src)
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            z.extractall(src)
        jars = [os.path.join(src, "classes.jar")]
        libs = os.path.join(src, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith("/") or entry == "META-INF/MANIFEST.MF":
                            continue
                        z.extract(entry, class_dir)
        res = os.path.join(src, "res")
        if not os.path.isdir(res):
            continue
        out = os.path.join(res_out, name)
        os.makedirs(out)
        shutil.copy(os.path.join(src, "AndroidManifest.xml"), os.path.join(out, "AndroidManifest.xml"))
        for folder in sorted(os.listdir(res)):
            m = VERSION.search(folder)
            if m and int(m.group(1)) > 29:
                continue
            os.makedirs(os.path.join(out, "res", folder))
            for f in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, f)
                target = os.path.join(out, "res", folder, f)
                if not f.endswith(".xml"):
                    shutil.copy(path, target)
                    continue
                text = open(path, encoding="utf-8").read()
                if folder.startswith("values"):
                    text, macros = values(text)
                    all_macros.update(macros)
                else:
                    text = text.replace('"@id/', '"@+id/')
                open(target, "w", encoding="utf-8").write(text)
    # a macro may be referenced from another library's files
    for root, _, files in os.walk(res_out):
        for f in files:
            if f.endswith(".xml"):
                path = os.path.join(root, f)
                text = open(path, encoding="utf-8").read()
                if "@macro/" in text:
                    for name, value in all_macros.items():
                        text = text.replace("@macro/" + name, value)
                    open(path, "w", encoding="utf-8").write(text)


main()
