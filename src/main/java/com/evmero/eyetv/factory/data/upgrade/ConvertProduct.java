/*
 * Parses an XML string with Android's pull parser into Product objects, each holding the
 * ProductVersion entries found under its Versions element. convertProduct walks parser events in
 * document order and keeps the current product, version list and version in local variables until
 * their end tags attach them to their parent. setProductVersion copies each Version attribute
 * whose name matches one of the nine known keys. Text between tags is never read, so all data
 * comes from attributes, and parse errors propagate to the caller.
 */
package com.evmero.eyetv.factory.data.upgrade;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConvertProduct {
    private static final String VERSION_NAME = "Name";
    private static final String VERSION_NUMBER = "VersionNumber";
    private static final String RELEASE_DATE = "ReleaseDate";
    private static final String RELEASE_TIME = "ReleaseTime";
    private static final String DL_SERVER = "DLServer";
    private static final String DL_PATH = "DLPath";
    private static final String DL_FILE = "DLFile";
    private static final String SIZE = "Size";
    private static final String MD5 = "MD5";

    /**
     * A fresh parser reports START_DOCUMENT first, so the list exists before any tag. Input with
     * no Product elements returns an empty list.
     */
    public static List<Product> convertProduct(String xmlStr) throws Exception{
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(new StringReader(xmlStr));
        int event = pullParser.getEventType();
        List<Product> products = null;
        Product product = null;
        List<ProductVersion> productVersions = null;
        ProductVersion productVersion = null;

        while (XmlPullParser.END_DOCUMENT != event){
            switch (event){
                case XmlPullParser.START_DOCUMENT:
                    products = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("Product".equals(pullParser.getName())){
                        product = new Product();
                        // The product name is taken from the first attribute, whatever its name. A
                        // Product tag with no attributes makes the parser throw
                        // IndexOutOfBoundsException.
                        product.setName(pullParser.getAttributeValue(0));
                    } else if ("Versions".equals(pullParser.getName())){
                        // A new list is started for each Versions element. It reaches the product
                        // only at the Versions end tag.
                        productVersions = new ArrayList<>();
                    } else if ("Version".equals(pullParser.getName())){
                        productVersion = new ProductVersion();
                        int attributeCount = pullParser.getAttributeCount();
                        for (int i = 0; i < attributeCount; i++) {
                            // Every attribute is passed on, and names that match no key are
                            // ignored.
                            setProductVersion(productVersion, pullParser.getAttributeName(i), pullParser.getAttributeValue(i));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("Product".equals(pullParser.getName())){
                        if (products != null){
                            products.add(product);
                        }
                    } else if ("Version".equals(pullParser.getName())){
                        // A Version seen before any Versions element has no list yet and is
                        // dropped.
                        if (productVersions != null){
                            productVersions.add(productVersion);
                        }
                    } else if ("Versions".equals(pullParser.getName())){
                        if (product != null){
                            product.setProductVersions(productVersions);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Advancing skips text and other events, which only reach the default branch.
            event = pullParser.next();
        }
        return products;
    }

    /**
     * Matching is exact and case-sensitive. Comment has no key here, so parsed versions keep it
     * null.
     */
    private static void setProductVersion(ProductVersion productVersion, String attributeName, String attributeValue) {
        if (VERSION_NAME.equals(attributeName)){
            productVersion.setName(attributeValue);
        }else if (VERSION_NUMBER.equals(attributeName)){
            productVersion.setVersionNumber(attributeValue);
        }else if (RELEASE_DATE.equals(attributeName)){
            productVersion.setReleaseDate(attributeValue);
        }else if (RELEASE_TIME.equals(attributeName)){
            productVersion.setReleaseTime(attributeValue);
        }else if (DL_SERVER.equals(attributeName)){
            productVersion.setDLServer(attributeValue);
        }else if (DL_PATH.equals(attributeName)){
            productVersion.setDLPath(attributeValue);
        }else if (DL_FILE.equals(attributeName)){
            productVersion.setDLFile(attributeValue);
        }else if (SIZE.equals(attributeName)){
            productVersion.setSize(attributeValue);
        }else if (MD5.equals(attributeName)){
            productVersion.setMD5(attributeValue);
        }
    }
}
