package com.selledex.director.util;

public class TVU {

}
