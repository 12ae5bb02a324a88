/*
 * Rebuilds a presented certificate chain into a path from the leaf towards a trusted root,
 * dropping certificates not on that path. clean grows the path one link at a time: a trusted
 * issuer from TrustRootIndex is preferred, and otherwise the signer is searched for among the
 * remaining presented certificates, with verifySignedBy checking each link by name and signature.
 */
package app.core;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainCleaner
{
    private static final int MAX_CHAIN_LENGTH = 9;
    private final TrustRootIndex rootFinder;

    public CertificateChainCleaner(TrustRootIndex rootFinder)
    {
        this.rootFinder = rootFinder;
    }

    public List<Certificate> clean(List<Certificate> chain)
            throws SSLPeerUnverifiedException
    {
        Deque<Certificate> queue = new ArrayDeque(chain);
        List<Certificate> result = new ArrayList();
        // The first presented certificate is kept as the leaf; an empty chain makes removeFirst
        // throw NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        // At most nine links are added before the chain is rejected as too long.
        for (int i = 0; i < 9; ++i)
        {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.rootFinder.findTrustedIssuer(toVerify);
            if (trustedCert != null)
            {
                // A leaf that is itself the trusted certificate is not added twice.
                if (result.size() > 1 || !toVerify.equals(trustedCert))
                {
                    result.add(trustedCert);
                }

                // A self-signed trusted certificate ends the path; a trusted intermediate lets the
                // loop continue from it.
                if (this.verifySignedBy(trustedCert, trustedCert))
                {
                    return result;
                }

                foundTrustedCertificate = true;
            }
            else
            {
                Iterator iterator = queue.iterator();

                Certificate signingCert;
                do
                {
                    if (!iterator.hasNext())
                    {
                        // Running out of signers is accepted once a trusted certificate is on the
                        // path; before that it fails.
                        if (foundTrustedCertificate)
                        {
                            return result;
                        }

                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                    }

                    signingCert = (Certificate) iterator.next();
                }
                while (!this.verifySignedBy(toVerify, (X509Certificate) signingCert));

                // Removing the signer keeps it from being matched again for a later link.
                iterator.remove();
                result.add(signingCert);
            }
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    private boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert)
    {
        // The name match runs before the signature check; any GeneralSecurityException from verify
        // counts as not signed.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN()))
        {
            return false;
        }
        else
        {
            try
            {
                toVerify.verify(signingCert.getPublicKey());
                return true;
            }
            catch (GeneralSecurityException e)
            {
                return false;
            }
        }
    }
}
