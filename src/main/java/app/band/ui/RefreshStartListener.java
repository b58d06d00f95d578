package app.band.ui;

import f.k.a.b.d.d.f_2;

public class RefreshStartListener implements f_2 {
  public final
  BandDeviceHolder owner;
  @Override
  public void a(f.k.a.b.d.a.f_2 refreshLayout) {
    owner.handler.sendEmptyMessage(1);
    owner.handler.sendEmptyMessageDelayed(2, 10000L);
    refreshLayout.a(5500);
  }

  public RefreshStartListener(BandDeviceHolder owner)
  {this.owner = owner;}
}
