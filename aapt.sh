#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: classes.jar to the class
# paths, res/ to aapt, which makes R and the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=() pkgs=()
for a in "$t"/aar/*/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && unzip -q "$a" -d "$d"
    out=$t/classes
    [[ $a == */test/* ]] && out=$t/test-classes
    mkdir -p "$out" && unzip -q -o "$d/classes.jar" -d "$out"
    if [[ -d $d/res && $out == */classes ]]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=pritevo.de.nobili.school.sindri.dhanbad.jharkhand
END
