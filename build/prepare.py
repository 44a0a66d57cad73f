#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs, links the resources with aapt
and copies the sources that take part in the build (src/main/java less build/excluded-sources.txt).

1. Each AAR under target/aar/main (target/aar/test): classes.jar and libs/*.jar are unzipped into
   target/classes (target/test-classes), and into target/aar-classes/main (test) to be had alone;
   res/ and assets/ are kept for step 2.
2. Debian's aapt (v1) links src/main/res with the AARs' resources against Debian's
   framework-res.apk (API 29). AAR resources are first rewritten into the forms that aapt v1 reads
   (see fix_values / fix_xml); resource folders for API 30 and newer are left out, since they name
   framework resources that API 29 lacks, and so are navigation graphs, which aapt v1 doesn't know. It writes the R classes (the app's, the project's other R
   packages in build/r-packages.txt, and each AAR package whose classes use an R) and
   target/resources.ap_, the resource apk that Robolectric reads.
3. src/main/java is copied to target/src-built, less the files that build/excluded-sources.txt lists,
   with the stand-ins for libraries that no registry serves (stubs/java); src/test/java likewise to
   target/test-built, with the content server (stubs/server).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def unzip_classes(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or name.startswith("META-INF/") and name.endswith((".SF", ".RSA", ".DSA", "MANIFEST.MF")):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(info) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def unpack_aars(kind, classes_dir):
    """Unpacks target/aar/<kind>/*.aar; returns [(name, package, res_dir or None, assets_dir or None, uses_r)]."""
    aars = []
    folder = os.path.join(TARGET, "aar", kind)
    if not os.path.isdir(folder):
        return aars
    for file in sorted(os.listdir(folder)):
        if not file.endswith(".aar"):
            continue
        name = file[:-4]
        out = os.path.join(TARGET, "aar-x", name)
        stamp = os.path.join(out, ".unpacked")
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, file)) as z:
                z.extractall(out)
            write(stamp, "")
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        package = re.search(r'package="([^"]+)"', read(os.path.join(out, "AndroidManifest.xml"))).group(1)
        marker = (package.replace(".", "/") + "/R$").encode()
        done = os.path.join(classes_dir, ".aar-" + name)
        if not os.path.exists(done):
            uses_r = False
            for jar in [j for j in jars if os.path.exists(j)]:
                unzip_classes(jar, classes_dir)
                unzip_classes(jar, os.path.join(TARGET, "aar-classes", kind))
                with zipfile.ZipFile(jar) as z:
                    uses_r = uses_r or any(n.endswith(".class") and marker in z.read(n) for n in z.namelist())
            write(done, str(uses_r))
        uses_r = read(done) == "True"
        res = os.path.join(out, "res")
        assets = os.path.join(out, "assets")
        aars.append((name, package, res if os.path.isdir(res) else None,
                     assets if os.path.isdir(assets) else None, uses_r))
    return aars


API_QUALIFIER = re.compile(r"-v(\d+)$")


def fix_values(text, macros):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>\s*", "", text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", r'<item type="dimen" name="\1">\2</item>', text)

    def styleable(m):
        body = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), m.group(0))
        # android:lStar (API 31) is unknown to framework-res API 29: the R patch below gives the
        # styleable index of the library's own lStar attribute under that name instead.
        return re.sub(r'\s*<attr name="android:lStar"\s*/>', "", body)
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    return inline_macros(text, macros)


def inline_macros(text, macros):
    return re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def fix_xml(text, macros, layout):
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    if layout:
        text = re.sub(r'"@id/', '"@+id/', text)
    return inline_macros(text, macros)


def copy_res(name, res):
    out = os.path.join(TARGET, "aar-res", name)
    shutil.rmtree(out, ignore_errors=True)
    macros = {}
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(res, folder)):
                for m in re.finditer(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", read(os.path.join(res, folder, f))):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        api = API_QUALIFIER.search(folder)
        if api and int(api.group(1)) > 29 or folder.startswith("navigation"):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, f)
            dst = os.path.join(out, folder, f)
            if f.endswith(".xml"):
                text = read(src)
                text = fix_values(text, macros) if folder.startswith("values") else \
                    fix_xml(text, macros, folder.startswith("layout"))
                write(dst, text)
            else:
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(src, dst)
    return out


