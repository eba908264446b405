package com.calmerix.nova.network;

//此文档仅枚举链路传输类别。不含 SSID、BSSID、MAC 或 IP。


public enum LinkTransport {
    WIFI,
    ETHERNET,
    CELLULAR
}
