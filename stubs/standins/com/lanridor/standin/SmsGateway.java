// Stand-in for the SMS gateway, the SOAP web service that the send screens call by fixed host
// names; it sends nothing anywhere.
package com.lanridor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Serves SendSMS over HTTPS alone, on 127.0.0.1:443, with the certificate that
 * javax.net.ssl.trustStore holds. SendSMSResult has one entry per number of strMobileNumbers, in
 * request order and joined by commas: "1701|number:message id" for a number of at least 10 digits,
 * "1702|number" otherwise. A request without numbers or Message, or with another SOAPAction, gets a
 * SOAP fault.
 */
public class SmsGateway {
	private static final String SOAP_ACTION = "http://tempuri.org/SendSMS";
	private HttpsServer server;
	private int nextMessageId = 1;

	public void start() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/WSServices.asmx", this::sendSms);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void sendSms(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			if (!SOAP_ACTION.equals(exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", ""))) {
				throw new IllegalArgumentException("Unknown SOAPAction");
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			String numbers = parameter(request, "strMobileNumbers");
			parameter(request, "Message");
			StringBuilder result = new StringBuilder();
			for (String number : numbers.split(",")) {
				if (result.length() > 0) {
					result.append(',');
				}
				result.append(number.replaceAll("\\D", "").length() >= 10 ? "1701|" + number + ":" + nextMessageId++ : "1702|" + number);
			}
			body = "<SendSMSResponse xmlns=\"http://tempuri.org/\"><SendSMSResult>" + escape(result)
					+ "</SendSMSResult></SendSMSResponse>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(e.getMessage())
					+ "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static String parameter(Document request, String name) {
		Node node = request.getElementsByTagNameNS("*", name).item(0);
		if (node == null || node.getTextContent().isEmpty()) {
			throw new IllegalArgumentException(name + " is missing");
		}
		return node.getTextContent();
	}

	private static String escape(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
