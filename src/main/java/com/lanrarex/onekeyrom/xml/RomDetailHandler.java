/*
 * SAX handler that builds a single DeviceProfile during parsing. startDocument creates the text
 * buffer, <root> creates the profile, characters accumulates text, and each end tag hands the
 * trimmed text to a setter chosen by the tag's local name and then clears the buffer. getRom
 * returns null until a <root> start tag has been seen.
 */
package com.lanrarex.onekeyrom.xml;

import com.lanrarex.onekeyrom.data.DeviceProfile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills one DeviceProfile from a document whose element is <root>. Some tags go to setters with
 * other names, e.g. <url> to setTags and <version> to setDevice; each <image> is appended to images.
 */
public class RomDetailHandler extends DefaultHandler {
    private String currentTag;
    private DeviceProfile rom;
    /**
     * Holds the text seen since the last end tag. Because it is cleared at every end tag, an
     * element with children receives only the text after its last child.
     */
    StringBuilder buffer;
    
    public DeviceProfile getRom() {
        return rom;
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
        // Matching uses localName, which may be empty when the parser doesn't process namespaces.
        // <detail> goes to setProduct and <downs> to setDownloads, and unknown tags are ignored.
        currentTag = localName;
        String tempString = buffer.toString().trim();
        
        if (currentTag.equals("name")) {
            rom.setName(tempString);
        } else if (currentTag.equals("date")) {
            rom.setDate(tempString);
        } else if (currentTag.equals("size")) {
            rom.setSize(tempString);
        } else if (currentTag.equals("rank")) {
            rom.setRank(tempString);
        } else if (currentTag.equals("url")) {
            rom.setTags(tempString);
        } else if (currentTag.equals("md5")) {
            rom.setMd5(tempString);
        } else if(currentTag.equals("downs")) {
            rom.setDownloads(tempString);
        } else if(currentTag.equals("image")) {
            rom.getImages().add(tempString);
        } else if(currentTag.equals("author")) {
            rom.setAuthor(tempString);
        } else if(currentTag.equals("version")) {
            rom.setDevice(tempString);
        } else if(currentTag.equals("detail")) {
            rom.setProduct(tempString);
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
            rom = new DeviceProfile();
        }
        super.startElement(uri, localName, qName, attributes);
    }
}
