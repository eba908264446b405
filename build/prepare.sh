#!/usr/bin/env bash
# Copies src/main/java less the files in the left-out list into INCLUDED, where the compilers read it.
# Then Debian's aapt makes R for com.calmerix.nova.pre and for every unpacked library that has resources
# (their code reads their own R at run time), and the resource package that Robolectric loads.
# Usage: prepare.sh BASEDIR TARGETDIR AARDIR RDIR LEFTOUT INCLUDED
set -euo pipefail
base=$1 target=$2 aars=$3 rdir=$4 leftout=$5 included=$6
rm -rf "$included"
mkdir -p "$included"
(cd "$base" && find src/main/java -type f | { grep -vxF -f "$leftout" || true; } | sed 's|^src/main/java/||' > "$target/included.txt")
(cd "$base/src/main/java" && tar -cf - -T "$target/included.txt") | tar -xf - -C "$included"
framework=/usr/share/android-framework-res/framework-res.apk
# Library resources, made readable for aapt 1 (build/libres.py).
aapt dump resources "$framework" | grep -oE "android:attr/[A-Za-z0-9_]+" | sed 's|android:attr/||' | sort -u > "$target/framework-attrs.txt"
rm -rf "$target/lib-res"
python3 "$base/build/libres.py" "$aars" "$target/lib-res" "$target/framework-attrs.txt"
res_args=() packages=()
for lib in "$target/lib-res"/*/; do
  [ -d "$lib/res" ] || continue
  pkg=$(tr '\n' ' ' < "$lib/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  res_args+=(-S "$lib/res")
  packages+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$rdir"
mkdir -p "$rdir" "$target/robolectric"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$rdir" -F "$target/robolectric/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# Robolectric finds the app's manifest, resources and R package through this file.
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/robolectric/resources.ap_
android_custom_package=com.calmerix.nova.pre
CONFIG
