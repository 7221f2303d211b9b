/*
 * Wraps one city name string behind a getter and setter that use the name city_name.
 */
package com.lanlenor.geomeasure.Model;

public class SearchCity {
    String cityName;

    public String getCity_name() {
        return cityName;
    }

    public void setCity_name(String city_name) {
        this.cityName = city_name;
    }

    public SearchCity() {
    }

    public SearchCity(String city_name) {
        this.cityName = city_name;
    }
}
