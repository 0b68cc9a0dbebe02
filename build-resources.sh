#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt to make R for the app and its libraries,
# plus the resource package that Robolectric reads (see README).
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/r"
mkdir -p "$t/aar-x" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for scope in compile runtime test; do
  [ -d "$t/aars/$scope" ] || continue
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" != test ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
manifest=$PWD/src/main/AndroidManifest.xml
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" \
  -J "$t/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.bralalin.sreemeenachistore
PROPS
