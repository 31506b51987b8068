// Stand-in for the ksoap2 library, which no registry here serves: only what the send screens call.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the request as a SOAP 1.1 envelope and reads the reply's result back. With dotNet the
 * parameters take the operation's namespace, as ASMX services expect.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	/**
	 * The text of the first element inside the operation's response element.
	 */
	public Object getResponse() {
		return response;
	}

	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
		xml.append(dotNet ? "<" + request.name + " xmlns=\"" + request.namespace + "\">"
				: "<n0:" + request.name + " xmlns:n0=\"" + request.namespace + "\">");
		for (PropertyInfo p : request.properties) {
			xml.append("<" + p.name + ">" + escape(p.value) + "</" + p.name + ">");
		}
		xml.append(dotNet ? "</" + request.name + ">" : "</n0:" + request.name + ">");
		return xml.append("</v:Body></v:Envelope>").toString();
	}

	/**
	 * Reads a reply; a SOAP fault throws with its faultstring.
	 */
	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
			Element operation = firstElement(body);
			if ("Fault".equals(operation.getLocalName())) {
				throw new IOException("SOAP fault: " + operation.getElementsByTagName("faultstring").item(0).getTextContent());
			}
			Element result = firstElement(operation);
			response = result == null ? null : result.getTextContent();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply", e);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
