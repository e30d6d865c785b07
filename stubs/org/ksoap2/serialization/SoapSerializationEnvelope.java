// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: writes the SOAP 1.1
// request envelope for the operation set by setOutputSoapObject and reads the reply, whose body
// response element's first child text getResponse() returns. With dotNet the parameters are
// written in the operation's namespace (as the default xmlns), as .NET asmx services expect.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) { } // only SOAP 1.1 (VER11) is written

    public void setOutputSoapObject(SoapObject soapObject) { bodyOut = soapObject; }

    public Object getResponse() { return response; }

    /** The request envelope as UTF-8 XML; used by HttpTransportSE. */
    public String toXml() {
        String op = dotNet ? bodyOut.name + " xmlns=\"" + escape(bodyOut.namespace) + "\""
                : "n0:" + bodyOut.name + " xmlns:n0=\"" + escape(bodyOut.namespace) + "\"";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body><").append(op).append('>');
        for (PropertyInfo p : bodyOut.properties)
            sb.append('<').append(p.name).append('>')
              .append(escape(p.value == null ? "" : p.value.toString())).append("</").append(p.name).append('>');
        return sb.append("</").append(op.substring(0, op.indexOf(' '))).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads a reply envelope; a Fault in its body is thrown as a SoapFault. Used by HttpTransportSE. */
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // fatal errors are thrown, none printed
            body = child(b.parse(in).getDocumentElement(), "Body");
        } catch (Exception e) {
            throw new IOException("Bad SOAP reply: " + e, e);
        }
        Element reply = child(body, null);
        if (reply != null && ENV.equals(reply.getNamespaceURI()) && "Fault".equals(reply.getLocalName())) {
            Element code = child(reply, "faultcode"), text = child(reply, "faultstring");
            throw new SoapFault(code == null ? "" : code.getTextContent(), text == null ? "" : text.getTextContent());
        }
        Element result = reply == null ? null : child(reply, null);
        response = result == null ? null : result.getTextContent();
    }

    /** The first child element with the given local name (any name when null). */
    private static Element child(Element parent, String localName) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
                return (Element) n;
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
