package com.misarel.plugin.report;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps the platform's default X509 trust manager. Every check and the accepted-issuer list come
 * from it unchanged.
 */
final class TrustAllManager
  implements X509TrustManager
{
  private final X509TrustManager defaultTrustManager;

  TrustAllManager(MySocketFactory factory)
    throws NoSuchAlgorithmException, KeyStoreException
  {
    // Certificate checks are delegated to the platform's default trust store
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init((KeyStore) null);
    X509TrustManager found = null;
    // The first X509 manager found is used. If there is none, construction fails with
    // KeyStoreException.
    for (TrustManager tm : tmf.getTrustManagers())
    {
      if (tm instanceof X509TrustManager)
      {
        found = (X509TrustManager) tm;
        break;
      }
    }
    if (found == null)
      throw new KeyStoreException("No X509TrustManager available");
    this.defaultTrustManager = found;
  }

  public final void checkClientTrusted(X509Certificate[] arg1, String arg2)
    throws CertificateException
  {
    this.defaultTrustManager.checkClientTrusted(arg1, arg2);
  }

  public final void checkServerTrusted(X509Certificate[] arg1, String arg2)
    throws CertificateException
  {
    // A CertificateException from the default manager propagates and rejects the handshake.
    this.defaultTrustManager.checkServerTrusted(arg1, arg2);
  }

  public final X509Certificate[] getAcceptedIssuers()
  {
    return this.defaultTrustManager.getAcceptedIssuers();
  }
}
