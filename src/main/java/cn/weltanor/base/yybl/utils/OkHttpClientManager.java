/*
 * Holds one shared set of OkHttp client settings and hands out clients built from it, plus two
 * helpers that make TLS socket factories. The single instance's constructor fills one
 * OkHttpClient.Builder with long timeouts, connection retry, a header interceptor and, in
 * debuggable builds, header logging; getClient builds clients from that builder. The header
 * interceptor reads the user id and token from PreferenceManager on every request. One
 * getSSLSocketFactory runs the platform's chain check and then compares the leaf key to a fixed
 * value, while the other trusts only certificates read from raw resources.
 */
package cn.weltanor.base.yybl.utils;

import android.content.Context;
import android.util.Log;

import cn.weltanor.base.yybl.MyProviders;
import cn.weltanor.base.yybl.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientManager {
    /**
     * Created lazily by getInstance; the constructor needs the app context from MyProviders, so
     * that must be ready before the first call.
     */
    private static OkHttpClientManager ourInstance;
    /**
     * Shared by every client that getClient builds, so everything the constructor adds here
     * applies to each of them.
     */
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    public static OkHttpClientManager getInstance() {
        if (ourInstance == null) {
            synchronized (OkHttpClientManager.class) {
                // Checked again under the lock so two threads that both saw null on the first
                // check do not each create an instance.
                if (ourInstance == null) {
                    ourInstance = new OkHttpClientManager();
                }
            }
        }
        return ourInstance;
    }

    private OkHttpClientManager() {
        //token
        Interceptor addCookiesInterceptors = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder;
                // Headers are chosen per request: with no user id the request goes out unchanged,
                // with a user id but no token only usrid is added, and with both, usrid and token
                // are added. After login or logout the next request picks up the change without
                // rebuilding the client.
                if (PreferenceManager.getInstance().getCurrentuserUsrid() == null) {
                    builder = chain.request().newBuilder();
                } else {
                    if (PreferenceManager.getInstance().getUserToken() == null) {
                        builder = chain.request().newBuilder()
                                .addHeader("usrid", PreferenceManager.getInstance().getCurrentuserUsrid());
                    } else {
                        builder = chain.request().newBuilder()
                                .addHeader("usrid", PreferenceManager.getInstance().getCurrentuserUsrid())
                                .addHeader("token", PreferenceManager.getInstance().getUserToken());
                    }
                }
                return chain.proceed(builder.build());

            }
        };

        if (LogUtils.isApkDebugable(MyProviders.getInstance().getAppContextProvider().getContext())) {
            setLogging();//调试log
        }
        // Connect, read and write each allow 120 seconds, so a stalled call can wait that long at
        // each stage before failing.
        httpClient.connectTimeout(120, TimeUnit.SECONDS);
        httpClient.readTimeout(120, TimeUnit.SECONDS);
        httpClient.writeTimeout(120, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);//失败重连
        // In debuggable builds this is added after the logging interceptor, and application
        // interceptors run in the order added, so the logged request lacks usrid and token.
        httpClient.addInterceptor(addCookiesInterceptors);//追加token

    }

    private void setLogging() {
        // HEADERS logs request and response lines and headers, not bodies.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.HEADERS;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("OkHttpClient", "OkHttpMessage:" + message.toString());
            }
        });
        interceptor.setLevel(level);
        httpClient.addInterceptor(interceptor);
    }


    /**
     * 返回OkHttpClient
     */
    public OkHttpClient getClient() {
        // Each call builds a new OkHttpClient from the shared builder, so later builder changes
        // reach only clients built afterwards.
        return httpClient.build();
    }


    private void onHttpCertficates(Context context, OkHttpClient.Builder builder) {
        // Trusts only the certificate in raw resource yybl; the factory is null if loading it
        // fails.
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory(context, new int[]{R.raw.yybl});
        builder.socketFactory(sslSocketFactory);
    }


    public static SSLSocketFactory getSSLSocketFactory() throws Exception {

        // Only one trust manager is installed, so every server handshake through this factory goes
        // through checkServerTrusted below.
        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
            public static final String PUB_KEY = "3082010a0282010100d52ff5dd432b3a05113ec1a7065fa5a80308810e4e181cf14f7598c8d553cccb7d5111fdcdb55f6ee84fc92cd594adc1245a9c4cd41cbe407a919c5b4d4a37a012f8834df8cfe947c490464602fc05c18960374198336ba1c2e56d2e984bdfb8683610520e417a1a9a5053a10457355cf45878612f04bb134e3d670cf96c6e598fd0c693308fe3d084a0a91692bbd9722f05852f507d910b782db4ab13a92a7df814ee4304dccdad1b766bb671b6f8de578b7f27e76a2000d8d9e6b429d4fef8ffaa4e8037e167a2ce48752f1435f08923ed7e2dafef52ff30fef9ab66fdb556a82b257443ba30a93fda7a0af20418aa0b45403a2f829ea6e4b8ddbb9987f1bf0203010001";

            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificate, String s) throws CertificateException {
                // A null or empty chain ends the check with IllegalArgumentException rather than
                // CertificateException.
                if (x509Certificate == null) {
                    throw new IllegalArgumentException("checkServerTrusted:x509Certificate array isnull");
                }

                if (!(x509Certificate.length > 0)) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                }

                // Only a server whose certificate key is RSA is accepted, whatever the key
                // exchange (RSA, ECDHE_RSA or TLS 1.3); any other key is rejected before the chain
                // is checked.
                if (!(x509Certificate[0].getPublicKey() instanceof RSAPublicKey)) {
                    throw new CertificateException("checkServerTrusted: AuthType is not RSA");
                }

                // Perform customary SSL/TLS checks
                try {
                    // The chain is first checked against the platform's default trust store, since
                    // a null keystore selects it. Every trust manager it returns must accept the
                    // chain, and any failure is rethrown as CertificateException, so the key
                    // comparison below runs only for a chain the platform accepts.
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                    tmf.init((KeyStore) null);

                    for (TrustManager trustManager : tmf.getTrustManagers()) {

                        ((X509TrustManager) trustManager).checkServerTrusted(x509Certificate, s);
                    }
                } catch (Exception e) {
                    throw new CertificateException(e);
                }


                // Hex-encode the DER public key via BigInteger; DER starts with 0x30 (SEQUENCE),
                // so no leading zero digits are lost.
                RSAPublicKey pubkey = (RSAPublicKey) x509Certificate[0].getPublicKey();
                String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);
                // The pin compares only the leaf certificate's public key, so a reissued
                // certificate with the same key still matches. The comparison ignores case because
                // toString(16) yields lowercase.
                // PUB_KEY holds the bare RSA key, so it is wrapped in the standard X.509
                // SubjectPublicKeyInfo header for a 2048-bit RSA key before comparing.
                String expected = "30820122300d06092a864886f70d01010105000382010f00" + PUB_KEY;
                if (!expected.equalsIgnoreCase(encoded)) {
                    throw new CertificateException("checkServerTrusted: Expected public key: "
                            + PUB_KEY + ", got public key:" + encoded);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are passed, so this context presents no client certificate, and server
        // trust rests only on the trust manager above.
        context.init(null, trustManagers, new SecureRandom());
        return context.getSocketFactory();
    }



    protected static SSLSocketFactory getSSLSocketFactory(Context context, int[] certificates) {
        if (context == null)
            throw new NullPointerException("context == null");
        SSLSocketFactory socketFactory = null;
        try {
            // Certificates are parsed with the BC provider; if it is not registered, the call
            // throws and the method returns null.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null gives an empty keystore, so only the certificates added below
            // serve as trust anchors.
            keyStore.load(null, null);
            for (int i = 0; i < certificates.length; i++) {
                InputStream certStream = context.getResources().openRawResource(certificates[i]);
                Certificate cert = certificateFactory.generateCertificate(certStream);
                // Each certificate is stored under its array index as alias, such as "0" for the
                // first, so entries never overwrite one another.
                keyStore.setCertificateEntry(String.valueOf(i), cert);
                if (certStream != null)
                    certStream.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslContext.init(null, trustManagers, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        // Any exception in the try leaves socketFactory null, so callers must handle a null
        // result.
        return socketFactory;
    }


}
