// Stand-in for AndroidAutoSize's CancelAdapt (me.jessyan, served by no registry): marks an activity
// that keeps the device's own density. The AutoSizeConfig stand-in adapts none, so it is only a
// marker.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
