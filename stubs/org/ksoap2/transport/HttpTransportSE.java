// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: posts a SOAP 1.1
// envelope to the service URL over HttpURLConnection and hands the reply to the envelope. A SOAP
// Fault is thrown as a SoapFault, any other HTTP error status as an IOException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) { this.url = url; }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(request.length);
            OutputStream out = c.getOutputStream();
            out.write(request);
            out.close();
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in != null) try {
                envelope.parse(in);
            } catch (SoapFault fault) {
                throw fault;
            } catch (IOException e) {
                if (status < 400) throw e;
            } finally {
                in.close();
            }
            if (status >= 400) throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            c.disconnect();
        }
    }
}
