#!/bin/bash
# Compiles the app's and the AARs' resources with Debian's aapt into target/resources.ap_ and
# generates R.java for the manifest package, com.bqiyou.sdk (the demo's R) and every AAR package.
# usage: aapt.sh <basedir> <build dir>
set -euo pipefail
base=$1 out=$2
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
res=(-S "$base/src/main/res")          # first -S wins on conflicts
pkgs=(com.bqiyou.sdk)
for aar in "$out"/aar/main/*.aar.d/; do
  if [ -d "$aar/res" ]; then
    # aapt2-era AARs write <id name="x"/>; Debian's aapt (v1) only knows <item type="id" .../>
    find "$aar/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$aar/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
exec aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$out/resources.ap_"
