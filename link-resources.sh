#!/bin/sh
# Build step (run by Maven before compiling): puts the AARs' classes on the class path and links the app's
# resources with theirs through Debian's aapt; the committed src R.java stays the app's R, the AARs get theirs.
set -e
t=target
res=""
pkgs=""
for a in $t/aar/*/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  out=$t/classes
  case $a in $t/aar/test/*) out=$t/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
rm -rf $t/r && mkdir -p $t/r $t/test-classes/com/android/tools
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -m -J $t/r -F $t/app.apk
test -f $t/app.apk
rm -r $t/r/com/portal/printxpert
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.apk
android_custom_package=com.portal.printxpert
END
