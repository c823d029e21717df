// Stand-in for xUtils 2's DbException (the library is not served by a registry).
package com.lidroid.xutils.exception;

/** A checked failure of a DbUtils call. */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
