#!/bin/bash
# Run by Maven: unpacks these libraries (kmp: NAME-android aar) into target/classes, links res.
set -e
t=target; c=$t/classes; mkdir -p $c $t/gen $t/aar
while read k g v as; do for a in $as; do x=${k/kmp/aar}; [ $k = kmp ] && a+=-android
  f=~/.m2/repository/${g//.//}/$a/$v/$a-$v.$x; [ -f $f ] || mvn -q dependency:get -Dartifact=$g:$a:$v:$x -Dtransitive=false
  [ $x = jar ] && unzip -qo $f -d $c && continue; r=$t/aar/$a; unzip -qo $f -d $r; unzip -qo $r/classes.jar -d $c
  p+=:$(grep -Po 'package="\K[^"]+' $r/AndroidManifest.xml); [ ! -d $r/res ] || s+=" -S $r/res"
done; done <<L
kmp androidx.compose.ui 1.9.0 ui ui-geometry ui-graphics ui-text ui-unit ui-util ui-tooling-preview
kmp androidx.compose.foundation 1.9.0 foundation foundation-layout
kmp androidx.compose.animation 1.9.0 animation animation-core
kmp androidx.compose.runtime 1.9.0 runtime runtime-saveable
kmp androidx.compose.material3 1.4.0 material3
kmp androidx.compose.material 1.8.1 material-ripple
kmp androidx.lifecycle 2.9.4 lifecycle-runtime lifecycle-viewmodel lifecycle-viewmodel-savedstate lifecycle-runtime-compose lifecycle-viewmodel-compose
jar androidx.lifecycle 2.9.4 lifecycle-common-jvm
kmp androidx.navigation 2.9.4 navigation-common navigation-runtime navigation-compose
aar androidx.activity 1.10.1 activity activity-compose
aar androidx.core 1.15.0 core core-ktx
aar androidx.core 1.0.0 core-viewtree
kmp androidx.savedstate 1.3.1 savedstate savedstate-compose
aar androidx.arch.core 2.2.0 core-runtime
jar androidx.arch.core 2.2.0 core-common
jar androidx.collection 1.5.0 collection-jvm
aar androidx.customview 1.0.0 customview-poolingcontainer
aar androidx.tracing 1.2.0 tracing
aar io.insert-koin 4.1.1 koin-android koin-androidx-compose
kmp io.insert-koin 4.1.1 koin-compose koin-core-viewmodel
jar io.insert-koin 4.1.1 koin-core-jvm
jar org.jetbrains.kotlinx 1.8.1 kotlinx-coroutines-core-jvm kotlinx-coroutines-android
jar org.jetbrains.kotlin 2.2.21 kotlin-stdlib
aar androidx.test 1.8.0 monitor
L
sed -i -E 's/<id name=/<item type="id" name=/;/lStar/d' $t/aar/*/res/values*/*.xml
aapt package -f -m -J $t/gen -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -F $t/app.ap_ --auto-add-overlay --extra-packages ${p#:} $s
javac -d $c $(find $t/gen -name R.java)
