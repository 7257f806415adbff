#!/bin/bash
# Unpack the AARs Maven resolved (target/aar-files, from dependency:copy-dependencies),
# put their classes into target/classes, compile app + library resources with Debian's
# aapt, generate R.java for the app and every library package, and build the resource
# APK (with assets) that Robolectric loads.   Usage: aapt.sh <basedir> <build-dir>
set -euo pipefail
trap 'echo "aapt.sh: failed at line $LINENO" >&2' ERR
BASE=$1; OUT=$2
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "aapt.sh: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
AARS=$OUT/aar
rm -rf "$AARS"; mkdir -p "$AARS" "$OUT/classes"
res_args=(); pkgs=()
for f in "$OUT"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$AARS/$(basename "$f" .aar)
  mkdir -p "$d"; (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$OUT/classes" && jar xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    res_args+=(-S "$d/res"); pkgs+=("$pkg")
  fi
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF"
# aapt links against Android 10's framework-res, which lacks android:lStar (API 31).
# androidx.core >= 1.7 lists it in styleable ColorStateListItem: declare a local attr
# "android_lStar" instead, so R.styleable.ColorStateListItem_android_lStar still exists
# (ColorStateListInflaterCompat reads it); drop any android:lStar="..." usages.
grep -rl 'android:lStar' "$AARS" 2>/dev/null | xargs -r sed -i -E \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
  -e 's# android:lStar="[^"]*"##g' || true
# aapt (v1) does not know aapt2's <id name="x"/> shorthand (lifecycle, savedstate, activity).
grep -rl '<id name=' "$AARS" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' || true
GEN=$OUT/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FW" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$OUT/app.apk"
echo "aapt.sh: R for app + ${#pkgs[@]} library packages: $extra"
