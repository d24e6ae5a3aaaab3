// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in device has one fixed
// position source, so the options are kept but change nothing.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String serviceName;
    boolean poiExtraInfo;
    String addrType;
    int priority;
    int poiNumber;
    boolean cacheDisabled;

    public void setOpenGps(boolean open) { openGps = open; }
    public void setServiceName(String name) { serviceName = name; }
    public void setPoiExtraInfo(boolean extra) { poiExtraInfo = extra; }
    public void setAddrType(String type) { addrType = type; }
    public void setPriority(int value) { priority = value; }
    public void setPoiNumber(int number) { poiNumber = number; }
    public void disableCache(boolean disable) { cacheDisabled = disable; }
}
