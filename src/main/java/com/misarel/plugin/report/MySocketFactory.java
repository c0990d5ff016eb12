package com.misarel.plugin.report;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

@SuppressWarnings("deprecation")
public final class MySocketFactory extends SSLSocketFactory
{
  /**
   * Initialised after super(truststore) returns. getInstance can throw NoSuchAlgorithmException,
   * which the constructor declares.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public MySocketFactory(KeyStore truststore)
    throws NoSuchAlgorithmException, KeyManagementException, UnrecoverableKeyException, KeyStoreException
  {
    super(truststore);

    TrustAllManager tm = new TrustAllManager(this);
    this.sslContext.init(null, new TrustManager[] { tm }, null);
  }

  /**
   * Both socket paths come from sslContext, so certificate checks are TrustAllManager's, not the
   * truststore given to super.
   */
  public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException
  {
    return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }

  public Socket createSocket() throws IOException
  {
    return this.sslContext.getSocketFactory().createSocket();
  }
}
