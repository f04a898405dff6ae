package com.selledex.director.util;

import com.gardario.android.anywhere.routerlite.Callback.StartServiceCallBack;

class TVUClosure2 implements StartServiceCallBack {

}
