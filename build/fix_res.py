"""Rewrites AAR res folders built for aapt2 into what aapt v1 reads: <id name=".."/> in values as
<item type="id" name=".."/>, no format on android: attrs inside a declare-styleable, and @+id for ids that layouts name first."""
import glob, re, sys

for path in glob.glob(sys.argv[1] + '/*/res/values*/*.xml'):
    text = open(path, encoding='utf-8').read()
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r'<attr (format="[^"]*" )name="(android:[^"]+)"', r'<attr name="\2"', fixed)
    fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
    if fixed != text:
        open(path, 'w', encoding='utf-8').write(fixed)
# a layout may name an id before the view that declares it; aapt v1 wants @+id there
for path in glob.glob(sys.argv[1] + '/*/res/layout*/*.xml'):
    text = open(path, encoding='utf-8').read()
    fixed = text.replace('"@id/', '"@+id/')
    if fixed != text:
        open(path, 'w', encoding='utf-8').write(fixed)
