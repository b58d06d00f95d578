/*
 * On pull-to-refresh, posts message 1 to the owner's handler at once and message 2 after ten
 * seconds, and ends the refresh spinner after 5.5 seconds, before message 2 arrives.
 */
package app.band.ui;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RefreshStartListener implements OnRefreshListener {
  public final
  BandDeviceHolder owner;
  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    owner.handler.sendEmptyMessage(1);
    owner.handler.sendEmptyMessageDelayed(2, 10000L);
    refreshLayout.finishRefresh(5500);
  }

  public RefreshStartListener(BandDeviceHolder owner)
  {this.owner = owner;}
}
