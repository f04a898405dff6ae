package com.gardario.android.anywhere.routerlite.Models;

/** Result of a router status query (QueryStatusType). */
public class QueryStatusResult {

}
