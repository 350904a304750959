#!/bin/bash
# サンプルの実行: example/run.sh <001|002>
# ビルドし、デモ用ICカードと wrapper.properties を用意して、指定した版で Main を実行します。
set -e
ver=$1
case "$ver" in
001) jars="001_co/target/wrapper-001-1.0.jar" ;;
002) jars="002_co/target/wrapper-002-1.0.jar:stubs/baltimore/target/jcrypto-stub-1.0.jar:$HOME/.m2/repository/org/bouncycastle/bcprov-jdk18on/1.78.1/bcprov-jdk18on-1.78.1.jar" ;;
*) echo "usage: $0 <001|002>" >&2; exit 2 ;;
esac
cd "$(dirname "$0")/.."
mvn -B -q install -DskipTests

# デモ用ICカード: RSA鍵と自己署名証明書をPINをパスワードとするPKCS#12に入れる（後でDemoPkiに置き換え）
work=$(mktemp -d)
pin=1234
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$work/key.pem" -out "$work/cert.pem" \
	-subj "/C=JP/O=Demo/CN=Demo Card" -days 365 2>/dev/null
openssl pkcs12 -export -inkey "$work/key.pem" -in "$work/cert.pem" -out "$work/card.p12" -passout "pass:$pin"
printf '電子入札デモデータ\n' > "$work/data.txt"
mkdir "$work/log" "$work/ca"

# wrapper.properties の設置: コンストラクタが組み立てる名前そのまま（JDKフォルダの横）に、フォルダを埋めて置く
jh=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')
sed -e "s#@LOGDIR@#$work/log/#" -e "s#@CADIR@#$work/ca/#" example/wrapper.properties \
	> "$jh\\lib\\applet\\wrapper.properties"

echo "作業フォルダ: $work"
java -cp "$jars:003_crypto/target/crypto-1.0.jar:example/target/classes" \
	-Djava.library.path=stubs/dnjcpbdg/target -Ddnjcpbdg.card="$work/card.p12" -Dfile.encoding=UTF-8 \
	jp.or.talberel.ebidfw.example.Main "$pin" "$work/data.txt"
