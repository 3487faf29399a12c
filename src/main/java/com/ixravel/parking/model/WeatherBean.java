/*
 * Groups three nested weather parts behind accessors; unlike the other models in this package, it
 * is not Serializable.
 */
package com.ixravel.parking.model;

public  class WeatherBean {

    private Aqi aqi;

    private Now now;
    private Vehicle vehicle_restriction;


 /**
  * Vehicle, Now and Aqi are inner (non-static) classes, so creating one outside needs an enclosing
  * instance, e.g. weatherBean.new Now(), and their public fields have no accessors.
  */
 public class Vehicle {

     public String area;
     public String number;
 }

    public class Now {

        public String code;
        public String fl;
        public String englishName;
        public String imgUrl;
        public String name;

    }

    public class Aqi {
        public String pm10;
        public String pm25;
        public String qlty;
    }

    public Aqi getAqi() {
        return aqi;
    }

    public void setAqi(Aqi aqi) {
        this.aqi = aqi;
    }

    public Now getNow() {
        return now;
    }

    public void setNow(Now now) {
        this.now = now;
    }

    public Vehicle getVehicle_restriction() {
        return vehicle_restriction;
    }

    public void setVehicle_restriction(Vehicle vehicle_restriction) {
        this.vehicle_restriction = vehicle_restriction;
    }
}
