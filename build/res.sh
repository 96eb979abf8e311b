#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes into target/classes, links the app's and
# the libraries' resources with aapt2 into target/app.apk, writes R.java into
# target/generated-sources/r and the test config that points Robolectric at the apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/res $T/test-classes/com/android/tools

libs=() packages=()
for file in $T/aar/*.aar; do
  name=$(basename "$file" .aar) aar=$T/aar/$(basename "$file" .aar)
  if [ ! -f "$aar.done" ]; then
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "../$name.aar")
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd $T/classes && jar xf "../../$jar" && rm -rf META-INF); fi
    done
    if [ -n "$(find "$aar/res" -type f 2>/dev/null)" ]; then aapt2 compile --dir "$aar/res" -o "$T/res/$name.zip"; fi
    touch "$aar.done"
  fi
  if [ -f "$T/res/$name.zip" ]; then libs+=(-R "$T/res/$name.zip"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  case "$pkg" in ""|androidx.cardview|com.android.volley) ;; *) packages+=("$pkg") ;; esac
done

# The committed androidx.cardview.R is read at run time: its resources keep exactly those ids.
awk '/static final class/ { type = $5 } /public static final int [A-Za-z_]+ = 0x/ {
       name = $5; if (type == "style") gsub(/_/, ".", name); sub(/;/, "", $7)
       print "com.galrador:" type "/" name " = " $7 }' src/main/java/androidx/cardview/R.java > $T/res/ids.txt

work=$(mktemp -d $T/res/link.XXXX)
aapt2 compile --dir src/main/res -o "$work/app.zip"
aapt2 link -o "$work/app.apk" -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --java "$work/r" --auto-add-overlay --stable-ids $T/res/ids.txt \
  "${libs[@]}" "$work/app.zip" --extra-packages "$(IFS=:; echo "${packages[*]}")"
mv "$work/app.apk" $T/app.apk
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources && mv "$work/r" $T/generated-sources/r && rm -rf "$work"

printf 'android_resource_apk=%s\nandroid_custom_package=com.galrador\n' "$PWD/$T/app.apk" \
  > $T/test-classes/com/android/tools/test_config.properties
