/*
 * Exposes one custom permission name as a string constant that code can refer to.
 */
package com.example.passengercar.jh.PassengerCarCarNet;

public final class Manifest {
    public static final class permission {
        public static final String PassengerCarCarNet="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.example.passengercar.jh.PassengerCarCarNet";
    }
}
