/*
 * Value holder for one device listing: string fields set and read through plain accessors, plus an
 * untyped images list that is created empty in the constructor and handed out by reference rather
 * than copied.
 */
package com.lanrarex.onekeyrom.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing a profile also serializes every element of images, so each element must itself be
 * Serializable.
 */
public class DeviceProfile implements Serializable {

    /**
     * Raw List, so nothing checks at compile time what callers add to it.
     */
    private List images;
    private String tags;
    private String product;
    private String device;
    /**
     * size, like downloads, rank and date, is kept as text, and nothing in this class parses or
     * checks it.
     */
    private String size;
    private String name;
    private String id;
    /**
     * platform can be set, but this class has no getter for it.
     */
    private String platform;
    private String rank;
    private String manufacturer;
    private String imageUrl;
    /**
     * This class has no setter for cpuAbi, so on a newly built profile getCpuAbi returns null.
     */
    private String cpuAbi;
    private String author;
    private String md5;
    private String date;
    private String downloads;

    /**
     * images starts as an empty list. getImages returns this same list, so callers fill it
     * directly.
     */
    public DeviceProfile() {
        images = new ArrayList();
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getDate() {

        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns null unless cpuAbi was filled by deserialization, since no setter exists here.
     */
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

    /**
     * Anything added through this reference becomes part of the profile, including what gets
     * serialized with it.
     */
    public List getImages() {

        return images;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
