/*
 * Limits TLS server trust to one certificate embedded as text and leaves hostname checks to the
 * platform default. The constructor parses that certificate and places it alone in an in-memory
 * KeyStore. It then keeps the first X509TrustManager that a default-algorithm TrustManagerFactory
 * builds from that store. Server chain checks and accepted issuers are delegated to that manager.
 * Every literal, including the certificate text, log tag and messages, comes from the strings
 * table, which the static initializer fills before any instance exists.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements HostnameVerifier, X509TrustManager
{
    private static final String[] strings;
    /**
     * Stays null if any constructor step throws or the factory yields no X509TrustManager.
     */
    private X509TrustManager delegate;
    
    public PinnedTrustManager() {
        try {
            // strings[2] is turned into bytes with the platform default charset and parsed by a
            // CertificateFactory of type strings[3].
            final String cert = PinnedTrustManager.strings[2];
            final CertificateFactory certificateFactory = CertificateFactory.getInstance(PinnedTrustManager.strings[3]);
            final InputStream inputStream = new ByteArrayInputStream(cert.getBytes());
            final X509Certificate certificate = (X509Certificate)certificateFactory.generateCertificate(inputStream);
            inputStream.close();
            final KeyStore.TrustedCertificateEntry trustedCertificateEntry = new KeyStore.TrustedCertificateEntry(certificate);
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty keystore; setEntry throws on one
            // that was never loaded.
            keyStore.load(null, null);
            // The only trusted entry is stored under alias strings[4] with no protection
            // parameter.
            keyStore.setEntry(PinnedTrustManager.strings[4], trustedCertificateEntry, null);
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // delegate to the first X509 trust manager backed by the single embedded certificate
            for (int i = 0; i < trustManagers.length; ++i) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    this.delegate = (X509TrustManager)trustManagers[i];
                    return;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        LogFacade.logDebug(PinnedTrustManager.strings[0], PinnedTrustManager.strings[6]);
    }
    
    @Override
    public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        LogFacade.logDebug(PinnedTrustManager.strings[0], PinnedTrustManager.strings[1]);
        // The delegate throws CertificateException when the chain does not lead to the embedded
        // certificate.
        this.delegate.checkServerTrusted(chain, authType);
    }
    
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        LogFacade.logDebug(PinnedTrustManager.strings[0], PinnedTrustManager.strings[5]);
        return this.delegate.getAcceptedIssuers();
    }
    
    @Override
    public final boolean verify(final String hostname, final SSLSession sslSession) {
        // Hostname matching is not pinned; the result is whatever the global HttpsURLConnection
        // default verifier returns.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
    
    static {
        // literals are masked with a repeating five-value xor key
        final String[] encoded = { "", "", "", "", "", "", "" };
        final String[] decoded = new String[7];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            final int length = charArray.length;
            int i = 0;
            // a literal of at most one char is unmasked once before any bounds check
            boolean checkBounds = length > 1;
            while (!checkBounds || i < length) {
                final int key;
                // Each char's key is chosen by its index mod 5, so the same five values repeat
                // along the literal.
                switch (i % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 66;
                        break;
                }
                charArray[i] = (char)(charArray[i] ^ key);
                ++i;
                checkBounds = true;
            }
            // Interning makes each decoded literal share the canonical String instance for equal
            // text.
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
