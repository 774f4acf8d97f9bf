// Stand-in for the Baidu Map SDK's MultiPoint (the SDK is served by no registry): the overlay a
// MultiPointOption makes; the app only meets it as a click-listener argument.
package com.baidu.mapapi.map;

public class MultiPoint extends Overlay {
}
