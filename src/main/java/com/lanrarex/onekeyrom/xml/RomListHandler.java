/*
 * SAX handler that turns a paged list document into a ServerConfig holding paging fields and a
 * list of DeviceProfile objects. <root> creates the page and the list, and each <rom> start
 * creates a profile. End tags route the trimmed text to the page or the current profile by local
 * name and then clear the buffer, which startDocument must have created.
 */
package com.lanrarex.onekeyrom.xml;

import com.lanrarex.onekeyrom.data.DeviceProfile;
import com.lanrarex.onekeyrom.data.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RomListHandler extends DefaultHandler {
    private String currentTag;
    private ServerConfig page;
    private DeviceProfile rom;
    private List roms;
    StringBuilder buffer;

    public ServerConfig getPage() {
        return page;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        buffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentTag = localName;
        String tempString = buffer.toString().trim();

        // Several tags feed setters with other names: <date> goes to setDevice behind a fixed
        // prefix, <url> to setProduct and <downs> to setManufacturer.
        if (currentTag.equals("code")) {
            page.setCode(tempString);
        } else if (currentTag.equals("id")) {
            // Profile tags are matched by name, not by nesting. A profile tag outside any <rom>
            // writes to the previous profile, or throws NullPointerException if there is none.
            rom.setId(tempString);
        } else if (currentTag.equals("name")) {
            rom.setName(tempString);
        } else if (currentTag.equals("date")) {
            rom.setDevice("日期:" + tempString);
        } else if (currentTag.equals("size")) {
            rom.setSize(tempString);
        } else if (currentTag.equals("rank")) {
            rom.setRank(tempString);
        } else if (currentTag.equals("url")) {
            rom.setProduct(tempString);
        } else if (currentTag.equals("md5")) {
            rom.setMd5(tempString);
        } else if (currentTag.equals("downs")) {
            rom.setManufacturer(tempString);
        } else if (currentTag.equals("imageurl")) {
            rom.setImageUrl(tempString);
        } else if (currentTag.equals("page")) {
            page.setPage(tempString);
        } else if (currentTag.equals("pagesize")) {
            page.setPageSize(tempString);
        } else if (currentTag.equals("pagecount")) {
            page.setPageCount(tempString);
        }

        // A rom is added to the list at its own end tag, and the list is attached to page at
        // </root>.
        if (localName.equals("rom")) {
            roms.add(rom);
        } else if (localName.equals("root")) {
            page.setRomList(roms);
        }

        super.endElement(uri, localName, qName);
        buffer.delete(0, buffer.length());
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        buffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        currentTag = localName;
        if (currentTag.equals("root")) {
            page = new ServerConfig();
            roms = new ArrayList();
        } else if (currentTag.equals("rom")) {
            rom = new DeviceProfile();
            // Takes the first attribute in document order, whatever its name; with no attributes,
            // getValue(0) returns null.
            rom.setPlatform(attributes.getValue(0));
        }

        super.startElement(uri, localName, qName, attributes);
    }

}
