/*
 * Contract for objects that can supply their value as escaped JSON bytes.
 */
package com.example.passengercar.loopj.android.http;

public interface JsonValueInterface {
    public byte[] getEscapedJsonValue();
}
