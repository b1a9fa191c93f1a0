#!/bin/sh
# Does the Android build's part that Maven lacks: puts the AARs' classes where javac and surefire
# see them, and packages the app's resources with aapt (target/resources.ap_, read by Robolectric)
# together with the R classes of the libraries whose code looks up their own resources.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-x
rm -rf $t/gen && mkdir -p $t/gen
for a in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$a" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d $t/classes
    done
done
res=""
for n in work-runtime startup-runtime play-services-basement; do
    res="$res -S $(ls -d $t/aar-x/$n-*)/res"
done
# aapt's platform (Debian's framework-res) is older than API 33 and lacks this attribute;
# Robolectric reads the manifest itself, with it.
sed 's/ android:enableOnBackInvokedCallback="true"//' src/main/AndroidManifest.xml > $t/AndroidManifest.xml
aapt package -f -m -M $t/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
    --extra-packages androidx.work:androidx.startup:com.google.android.gms.common \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/gen
# The app's own R is hand-written (src/main/java); res/values/public.xml gives it the same ids.
rm $t/gen/com/garlatec/cobalt/googleplay/R.java
