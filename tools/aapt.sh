#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes into one folder, since Maven puts no AAR on a
# class path), then builds R.java and the resources apk with Debian's aapt from the app's res/ and
# each AAR's res/.
# Usage: tools/aapt.sh <project dir> <build dir>
set -euo pipefail
base=$1 out=$2
unpack() { # <AAR files> <unpack dir> <classes dir> [AARs to skip]
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    d="$2/$(basename "$f" .aar)"
    if [ ! -e "$f" ] || [ -d "$d" ] || { [ -n "${4:-}" ] && [ -e "$4/$(basename "$f")" ]; }; then continue; fi
    unzip -qo "$f" -d "$d"
    # Debian's aapt reads an id only in its <item type="id"> form.
    if [ -d "$d/res/values" ]; then sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$d"/res/values/*.xml; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$3" -x 'META-INF/*'; fi
    done
  done
}
unpack "$out/aar-files" "$out/aar" "$out/aar-classes"
unpack "$out/test-aar-files" "$out/test-aar" "$out/test-aar-classes" "$out/aar-files"
mkdir -p "$out/generated-res/r" "$out/generated-res/assets"
sargs=() pkgs=()
for d in "$out"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-res/r" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -F "$out/generated-res/resources.ap_"
