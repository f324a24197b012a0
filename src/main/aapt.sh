# Unpacks the AARs (androidx.test's for the tests), links the resources, compiles R and the API stand-in.
set -e
cd target
mkdir -p aar classes test-classes r
res="" packages="" assets=""
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    classes=classes; [[ $dir == aar/androidx.test.* ]] && classes=test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $classes; done
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
    [ -d "$dir/assets" ] && assets="$assets -A $dir/assets"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res $res $assets -J r -F resources.ap_ --extra-packages "${packages#:}"
javac -d classes $(find r -name R.java)
javac -d test-classes ../stubs/ApiStandIn.java
