package com.example.passengercar.jh.PassengerCarCarNet;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
