#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs that copy-dependencies laid in target/aars
# onto the class paths, makes R with Debian's aapt (v1) from src/main/res and the AARs' res, gives each
# library a small R of its own with the app's ids, and writes the file Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
stamp=$T/aar/.stamp
if [ ! -f "$stamp" ] || [ pom.xml -nt "$stamp" ]; then
  rm -rf $T/aar/*
  find $T/aars -name '*.aar' | sort | while read -r aar; do
    name=$(basename "$aar" .aar)
    dest=$T/classes
    case "$aar" in */androidx/test/*) dest=$T/test-classes ;; esac
    mkdir -p $T/aar/$name
    unzip -qo "$aar" -d $T/aar/$name
    for jar in $T/aar/$name/classes.jar $T/aar/$name/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $dest; fi
    done
  done
  python3 build/fix_res.py $T/aar
  touch "$stamp"
fi
# aapt v1 takes the app's res first, then each library's.
res_args=(-S src/main/res)
# Amplify core's res only serves its developer menu (off by default), and aapt v1 can't read it.
for r in $T/aar/*/res; do
  case "$r" in */core-1.35.1/res) continue ;; esac
  if [ -n "$(ls -A "$r" 2>/dev/null)" ]; then res_args+=(-S "$r"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ --custom-package net.valteza.horseapp
python3 build/library_r.py $T/generated-sources/r/net/valteza/horseapp/R.java $T/aar $T/generated-sources/r
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=net.valteza.horseapp
PROPS
