/*
 * Sends one string to the ProcessAPI operation of a SOAP 1.1 web service and returns the reply as
 * a string. Call wraps the text as a single property named RequestString, serializes it in .NET
 * style and posts it to SOAP_ADDRESS.
 */
package com.torvotix.easylife.Helper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPHelper {
    public final String SOAP_ACTION = "http://www.pointsclub.example/ProcessAPI";
    public final String OPERATION_NAME = "ProcessAPI";
    public final String WSDL_TARGET_NAMESPACE = "http://www.pointsclub.example/";
    // A setting (system property) may point the app at another server, such as a test server on this machine.
    public final String SOAP_ADDRESS = System.getProperty("easylife.soap.address", "http://www.pointsclub.example/services/apiservice.asmx");

    public String Call(String requestString) {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("RequestString");
        pi.setValue(requestString);

        pi.setType(String.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope
                (SoapEnvelope.VER11);
        // This makes ksoap2 write the request in the form that .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            response = envelope.getResponse();

        } catch (Exception exception) {
            response = exception.toString();
        }

        return response.toString();
    }
}
