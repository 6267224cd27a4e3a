/*
 * Reads the first Resp element of an XML string and returns its errCode and errInfo attributes as
 * a pair. A parse failure and a document without Resp both return null, so callers must null-check
 * the result. An attribute that Resp lacks comes back as an empty string from DOM getAttribute,
 * not null.
 */
package com.solritra.psfinosuvidhaa.utils;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {
    public static Pair<String, String> getErrorDetails(String xmlData) {
        try {
            // Create a DocumentBuilderFactory and DocumentBuilder
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Keep external entities out of the parsed document
            try {
                // Where the parser supports this feature, any input that contains a DOCTYPE fails
                // to parse and ends in the null return.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            // Parse the XML data
            Document doc = dBuilder.parse(new ByteArrayInputStream(xmlData.getBytes()));
            doc.getDocumentElement().normalize();

            // Find the <Resp> tag
            NodeList respList = doc.getElementsByTagName("Resp");
            // getElementsByTagName searches the whole tree in document order, so Resp is found at
            // any depth; only the first match is read.
            if (respList != null && respList.getLength() > 0) {
                Node respNode = respList.item(0);
                if (respNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element respElement = (Element) respNode;

                    // Extract attributes
                    String errCode = respElement.getAttribute("errCode");
                    String errInfo = respElement.getAttribute("errInfo");

                    // Print the extracted values
                    System.out.println("errCode: " + errCode);
                    System.out.println("errInfo: " + errInfo);
                    return new Pair<>(errCode, errInfo);
                }
            }
        } catch (Exception e) {
            // Every exception is swallowed here and control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }
}
