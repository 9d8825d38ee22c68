#!/usr/bin/env bash
# Makes the R classes of the app, of every R package its code imports and of the unpacked AARs,
# in one id table, and the binary resource package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
base=$1
out=${2:-$base/target}
gen=${3:-$out/generated-sources/r}
packages=(com.sankuai.erp.mstore.business com.meituan.erp.widgets com.meituan.android.common.ui com.meituan.android.mrn
  com.meituan.android.pylon.basemodule com.meituan.android.uptodate com.meituan.android.yoda
  com.meituan.epassport com.meituan.epassport.base com.meituan.epassport.manage
  com.meituan.sankuai.cep.component.nativephotokit com.sankuai.android.share com.sankuai.android.spawn com.sankuai.meituan.shortvideo
  com.sankuai.meituan.util com.sankuai.mstore.widget com.sankuai.titans.base com.zallerex.scancenter)
res=(-S "$base/src/main/res")
for aar in "$base"/target/aar/*/; do
  [ -d "$aar/res" ] || continue
  res+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
