// Stand-in for the Baidu Map SDK's CoordType (the SDK is served by no registry): the coordinate
// type the app sets for map points.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
