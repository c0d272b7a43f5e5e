#!/bin/bash
# generate-sources step: AAR classes -> class dirs, aapt -> target/app.ap_ + R.java, Robolectric test_config.
set -euo pipefail; shopt -s nullglob; cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
extract() {   # $1 = dir with *.aar, $2 = class output dir
  mkdir -p "$2" "$1/x"
  for a in "$1"/*.aar; do d="$1/x/$(basename "$a" .aar)"; rm -rf "$d"; unzip -qo "$a" -d "$d"; done
  for j in "$1"/x/*/classes.jar "$1"/x/*/libs/*.jar; do
    rc=0; unzip -qqo "$j" -d "$2" -x 'META-INF/*' || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || exit $rc   # 11: jar holds only META-INF (support-v4 umbrella)
  done
}
extract $T/aars/main $T/classes         # support libs: compile + test class path
extract $T/aars/test $T/test-classes    # androidx.test:monitor, espresso-idling-resource
res=(-S src/main/res); pkgs=()   # app res first = highest priority
for d in $T/aars/main/x/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  res+=(-S "${d}res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FW" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/app.ap_
mkdir -p $T/test-classes/com/android/tools; B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/app.ap_
android_custom_package=com.lillc.ghostinphoto
P
