package com.selledex.director.util;

public class UrlUtil {

}
