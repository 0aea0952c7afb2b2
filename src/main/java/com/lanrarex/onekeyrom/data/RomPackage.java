package com.lanrarex.onekeyrom.data;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so changing the fields changes the default serialization
 * identifier.
 */
public class RomPackage implements Serializable {
    public String path;
    public String name;
    public Long size = 0L;
    public String md5;
    public int type = 0;
    public int state = 0;
    
	public RomPackage() {
		super();
	}

}
