#!/bin/bash
# サンプルの実行: example/run.sh <001|002>
# ビルドし、デモPKI（ICカード、CAフォルダ、CRL、LDAPリポジトリ）と wrapper.properties を用意して、
# 指定した版で Main を実行します。
set -e
ver=$1
case "$ver" in
001) jars="001_co/target/wrapper-001-1.0.jar" ;;
002) jars="002_co/target/wrapper-002-1.0.jar:stubs/baltimore/target/jcrypto-stub-1.0.jar" ;;
*) echo "usage: $0 <001|002>" >&2; exit 2 ;;
esac
cd "$(dirname "$0")/.."
mvn -B -q install -DskipTests
work=$(mktemp -d)
mvn -B -q -pl example dependency:build-classpath -Dmdep.outputFile="$work/cp.txt"
cp="example/target/classes:$(cat "$work/cp.txt")"

# デモPKI: ICカード（PINをパスワードとするPKCS#12）、CAフォルダ、CRL、LDIF
pin=1234
java -cp "$cp" jp.or.talberel.ebidfw.example.DemoPki "$work" "$pin"
printf '電子入札デモデータ\n' > "$work/data.txt"
mkdir "$work/log"

# LDAPリポジトリ: デモPKIのLDIFを読み込んだ127.0.0.1:1389のサーバ
java -cp "$cp" com.unboundid.ldap.listener.InMemoryDirectoryServerTool --baseDN c=JP --port 1389 \
	 --ldifFile "$work/demo.ldif" > "$work/ldap.log" 2>&1 &
ldap=$!
trap 'kill $ldap' EXIT
until grep -q "Listening" "$work/ldap.log"; do kill -0 $ldap; sleep 0.2; done

# wrapper.properties の設置: コンストラクタが組み立てる名前そのまま（JDKフォルダの横）に、フォルダを埋めて置く
jh=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')
sed -e "s#@LOGDIR@#$work/log/#" -e "s#@CADIR@#$work/ca/#" example/wrapper.properties \
	> "$jh\\lib\\applet\\wrapper.properties"

echo "作業フォルダ: $work"
java -cp "$jars:$cp" \
	-Djava.library.path=stubs/dnjcpbdg/target -Ddnjcpbdg.card="$work/card.p12" -Dfile.encoding=UTF-8 \
	jp.or.talberel.ebidfw.example.Main "$pin" "$work/data.txt" "$work/direct.cer" "file://$work/root.crl"