def patch_r(r_dir):
    """Drops the javadoc; adds <Styleable>_android_lStar beside each <Styleable>_lStar (see fix_values)."""
    for root, _, files in os.walk(r_dir):
        for f in files:
            if f != "R.java":
                continue
            path = os.path.join(root, f)
            text = re.sub(r"\s*/\*\*.*?\*/", "", read(path), flags=re.S)
            new = re.sub(r"(\n\s*public static final int (\w+)_lStar\s*=\s*(\d+);)",
                         lambda m: m.group(1) if (m.group(2) + "_android_lStar") in text else
                         m.group(1) + "\n        public static final int %s_android_lStar = %s;" % (m.group(2), m.group(3)),
                         text)
            if os.path.relpath(path, r_dir) == APP_R:
                new = add_resource_ids(new)
            write(path, new)


# The app's R also holds ResourceIds, the view ids under a second name (the view bindings read them
# so): the same fields as R.id, with the same values.
APP_R = "de/eldelio/lit/ntv/android/R.java"


def add_resource_ids(text):
    ids = re.search(r"\n    public static final class id \{.*?\n    \}", text, flags=re.S)
    return text[:ids.end()] + ids.group(0).replace("class id {", "class ResourceIds {") + text[ids.end():]


def newest(*paths):
    times = [0.0]
    for p in paths:
        for root, _, files in os.walk(p):
            # a folder's own time counts too: it changes when a file in it is deleted or moved in
            times += [os.path.getmtime(root)] + [os.path.getmtime(os.path.join(root, f)) for f in files]
        if os.path.isfile(p):
            times.append(os.path.getmtime(p))
    return max(times)


def link_resources(aars):
    apk = os.path.join(TARGET, "resources.ap_")
    if os.path.exists(apk) and os.path.getmtime(apk) > newest(
            os.path.join(BASE, "src/main/res"), os.path.join(BASE, "src/main/assets"), MANIFEST,
            os.path.join(BASE, "build"), os.path.join(TARGET, "aar")):
        return
    res_dirs = [os.path.join(BASE, "src/main/res")]
    packages = [l.strip() for l in read(os.path.join(BASE, "build/r-packages.txt")).splitlines()
                if l.strip() and not l.startswith("#")]
    assets = os.path.join(TARGET, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    if os.path.isdir(os.path.join(BASE, "src/main/assets")):
        shutil.copytree(os.path.join(BASE, "src/main/assets"), assets, dirs_exist_ok=True)
    # The bundled documents write the app's XML namespaces as the content server's data does
    # (urn:content:ns:1.N) and get the app's own, as the server hands them out.
    namespaces = dict(re.findall(r'namespaceV1_(\d) = "([^"]+)"',
                                 read(os.path.join(BASE, "src/main/java/app/aspect/NtvNamespaces.java"))))
    for doc in [f for f in os.listdir(assets) if f.endswith(".xml")]:
        text = read(os.path.join(assets, doc))
        write(os.path.join(assets, doc), re.sub(r"urn:content:ns:1\.([0-4])", lambda m: namespaces[m.group(1)], text))
    for name, package, res, asset_dir, uses_r in aars:
        if res and os.listdir(res):
            res_dirs.append(copy_res(name, res))
        if asset_dir:
            shutil.copytree(asset_dir, assets, dirs_exist_ok=True)
        if uses_r and package not in packages:
            packages.append(package)
    r_dir = os.path.join(TARGET, "generated-sources/r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", r_dir, "-A", assets,
           "-F", os.path.join(TARGET, "resources.ap_")]
    for d in res_dirs:
        cmd += ["-S", d]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    patch_r(r_dir)


def copy_sources(kind, built, stubs):
    excluded = set()
    for line in read(os.path.join(BASE, "build/excluded-sources.txt")).splitlines():
        line = line.strip()
        if line and not line.startswith("#"):
            excluded.add(line.split()[0])
    out = os.path.join(TARGET, built)
    shutil.rmtree(out, ignore_errors=True)
    stubs = os.path.join(BASE, stubs)
    if os.path.isdir(stubs):
        shutil.copytree(stubs, out)
    src = os.path.join(BASE, "src", kind, "java")
    for root, _, files in os.walk(src):
        for f in files:
            path = os.path.join(root, f)
            rel = os.path.relpath(path, BASE)
            if rel in excluded:
                continue
            dst = os.path.join(out, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copyfile(path, dst)


def main():
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    os.makedirs(os.path.join(TARGET, "test-classes"), exist_ok=True)
    aars = unpack_aars("main", os.path.join(TARGET, "classes"))
    unpack_aars("test", os.path.join(TARGET, "test-classes"))
    link_resources(aars)
    copy_sources("main", "src-built", "stubs/java")
    copy_sources("test", "test-built", "stubs/server")


if __name__ == "__main__":
    main()
