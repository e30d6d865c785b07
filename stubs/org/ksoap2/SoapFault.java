// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: the SOAP Fault a
// service replied with, thrown by HttpTransportSE.call.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultcode, String faultstring) {
        super("SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'");
    }
}
