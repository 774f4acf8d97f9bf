// Stand-in for Baidu Location's BDLocation (the SDK is served by no registry): one position fix,
// in BD09LL degrees, with its province, city and district.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    /** A fix as LocationClient.setFix takes it; radius and direction are 0. */
    public BDLocation(double latitude, double longitude, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return 0f;
    }

    /** Heading in degrees; a fix from the setting has none. */
    public float getDirection() {
        return 0f;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** No place search runs behind this stand-in, so the list is empty. */
    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }

    /** Province, city and district joined, the parts that are known; a city that is its own province (北京市) once. */
    public Address getAddress() {
        StringBuilder text = new StringBuilder();
        String previous = null;
        for (String part : new String[]{province, city, district}) {
            if (part != null && !part.equals(previous)) {
                text.append(part);
            }
            previous = part;
        }
        return new Address(text.toString());
    }
}
