/*
 * Constants for the server list XML: its item tag name, the address it is fetched from, and a
 * public IP lookup address.
 */
package com.obrevia.net;

public class MyProtocol {
    public static final String XmlTag_ServerInfo = "ServerInfo";

    public static final String Request_ServerInfo_Url = "https://203.0.113.10/android/android.xml";
    public static final String Request_WhatIsMyIpAddr_Url = "http://ip-api.com/json/";
}
