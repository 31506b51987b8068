// Stand-in for the ksoap2 library, which no registry here serves: only what the send screens call.
package org.ksoap2;

/**
 * The SOAP version constant; VER11 is SOAP 1.1, whose envelope namespace is ENV.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
