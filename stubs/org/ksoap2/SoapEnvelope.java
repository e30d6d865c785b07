// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only the SOAP
// version constant that SOAPHelper passes to SoapSerializationEnvelope.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
