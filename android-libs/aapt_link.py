#!/usr/bin/env python3
"""The app's resource step: one aapt v1 run over the app's res/ and every library res/ prepared by
aar_res.py, giving all R classes in one id space and the resources file that Robolectric reads.

usage: aapt_link.py MANIFEST APP_RES AAR_RES FRAMEWORK_APK OWN_PACKAGES GEN_DIR AP_FILE TEST_CLASSES
OWN_PACKAGES is a colon-separated list of the app's own R packages besides the manifest's."""
import os, re, subprocess, sys

manifest, app_res, aar_res, framework, own, gen, ap_file, test_classes = sys.argv[1:9]
LSTAR = 0x01010647  # android:lStar (API 31); aapt v1 links against API 29, androidx.core reads it


def package(path):
    return re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read()).group(1)


def add_lstar(text):
    m = re.search(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        return text
    ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
    ids.append(LSTAR)
    ids.sort()
    at = ids.index(LSTAR)
    body = ", ".join("0x%08x" % v for v in ids)
    text = text[:m.start(2)] + " " + body + " " + text[m.end(2):]

    def renumber(f):
        index = int(f.group(2))
        return f.group(1) + str(index + 1 if index >= at else index) + ";"
    text = re.sub(r"(public static final int ColorStateListItem_\w+ = )(\d+);", renumber, text)
    return text.replace(m.group(1), "public static final int ColorStateListItem_android_lStar = %d;\n        %s"
                        % (at, m.group(1)), 1)


def add_navigation(text):
    """aapt v1 rejects res/navigation: graphs compile from res/xml and R.navigation mirrors R.xml."""
    m = re.search(r"    public static final class xml \{(.*?)\n    \}", text, re.S)
    if not m or "class navigation" in text:
        return text
    nav = "    public static final class navigation {" + m.group(1) + "\n    }\n"
    return text[:m.start()] + nav + text[m.start():]


def main():
    libs = sorted(os.path.join(aar_res, d) for d in os.listdir(aar_res) if os.path.isdir(os.path.join(aar_res, d, "res")))
    packages = [p for p in own.split(":") if p] + sorted({package(os.path.join(d, "AndroidManifest.xml")) for d in libs})
    os.makedirs(gen, exist_ok=True)
    os.makedirs(os.path.dirname(ap_file), exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", app_res]
    for d in libs:
        cmd += ["-S", os.path.join(d, "res")]
    cmd += ["-I", framework, "--extra-packages", ":".join(packages), "-J", gen, "-F", ap_file]
    subprocess.run(cmd, check=True)
    for root, _, files in os.walk(gen):
        if "R.java" in files:
            path = os.path.join(root, "R.java")
            text = open(path, encoding="utf-8").read()
            open(path, "w", encoding="utf-8").write(add_navigation(add_lstar(text)))
    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (os.path.abspath(manifest), os.path.abspath(ap_file), package(manifest)))


main()
