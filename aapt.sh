#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes, and has
# Debian's aapt compile the app's and the libraries' resources into target/resources.ap_ and R.
set -e
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=""
pkgs=""
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "${pkgs#:}" -F $t/resources.ap_
