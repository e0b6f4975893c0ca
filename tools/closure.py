#!/usr/bin/env python3
"""Dev-time helper (not part of the build): compute a Gradle-like ("highest version wins")
closure of Google/AndroidX Maven artifacts from a list of roots, reading POMs from ~/.m2 and
fetching missing POMs with `mvn dependency:get`.  Prints one line per artifact:
    groupId:artifactId:version:packaging
Usage: closure.py G:A:V [G:A:V ...]
"""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"
WALK = ("androidx.", "com.google.android.material", "com.google.dagger", "com.github.bumptech", "com.facebook", "com.google.firebase", "com.appsflyer", "com.pierfrancescosoffritti",
        "com.airbnb.android", "com.google.android")


def walked(g):
    return any(g == p.rstrip(".") or g.startswith(p) for p in WALK)


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((1, int(p), ""))
        else:
            # alpha < beta < rc < (release)
            rank = {"alpha": -3, "beta": -2, "rc": -1}
            m = re.match(r"([a-z]+)(\d*)", p.lower())
            if m and m.group(1) in rank:
                out.append((0, rank[m.group(1)], m.group(2) or "0"))
            else:
                out.append((0, -4, p))
    # a release (no qualifier) sorts after its pre-releases
    out.append((1, 0, ""))
    return out


def pom_path(g, a, v):
    return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"


def ensure_pom(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        subprocess.run(["mvn", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom",
                        "-Dtransitive=false"], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    return p if os.path.exists(p) else None


def parse(g, a, v):
    p = ensure_pom(g, a, v)
    if not p:
        return None, [], []
    root = ET.parse(p).getroot()
    pack = root.findtext(f"{NS}packaging") or "jar"
    cons = []
    dm = root.find(f"{NS}dependencyManagement/{NS}dependencies")
    for d in (dm if dm is not None else []):
        dv = d.findtext(f"{NS}version")
        if dv and d.findtext(f"{NS}scope") != "import":
            cons.append((d.findtext(f"{NS}groupId"), d.findtext(f"{NS}artifactId"), dv.strip("[]()").split(",")[0]))
    deps = []
    dl = root.find(f"{NS}dependencies")
    for d in (dl if dl is not None else []):
        scope = d.findtext(f"{NS}scope") or "compile"
        if scope not in ("compile", "runtime") or (d.findtext(f"{NS}optional") == "true"):
            continue
        dg, da = d.findtext(f"{NS}groupId"), d.findtext(f"{NS}artifactId")
        dv = d.findtext(f"{NS}version")
        if dv:
            dv = dv.replace("${project.version}", v).strip("[]()").split(",")[0]
        deps.append((dg, da, dv))
    return pack, deps, cons


CONS = {}


def main(roots):
    sel = {}
    for r in roots:
        g, a, v = r.split(":")
        sel[(g, a)] = v
    info = {}
    changed = True
    while changed:
        changed = False
        for (g, a), v in list(sel.items()):
            if (g, a, v) in info or not walked(g):
                continue
            pack, deps, cons = parse(g, a, v)
            info[(g, a, v)] = (pack, deps)
            for dg, da, dv in cons:
                cur = sel.get((dg, da))
                if cur is not None and vkey(dv) > vkey(cur):
                    sel[(dg, da)] = dv
                    changed = True
                CONS.setdefault((dg, da), []).append(dv)
            for dg, da, dv in deps:
                if not dv:
                    continue
                cur = sel.get((dg, da))
                if cur is None or vkey(dv) > vkey(cur):
                    sel[(dg, da)] = dv
                    changed = True
                for cv in CONS.get((dg, da), []):
                    if vkey(cv) > vkey(sel[(dg, da)]):
                        sel[(dg, da)] = cv
                        changed = True
    # final walk from the roots using only selected versions
    keep, todo = set(), [tuple(r.split(":")[:2]) for r in roots]
    while todo:
        ga = todo.pop()
        if ga in keep:
            continue
        keep.add(ga)
        v = sel[ga]
        if walked(ga[0]):
            for dg, da, _ in info.get((ga[0], ga[1], v), (None, []))[1]:
                if (dg, da) in sel:
                    todo.append((dg, da))
    for g, a in sorted(keep):
        v = sel[(g, a)]
        pack = info.get((g, a, v), ("?",))[0] if walked(g) else "-"
        print(f"{g}:{a}:{v}:{pack}")


if __name__ == "__main__":
    main(sys.argv[1:])
