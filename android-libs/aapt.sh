#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, mends what Debian's aapt (v1) rejects in their resources,
# and runs aapt over the app's manifest and resources with the libraries' ones: it writes R.java
# for the app and for each library package that has resources, and the resources that
# Robolectric loads (resources.ap_).
set -euo pipefail
target=$1
root=$2
unpack() {
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
  done
}
unpack "$target/aar" "$target/aars"
unpack "$target/test-aar" "$target/test-aars"

# aapt v1: <id name=".."/> is unknown, android: attrs in a styleable take no format,
# and a layout may not name an id before it is declared.
find "$target/aars" -path '*/res/values*' -name '*.xml' -print0 |
  xargs -0 -r perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g'
find "$target/aars" -path '*/res/layout*' -name '*.xml' -print0 |
  xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'

args=(-S "$root/src/main/res")
packages=()
for d in "$target"/aars/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29 \
  -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
