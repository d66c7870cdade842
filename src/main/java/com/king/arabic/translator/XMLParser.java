/*
 * Parses an XML reply string into a DOM Document and then reads tag text from its elements;
 * getDomElement runs first so that getValue has an Element to search.
 */
package com.king.arabic.translator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the translate service's XML answer.
 */
public class XMLParser {

    /**
     * Uses a default factory, so parsing is namespace-unaware and malformed XML throws instead of
     * returning null.
     */
    public Document getDomElement(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    // Text of the first tag of that name inside the element, or "" when there is none.
    public String getValue(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
