# Stand-in for the real servers' certificates: a self-signed key for the stand-in server
# (stubs/server/stubserver/StubServer.java) naming every host of stubs/hosts, and a trust
# store holding its certificate. Run from the project root: sh stubs/make-cert.sh
set -eu

KEY=target/stub-key.p12
TRUST=target/stub-trust.p12
CERT=target/stub-cert.pem
PASS=changeit

if [ -f "$KEY" ] && [ -f "$TRUST" ] && [ "$KEY" -nt "$0" ] && [ "$TRUST" -nt "$0" ]; then
	exit 0
fi

mkdir -p target
rm -f "$KEY" "$TRUST" "$CERT"

SAN="DNS:www.mrs-api.example,DNS:www.store-service.example,DNS:www.shop-api.example"
SAN="$SAN,DNS:shop.example,DNS:uc.qbox.me,DNS:uplog.qbox.me,DNS:restapi.amap.com"
SAN="$SAN,DNS:www.app-server.example,DNS:www.merchant-host.example,DNS:api.shop-host.example"
SAN="$SAN,DNS:images.example,DNS:images.merchant-host.example,DNS:cdn.shop-host.example"
SAN="$SAN,DNS:upload.qiniup.com,DNS:up.qiniup.com,DNS:localhost,IP:127.0.0.42"

keytool -genkeypair -keystore "$KEY" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" \
	-alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub" -ext "SAN=$SAN"
keytool -exportcert -keystore "$KEY" -storetype PKCS12 -storepass "$PASS" -alias stub \
	-rfc -file "$CERT"
keytool -importcert -noprompt -keystore "$TRUST" -storetype PKCS12 -storepass "$PASS" \
	-alias stub -file "$CERT"
