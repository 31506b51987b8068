package com.lanridor.bulkify;

/**
 * Class for UserData.
 *
 */

public class UaserData {

	String name;
	String mobNo;
	String date;
	String id;
}
