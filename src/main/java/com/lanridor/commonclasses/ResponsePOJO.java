/*
 * Holds one outbox record's fields, with threadId as a long.
 */
package com.lanridor.commonclasses;

public class ResponsePOJO {
	public String responseNumber;
	public String messageSendingDateTime;
	public String message;
	public String responseCode;
	public String profileType;
	public long threadId;
}
