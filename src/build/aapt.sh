#!/usr/bin/env bash
# Run by the build on the AARs it copied into target/aar: puts their classes into target/classes,
# and links the app's resources with theirs into R.java and target/resources.ap_ with aapt.
set -e
res=() packages=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar")
  (cd target/classes && jar xf "$OLDPWD/$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    # Debian's aapt takes an id only as <item type="id" .../>.
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/'
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
