#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files, gathers their classes for the tests'
# class path, and runs Debian's aapt over the app's resources and theirs: R.java for the app and
# every library package, and target/resources.ap_ (resources and assets) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/aar-test target/aar-classes
mkdir -p target/aar-classes target/generated-sources/r src/main/assets
res=(); pkgs=()
for f in target/aar-files/main/*.aar target/aar-files/test/*.aar; do
  case $f in */main/*) d=target/aar/$(basename "$f" .aar) ;; *) d=target/aar-test/$(basename "$f" .aar) ;; esac
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/aar-classes; done
  case $f in */main/*) ;; *) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$1" -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --output-text-symbols target -F target/resources.ap_
