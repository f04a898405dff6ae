package com.selledex.director.util;

import com.google.gson.Gson;
import com.selledex.director.bean.OrgMsg;
import com.selledex.director.bean.ResponseBean;
import com.selledex.director.bean.ToastMsg;

import org.greenrobot.eventbus.EventBus;

public class AuthCodeUtil {

    /**
     * 处理鉴权码的返回
     */
    public static ResponseBean handleAuthCodeResponse(String response) {
        Gson gson = new Gson();
        ResponseBean responseBean = gson.fromJson(response , ResponseBean.class);
        if(responseBean.isSuccess()) {
            Gson gson1 = new Gson();
            String json = gson1.toJson(responseBean.getData());
            ResponseBean.RespAutCode respAutCode1 = gson1.fromJson( json, ResponseBean.RespAutCode.class);
            OrgMsg respAuthCode = new OrgMsg(6 , respAutCode1.expireTime);
            EventBus.getDefault().post(respAuthCode);
            OrgMsg authCodes = new OrgMsg(7 , respAutCode1.authCodes);
            EventBus.getDefault().post(authCodes);
        }else {
            responseBean.getMessage();
            ToastMsg toastMsg = new ToastMsg(1 , responseBean.getMessage());
            EventBus.getDefault().post(toastMsg) ;
            return null;
        }
        return responseBean;
    }

}
