/*
 * Checked IOException subclass that only forwards its detail message to the superclass.
 */
package com.example.passengercar.loopj.android.http;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(String detailMessage) { super(detailMessage); }
}
