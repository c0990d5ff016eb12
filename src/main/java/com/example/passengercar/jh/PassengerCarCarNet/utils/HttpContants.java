package com.example.passengercar.jh.PassengerCarCarNet.utils;

public class HttpContants {

    public static class Urls {
        private static final String PRODUCTION_HOST = "http://127.0.0.1:8090/";
        private static final String QA_HOST = "http://127.0.0.1:8091/";

        public static String HOST = PRODUCTION_HOST;

        public static void switchToQA() {
            HOST = QA_HOST;
        }

        public static void switchToProduction() {
            HOST = PRODUCTION_HOST;
        }
    }
}
