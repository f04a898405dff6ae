package com.selledex.director.util;

import com.gardario.android.anywhere.routerlite.Callback.StopServiceCallBack;

class TVUClosure3 implements StopServiceCallBack {

}
