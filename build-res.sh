#!/bin/bash
# Unpacks the AARs that Maven copied to target/dependency: their classes go to target/classes, and aapt
# links their resources with the app's into target/app.apk and the R classes in target/gen.
set -e
cd target
rm -rf aar-x gen
mkdir -p gen classes aar-x
res= pkgs=
for a in dependency/*.aar; do
  d=aar-x/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages ${pkgs#:} -F app.apk
# The first commit's src/main/java/com/garnolor/jkh/Manifest.java is the same class.
rm gen/com/garnolor/jkh/Manifest.java
