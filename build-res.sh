#!/bin/sh
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied every AAR
# dependency to target/aar. Needs Debian's aapt and android-framework-res.
set -eu
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  echo "build-res.sh: apt-get install aapt android-framework-res" >&2; exit 1
fi

res="-S src/main/res"   # on a name clash the first -S wins: the app overrides its libraries
extra=""
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  # its classes (and any jars it bundles) go to target/classes: compile + test class path
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res="$res -S $d/res"; fi
  # a library whose R.txt is not empty gets an R class of its own package
  if [ -s "$d/R.txt" ]; then
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done

mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${extra#:}" \
  -M src/main/AndroidManifest.xml $res -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_

# Robolectric reads com/android/tools/test_config.properties from the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bellazo.mrs
EOP
