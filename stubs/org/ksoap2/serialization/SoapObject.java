// Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: the outgoing
// SOAP operation (namespace, name) and its parameters, in the order they were added.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo propertyInfo) { properties.add(propertyInfo); }
}
