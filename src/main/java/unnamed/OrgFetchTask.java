/*
 * Sends one form POST chosen by action and reports the outcome only as ToastMsg or OrgMsg events
 * on the default EventBus, never through a return value. Actions 0 and 1 post the organisation
 * code to two endpoints and hand the reply to AuthCodeUtil.handleAuthCodeResponse. Any other
 * action asks for stream addresses and splits the reply into voice, monitor and camera addresses.
 * All fields are fixed at construction, so one instance describes exactly one request.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selledex.director.R;
import com.selledex.director.bean.OrgMsg;
import com.selledex.director.bean.ResponseBean;
import com.selledex.director.bean.ToastMsg;
import com.selledex.director.util.AuthCodeUtil;
import com.selledex.director.util.Http;
import com.selledex.director.util.UrlUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

public final class OrgFetchTask implements Runnable {
    public final int action;
    public final Context context;
    /**
     * Sent under the key org_code for actions 0 and 1, but under the key code for the address
     * lookup.
     */
    public final String orgCode;

    public OrgFetchTask(Context context, int action, String orgCode) {
        this.action = action;
        this.orgCode = orgCode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                String orgCode = this.orgCode;
                Context context = this.context;
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("org_code", orgCode);
                    String response = Http.post(UrlUtil.base("org", "https://media.streaming.example") + "/api/organization/auth_code", builder.build());
                    // Only a null result counts as a failure here and raises the not-connected
                    // toast; any other result posts nothing from this class.
                    if (AuthCodeUtil.handleAuthCodeResponse(response) == null) {
                        EventBus.getDefault().post(new ToastMsg(1, context.getString(R.string.not_connected)));
                        return;
                    }
                    return;
                } catch (UnknownHostException e) {
                    e.getMessage();
                    EventBus.getDefault().post(new ToastMsg(1, context.getString(R.string.not_connected)));
                    return;
                } catch (IOException e) {
                    e.getMessage();
                    EventBus.getDefault().post(new ToastMsg(1, e.getMessage()));
                    return;
                }
            case 1:
                String orgCode2 = this.orgCode;
                try {
                    FormBody.Builder builder2 = new FormBody.Builder();
                    builder2.add("org_code", orgCode2);
                    // The result is discarded, so unlike action 0 a failed reply raises no toast
                    // here.
                    AuthCodeUtil.handleAuthCodeResponse(Http.post(UrlUtil.base("org", "https://media.streaming.example") + "/api/org_code/generate", builder2.build()));
                    return;
                } catch (UnknownHostException e) {
                    e.getMessage();
                    EventBus.getDefault().post(new ToastMsg(1, this.context.getString(R.string.not_connected)));
                    return;
                } catch (IOException e) {
                    e.getMessage();
                    EventBus.getDefault().post(new ToastMsg(1, e.getMessage()));
                    return;
                }
            default:
                String code = this.orgCode;
                try {
                    FormBody.Builder builder3 = new FormBody.Builder();
                    builder3.add("code", code);
                    // Repeated keys keep their insertion order, so the body carries three type[]
                    // values and two mode[] values under the same names.
                    builder3.add("type[]", "camera");
                    builder3.add("type[]", "voice");
                    builder3.add("type[]", "monitor");
                    builder3.add("mode[]", "publish");
                    builder3.add("mode[]", "request");
                    String response = Http.post(UrlUtil.base("org", "https://media.streaming.example") + "/api/url/urls", builder3.build());
                    ResponseBean allBean = new Gson().fromJson(response, ResponseBean.class);
                    if (allBean == null) {
                        EventBus.getDefault().post(new ToastMsg(1, this.context.getString(R.string.not_connected)));
                        return;
                    }
                    if (allBean.isSuccess()) {
                        List<String> cameraUrls = new ArrayList<>();
                        String monitorUrl = "";
                        String voiceUrl = "";
                        Gson gson = new Gson();
                        // The data is serialised back to JSON and read as an untyped list, then
                        // each element is serialised again and read as a RespUrl.
                        List<?> respUrls = gson.fromJson(gson.toJson(allBean.getData()), ArrayList.class);
                        for (int i = 0; i < respUrls.size(); i++) {
                            ResponseBean.RespUrl respUrl = gson.fromJson(gson.toJson(respUrls.get(i)), ResponseBean.RespUrl.class);
                            // Only camera/request, monitor/publish and voice/request pairs are
                            // kept, and other types are skipped. Cameras accumulate, while monitor
                            // and voice keep the last match: camera/request A, camera/request B,
                            // camera/publish C and voice/request D give cameras [A, B], voice D
                            // and no monitor.
                            switch (respUrl.getType()) {
                                case "camera":
                                    if (respUrl.getMode().equals("request")) cameraUrls.add(respUrl.getUrl());
                                    break;
                                case "monitor":
                                    if (respUrl.getMode().equals("publish")) monitorUrl = respUrl.getUrl();
                                    break;
                                case "voice":
                                    if (respUrl.getMode().equals("request")) voiceUrl = respUrl.getUrl();
                                    break;
                            }
                        }
                        // An empty string means no match, so nothing is posted for it. The example
                        // above posts OrgMsg 3 with D, then OrgMsg 4 with [A, B], always in voice,
                        // monitor, camera order.
                        if (!voiceUrl.isEmpty()) EventBus.getDefault().post(new OrgMsg(3, voiceUrl));
                        if (!monitorUrl.isEmpty()) EventBus.getDefault().post(new OrgMsg(5, monitorUrl));
                        if (!cameraUrls.isEmpty()) EventBus.getDefault().post(new OrgMsg(4, cameraUrls.toArray(new String[cameraUrls.size()])));
                        return;
                    }
                    allBean.getMessage();
                    // An unsuccessful reply shows the server message as a toast and posts no
                    // OrgMsg.
                    EventBus.getDefault().post(new ToastMsg(1, allBean.getMessage()));
                    return;
                } catch (UnknownHostException e) {
                    EventBus.getDefault().post(new ToastMsg(1, this.context.getString(R.string.not_connected)));
                    return;
                } catch (IOException | JsonParseException e) {
                    e.getMessage();
                    EventBus.getDefault().post(new ToastMsg(1, e.getMessage()));
                    return;
                }
        }
    }
}
