/*
 * Plain holder for one country's name, flag icon and resource id, and selection flag.
 */
package com.obrevia.ovpn;

public class CountryInfoItem {
    public String countryName;
    public String countryFlagIconName;
    public int countryFlagResId;
    public boolean selectedFlag = false;
}
