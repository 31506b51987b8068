/*
 * Holds a name and a number as public mutable fields.
 */
package com.lanridor.commonclasses;

public class NameNumberPOJO {

	public String name;
	public String number;

}
