/*
 * Serializable download record with public fields, where id, version and processType start at zero
 * and md5, url and tempUrl start at null.
 */
package com.lanrarex.onekeyrom.data;

import java.io.Serializable;

public class RomPackage implements Serializable {
    public String md5;
    public String url;
    public Long id = 0L;
    public String tempUrl;
    public int version = 0;
    public int processType = 0;
    
	public RomPackage() {
		super();
	}

}
