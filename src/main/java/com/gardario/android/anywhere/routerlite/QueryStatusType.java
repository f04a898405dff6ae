/*
 * Gson type token that keeps the full generic type BaseBean<QueryStatusResult>, so replies parse
 * with that type argument.
 */
package com.gardario.android.anywhere.routerlite;

import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.routerlite.Models.BaseBean;
import com.gardario.android.anywhere.routerlite.Models.QueryStatusResult;

public class QueryStatusType extends TypeToken<BaseBean<QueryStatusResult>> {
}
