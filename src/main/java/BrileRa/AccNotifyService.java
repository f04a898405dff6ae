/*
 * Callbacks receiving best-probe-address, enable, disable, metric-output and status-with-reason
 * notices, one method each.
 */
package BrileRa;

public interface AccNotifyService {
  void notifyBestProbeAddr(BestProbeAddrEvent bestProbeAddr);
  void notifyDisableAcc(DisableAccEvent disableAcc);
  void notifyEnableAcc(EnableAccEvent enableAcc);
  void notifyMetricOutput(MetricOutput metricsEvents);
  void notifyStatus(long status, String reason);
}
