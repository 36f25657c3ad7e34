#!/usr/bin/env bash
# Run by Maven before compiling: unpacks each AAR, puts its classes on the class path, then has
# Debian's aapt make R.java (for the app and each AAR's package) and the resource apk.
set -e
aars=$1 target=$2
res=() packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in $(find "$aars" -name '*.aar'); do
    dir=${aar%.aar}
    manifest=$dir/AndroidManifest.xml
    [ -f "$manifest" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest"))
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
