// Stand-in for the DbUtils ORM's DbException: a checked exception for a database that cannot be
// opened or read, or an entity that cannot be filled.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor here; the xUtils DbException can also be made from a message alone, a
	 * cause alone or nothing.
	 */
	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
