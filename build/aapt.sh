#!/bin/sh
# Unpacks the AAR dependencies (copied to target/aar by maven-dependency-plugin) onto the class
# path, then links the app's and the libraries' resources with Debian's aapt: R.java for every
# package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
RES=""
PKGS=""
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$name.aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd $T/classes && jar xf "../../$j")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        RES="$RES -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PKGS="${PKGS:+$PKGS:}$pkg"
    fi
done
rm -rf $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA $T/classes/META-INF/*.DSA
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res $RES \
    --extra-packages "$PKGS" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F $T/resources.ap_
