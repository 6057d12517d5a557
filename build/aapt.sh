#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes or
# target/test-classes), then runs aapt over the app's and the AARs' resources: R classes for
# every package, and target/resources.ap_, which Robolectric reads through test_config.properties.
set -e
FRAMEWORK_RES=$1
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x
RES=()
PKGS=
for kind in main test; do
  [ -d $T/aar/$kind ] || continue
  out=$T/classes
  [ $kind = test ] && out=$T/test-classes
  for aar in $(find $T/aar/$kind -name '*.aar' | sort); do
    d=$T/aar/x/$(echo ${aar#$T/aar/} | tr / _)
    rm -rf $d
    mkdir -p $d
    unzip -q -o $aar -d $d
    [ -f $d/classes.jar ] && { unzip -q -o $d/classes.jar -d $out -x 'META-INF/*' || [ $? = 11 ]; }
    if [ $kind = main ]; then
      [ -d $d/res ] && RES+=(-S $d/res)
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
      [ -n "$p" ] && PKGS="$PKGS:$p"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PKGS#:}"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
