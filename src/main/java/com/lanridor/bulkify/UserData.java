package com.lanridor.bulkify;

/**
 * Class for UserData.
 *
 */

public class UserData {

	String name;
	String mobNo;
	String date;
	String id;
}
