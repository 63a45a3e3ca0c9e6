#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unzips the AARs that copy-dependencies left in
# $1/aar-all (the classes of those in $1/aar-main into $1/classes, the test-only ones into
# $1/test-classes), compiles the resources with Debian's aapt against framework-res.apk ($2) into
# $1/resources.ap_ with an R class for every library, and builds the JNI library into $1/lib.
set -e
B=$1
mkdir -p "$B/aar" "$B/classes" "$B/test-classes" "$B/lib" "$B/generated-sources/r"
S=(); P=()
for f in "$B"/aar-all/*.aar; do
    n=$(basename "$f" .aar); d="$B/aar/$n"
    out="$B/classes"; [ -f "$B/aar-main/$n.aar" ] || out="$B/test-classes"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"; unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
        done
    fi
    if [ "$out" = "$B/classes" ] && [ -d "$d/res" ]; then
        S+=(-S "$d/res")
        P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
P=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
    -I "$2" -J "$B/generated-sources/r" --extra-packages "$P" -F "$B/resources.ap_"
# The committed R.java keeps the app's ids (res/values/public.xml pins them).
rm -f "$B/generated-sources/r/com/dortarix/rtk/R.java"
J=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" src/main/jni/serial_port.c -o "$B/lib/libserial_port.so"
