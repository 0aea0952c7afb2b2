package com.lanrarex.onekeyrom.data;

public class RomInfo {
	/**
	 * romId is a boxed Long, so getRomId returns null until setRomId is called. Unboxing it before
	 * then throws NullPointerException.
	 */
	private Long romId;
   private String romName;
   private String fileName;
   private String md5;
   private String checksum;
   private String url;
   private String mirror;
   private String buildTime;
   private String changelog;
   private String notes;
   /**
    * status and flags are 0 until their setters run.
    */
   private int status;
   private int flags;

   public Long getRomId() {
       return romId;
   }

   public void setRomId(Long romId) {
       this.romId = romId;
   }

   public void setRomName(String romName) {
       this.romName = romName;
   }

   public String getFileName() {
       return fileName;
   }

   public void setFileName(String fileName) {
       this.fileName = fileName;
   }

   public String getMd5() {
       return md5;
   }

   public void setMd5(String md5) {
       this.md5 = md5;
   }

   public String getChecksum() {
       return checksum;
   }

   public void setChecksum(String checksum) {
       this.checksum = checksum;
   }

   public String getUrl() {
       return url;
   }

   public void setUrl(String url) {
       this.url = url;
   }

   public String getBuildTime() {
       return buildTime;
   }

   public void setBuildTime(String buildTime) {
       this.buildTime = buildTime;
   }

   public String getChangelog() {
       return changelog;
   }

   public void setChangelog(String changelog) {
       this.changelog = changelog;
   }

   public void setFlags(int flags) {
       this.flags = flags;
   }

   public void setStatus(int status) {
       this.status = status;
   }

   public String getMirror() {
       return mirror;
   }

   public void setMirror(String mirror) {
       this.mirror = mirror;
   }

   public String getNotes() {
       return notes;
   }

   public void setNotes(String notes) {
       this.notes = notes;
   }
}
