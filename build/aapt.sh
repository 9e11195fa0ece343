#!/usr/bin/env bash
# Makes R and the resource package from the unpacked AARs (see android-build notes in the README):
# aapt.sh <aars> <generated sources> <classes dir> <resource apk>
set -euo pipefail
aars=$(realpath "$1") gen=$2 classes=$3 apk=$4
mkdir -p "$gen" "$classes"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd "$classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
  if [ -d "$d/res" ]; then
    # aapt 1 can't read <id name="x"/>
    grep -rlZ '<id name=' "$d/res/values" 2>/dev/null | xargs -0r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' || true
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != androidx.recyclerview ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" --extra-packages "$extra"
