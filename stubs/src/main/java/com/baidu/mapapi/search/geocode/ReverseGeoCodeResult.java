package com.baidu.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Baidu map SDK's reverse geocoding result, which can't be had here: only its
 * address component, data only and Parcelable so that pickers can return it in an intent.
 */
public class ReverseGeoCodeResult {

    public static class AddressComponent implements Parcelable {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;

        public AddressComponent() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(new String[]{province, city, district, street, streetNumber});
        }

        public static final Creator<AddressComponent> CREATOR = new Creator<AddressComponent>() {
            @Override
            public AddressComponent createFromParcel(Parcel in) {
                String[] s = in.createStringArray();
                AddressComponent c = new AddressComponent();
                c.province = s[0];
                c.city = s[1];
                c.district = s[2];
                c.street = s[3];
                c.streetNumber = s[4];
                return c;
            }

            @Override
            public AddressComponent[] newArray(int size) {
                return new AddressComponent[size];
            }
        };
    }
}
