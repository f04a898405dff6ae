/*
 * Turns one JSON statistics sample into per-path details and pushes them to the remote AIDL
 * listeners. parseAndDispatch decodes the text into a DataSimple with Gson. It hands each entry of
 * its path map, together with the output list and the divisor, to a DataProcessorConsumer. It then
 * passes the sample's total byte counts and the list to IAccServiceCbManager.notifyAccDataUpdate.
 * addPathDetail converts one path sample: it drops unusable paths, divides the per-interval byte
 * counts, scales loss by 100, and resolves network type and interface name through NetworkMonitor.
 */
package com.android.linkboost.multi.acc.stats;

import com.android.linkboost.multi.PathDetail;
import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.DataSimple;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.util.NumUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DataProcessorConsumer;


public class DataProcessor {
    /**
     * A single Gson instance is reused for every sample this processor parses.
     */
    public final Gson gson = new Gson();

    /**
     * divide is the divisor applied to per-path rx/tx byte counts. Any exception, including
     * malformed JSON, is caught below and only logged, so that sample produces no notification.
     */
    public void parseAndDispatch(String jsonStr, int divide) {
        try {
            // 解析 JSON 字符串为 DataSimple 对象
            DataSimple dataSimple = gson.fromJson(jsonStr, DataSimple.class);
            // fromJson can return null, for example for null input, and then nothing is
            // dispatched.
            if (dataSimple == null) {
                return;
            }
            // 如果数据有效，处理并分发
            HashMap<Integer, DataSimple.PathSimple> pathSamples = dataSimple.getPathSamples();
            // If the sample has no path map, nothing is dispatched at all, not even the total
            // counters.
            if (pathSamples != null) {
                // 创建 ArrayList 存储 PathDetail
                ArrayList<PathDetail> pathDetails = new ArrayList<>();

                // 遍历 pathSamples 并创建 PathDetail 对象
                pathSamples.forEach(new DataProcessorConsumer(pathDetails, divide));

                // 分发解析后的数据（例如调用回调或通知）
                IAccServiceCbManager.notifyAccDataUpdate(dataSimple.getTotalRxBytes(), dataSimple.getTotalTxBytes(), pathDetails);
            }
        } catch (Exception e) {
            // 出现异常时记录错误日志
            MpAccLog.e("DataProcessor", e.getMessage());
        }
    }

    /**
     * 将 PathSimple 转换为 PathDetail 并添加到列表中
     */
    public static void addPathDetail(int mDivide, ArrayList<PathDetail> pathDetails, Integer pathId, DataSimple.PathSimple pathSimple) {
        // Paths with ID 0 or state -2 are skipped and never reach the list.
        if (pathSimple.getPathID() == 0 || pathSimple.getState() == -2) {
            return;
        }
        PathDetail pathDetail = new PathDetail();
        pathDetail.setRTT(pathSimple.getRTT());
        // The converted loss value is multiplied by 100; for example 0.05 becomes 5.0.
        pathDetail.setLost(NumUtil.toFloat(pathSimple.getLost()) * 100);
        // This is integer division, so mDivide must not be zero; NetStatsMonitor passes at least
        // 1. For example, 5500 bytes divided by 1000 gives 5 and the remainder is dropped. Packet
        // counts and the total byte counts below are copied undivided.
        pathDetail.setRxBytes(pathSimple.getRxBytes()/mDivide);
        pathDetail.setTxBytes(pathSimple.getTxBytes()/mDivide);
        pathDetail.setRxPackets(pathSimple.getRxPackets());
        pathDetail.setTxPackets(pathSimple.getTxPackets());
        pathDetail.setTotalRxBytes(pathSimple.getTotalRxBytes());
        pathDetail.setTotalTxBytes(pathSimple.getTotalTxBytes());
        // The network type is derived from the path's source IP. The interface name is then looked
        // up from that type, not from the IP.
        int networkTypeByLocalAddress = NetworkMonitor.peekInstance().getNetworkTypeByIp(pathSimple.getSrc().getIp());
        pathDetail.setType(networkTypeByLocalAddress);
        pathDetail.setLineType(pathSimple.getLineType());
        String interfaceName = NetworkMonitor.peekInstance().getInterfaceNameOf(networkTypeByLocalAddress);
        pathDetail.setIfName(interfaceName);
        pathDetails.add(pathDetail);
    }
}
