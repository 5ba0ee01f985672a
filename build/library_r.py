"""Gives each unpacked AAR an R class in its own package holding the names of its R.txt, with the ids that
aapt gave the app (the app's R holds every library resource, since all res went into one table)."""
import os, re, sys

app_r, aar_dir, out = sys.argv[1:4]
decl = {}  # (type, name) -> declaration lines
kind, open_array = None, None
for line in open(app_r):
    if open_array:
        decl[open_array].append(line.rstrip())
        if '};' in line:
            open_array = None
        continue
    m = re.match(r'\s*public static final class (\w+) \{', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final (int(?:\[\])?) (\w+)\s*=', line)
    if m and kind:
        decl[(kind, m.group(2))] = [line.rstrip()]
        if m.group(1) == 'int[]' and '};' not in line:
            open_array = (kind, m.group(2))
packages = {}  # package -> type -> names
for lib in sorted(os.listdir(aar_dir)):
    rtxt = os.path.join(aar_dir, lib, 'R.txt')
    manifest = os.path.join(aar_dir, lib, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.getsize(rtxt):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    kinds = packages.setdefault(pkg, {})
    for row in open(rtxt):
        parts = row.split()
        if len(parts) >= 3 and (parts[1], parts[2]) in decl:
            kinds.setdefault(parts[1], {})[parts[2]] = None
for pkg, kinds in packages.items():
    path = os.path.join(out, *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for k, names in sorted(kinds.items()):
            f.write('  public static final class %s {\n' % k)
            for n in names:
                f.write('\n'.join(decl[(k, n)]).replace('public static final', 'public static') + '\n')
            f.write('  }\n')
        f.write('}\n')
