#!/bin/bash
# Run by Maven in generate-sources: puts the classes of the AAR dependencies on the class paths
# (Maven does not), makes R with Debian's aapt, and tells Robolectric where the app's merged
# manifest, resources and assets are.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aars
res=(-S src/main/res)
packages=()
for dir in aar aar-test; do
  classes=$t/classes
  [ $dir = aar-test ] && classes=$t/test-classes
  for aar in $t/$dir/*.aar; do
    [ -e "$aar" ] || continue
    out=$t/aars/$(basename "$aar" .aar)
    rm -rf "$out" && unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d $classes
    done
    rm -f $classes/META-INF/MANIFEST.MF
    if [ $dir = aar ] && [ -n "$(ls -A "$out/res" 2>/dev/null)" ]; then
      res+=(-S "$out/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  ${extra:+--extra-packages "$extra"} -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.lormero
PROPS
