/*
 * Holds one contact row: its id, name and mobile number.
 */
package com.lanridor.bulkify;

public class ContactData {
public String id;
public String name;
public String mobNo;
}
