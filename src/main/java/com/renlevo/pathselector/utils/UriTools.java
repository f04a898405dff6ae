package com.renlevo.pathselector.utils;

public class UriTools {
}
