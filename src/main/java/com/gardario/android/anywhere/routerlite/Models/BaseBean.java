package com.gardario.android.anywhere.routerlite.Models;

/** Envelope of a router reply (QueryStatusType parses it with gson). */
public class BaseBean<T> {

}
