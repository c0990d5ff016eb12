package com.misarel.plugin.report;

import com.example.passengercar.jh.PassengerCarCarNet.utils.HttpContants;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Posts the pairs as a form to HOST + "misarel/" + kind on its own thread. A non-empty reply is
 * a package name and goes to onSuccess; an empty reply or an error goes to onFailure.
 */
final class ReportTask extends Thread
{
  private final String kind;
  private final ArrayList<NameValuePair> params;
  private final ResultListener listener;

  ReportTask(String kind, ArrayList<NameValuePair> params, ResultListener listener)
  {
    this.kind = kind;
    this.params = params;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    try
    {
      StringBuilder body = new StringBuilder();
      for (NameValuePair pair : this.params)
      {
        if (body.length() > 0)
          body.append('&');
        body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
      }
      HttpURLConnection conn = (HttpURLConnection) new URL(HttpContants.Urls.HOST + "misarel/" + this.kind).openConnection();
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = conn.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();
      int code = conn.getResponseCode();
      if (code != 200)
      {
        this.listener.onFailure(this.kind + " failed: " + code);
        return;
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int n;
      while ((n = in.read(buf)) > 0)
        reply.write(buf, 0, n);
      in.close();
      String result = reply.toString("UTF-8").trim();
      if (result.length() > 0)
        this.listener.onSuccess(result);
      else
        this.listener.onFailure(this.kind + ": nothing to report");
    }
    catch (Exception e)
    {
      this.listener.onFailure(this.kind + " failed: " + e);
    }
  }
}
