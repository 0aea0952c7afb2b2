/*
 * Mutable record for one ROM entry: a boxed id, text details such as name, size, md5 and download
 * URL, and two int values. Unlike DeviceProfile and RomPackage, it is not Serializable.
 */
package com.lanrarex.onekeyrom.data;

public class RomInfo {
	/**
	 * romId is a boxed Long, so getRomId returns null until setRomId runs, unlike the int fields
	 * that start at 0.
	 */
	private Long romId;
   /**
    * machineName has only a setter, so nothing in this class reads it back.
    */
   private String machineName;
   private String md5;
   private String downloadUrl;
   private String notificationTitle;
   private String shortDescription;
   /**
    * romSize is stored as text and is not parsed or checked here.
    */
   private String romSize;
   private String description;
   private String imageUrl;
   private String romName;
   /**
    * serialNumber and isUpdate are 0 until their setters run.
    */
   private int serialNumber;
   /**
    * isUpdate, like serialNumber, can only be written through this class.
    */
   private int isUpdate;

   public Long getRomId() {
       return romId;
   }

   public void setRomId(Long romId) {
       this.romId = romId;
   }

   public void setMachineName(String machineName) {
       this.machineName = machineName;
   }

   public String getMd5() {
       return md5;
   }

   public void setMd5(String md5) {
       this.md5 = md5;
   }

   public String getDownloadUrl() {
       return downloadUrl;
   }

   public void setDownloadUrl(String downloadUrl) {
       this.downloadUrl = downloadUrl;
   }

   public String getNotificationTitle() {
       return notificationTitle;
   }

   public void setNotificationTitle(String notificationTitle) {
       this.notificationTitle = notificationTitle;
   }

   public String getShortDescription() {
       return shortDescription;
   }

   public void setShortDescription(String shortDescription) {
       this.shortDescription = shortDescription;
   }

   public String getDescription() {
       return description;
   }

   public void setDescription(String description) {
       this.description = description;
   }

   public String getImageUrl() {
       return imageUrl;
   }

   public void setImageUrl(String imageUrl) {
       this.imageUrl = imageUrl;
   }

   public void setIsUpdate(int isUpdate) {
       this.isUpdate = isUpdate;
   }

   public void setSerialNumber(int serialNumber) {
       this.serialNumber = serialNumber;
   }

   public String getRomSize() {
       return romSize;
   }

   public void setRomSize(String romSize) {
       this.romSize = romSize;
   }

   public String getRomName() {
       return romName;
   }

   public void setRomName(String romName) {
       this.romName = romName;
   }
}
