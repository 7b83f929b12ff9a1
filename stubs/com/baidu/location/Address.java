/*
 * Stand-in for the Baidu location SDK: the address of a BDLocation, with the SDK's field names
 * (only those the app reads), filled from Android's Geocoder by LocationClient.
 */
package com.baidu.location;

public final class Address {
    public final String country;
    public final String province;
    public final String city;

    private Address(Builder builder) {
        this.country = builder.country;
        this.province = builder.province;
        this.city = builder.city;
    }

    public static class Builder {
        private String country;
        private String province;
        private String city;

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
