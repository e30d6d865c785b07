// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: one named
// parameter of a SOAP call, written by SoapSerializationEnvelope as <name>value</name>.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public void setName(String name) { this.name = name; }

    public void setValue(Object value) { this.value = value; }

    public void setType(Object type) { this.type = type; }
}
