package com.selledex.director.util;

public class UrlUtil {

    // Base addresses of the outside services: the system property "director.<name>" when set
    // (runs and tests point it at a stand-in on this machine), else the address the code gives.
    public static String base(String name, String address) {
        return System.getProperty("director." + name, address);
    }
}
