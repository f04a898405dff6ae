package com.selledex.director.util;

import com.gardario.android.anywhere.routerlite.Callback.RouterCallBack;

class TVUClosure extends RouterCallBack {

}
