/*
 * Constants for calling a SOAP SendSMS operation; SOAP_ACTION is the namespace joined with the
 * operation name.
 */
package com.lanridor.commonclasses;

public class GlobalVariables {
	public static final String TARGET_NAMESPACE = "http://tempuri.org/";
	public static final String OPERATION_NAME = "SendSMS";
	public static final String SOAP_ACTION = TARGET_NAMESPACE + OPERATION_NAME;
	public static final String SOAP_ADDRESS = "http://sms.example/WSServices.asmx";

	public static final String SOURCE = "SMSAPP";
	public static final String USERNAME_PREFIX = "smsapp-";

}
