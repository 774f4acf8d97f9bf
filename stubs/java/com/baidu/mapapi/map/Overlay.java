// Stand-in for the Baidu Map SDK's Overlay (the SDK is served by no registry): something the map
// draws over its base.
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;
}
