package com.lanrarex.onekeyrom.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing a profile also serializes every element of packages, so each element must itself be
 * Serializable.
 */
public class DeviceProfile implements Serializable {

    /**
     * A raw List, so element types are not checked when items are added.
     */
    private List packages;
    private String tags;
    private String product;
    private String device;
    private String buildId;
    private String release;
    private String brand;
    private String platform;
    private String fingerprint;
    private String manufacturer;
    private String serial;
    private String cpuAbi;
    private String kernelVersion;
    private String sdkVersion;
    private String buildDescription;
    private String romVersion;

    /**
     * packages starts as an empty list. getPackages returns this same list, so callers fill it
     * directly.
     */
    public DeviceProfile() {
        packages = new ArrayList();
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getBuildDescription() {

        return buildDescription;
    }

    public void setBuildDescription(String buildDescription) {
        this.buildDescription = buildDescription;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public List getPackages() {

        return packages;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
