// Stand-in for the ksoap2 library, which no registry here serves: only what the send screens call.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation element of a request: its namespace, its name and its parameters in order.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}
}
