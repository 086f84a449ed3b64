package app.plugin;

import a0.b.a0_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.usb.accessory.CompletableHolder;
import app.usb.accessory.DetachReceiver;
import app.usb.accessory.UsbAccessoryConnector;

import java.util.Map;

public class UsbAccessoryMonitor {
  public final Context context;

  public UsbAccessoryMonitor(final Context context) {
    this.context = context;
  }

  /**
   * The connector asks for permission for the given accessories and reports through the subject.
   */
  public void registerEvents(final Map accessories, final a0_2 accessoriesSubject) {
    new UsbAccessoryConnector(accessoriesSubject).requestAccessoryPermission(context, accessories);
  }

  /**
   * Hands the completable to the detach receiver through a holder, for when an accessory is
   * detached.
   */
  public void watchAccessoryDetach(final a0.b.c completable) {
    CompletableHolder completableHolder = new CompletableHolder(completable);
    BroadcastReceiver detachReceiver = new DetachReceiver(completableHolder);
    IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_ACCESSORY_DETACHED");
    // The receiver is never unregistered here, so each call adds another one to the context.
    context.registerReceiver(detachReceiver, filter);
  }
}
